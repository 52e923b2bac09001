package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;

/**
 * XMI peer of a presentation of the kind Dependency: written as a "DependencyPresentation" element.
 */
public class DependencyPeer extends BinaryRelationPresentationAdapter {

    public DependencyPeer(IDependencyPresentation target) {
        super(target);
        elementName = "DependencyPresentation";
    }
}
