package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;

/**
 * XMI peer of a presentation of the kind Containment: written as a "ContainmentPresentation" element.
 */
public class ContainmentPeer extends BinaryRelationPresentationAdapter {

    public ContainmentPeer(IContainmentPresentation target) {
        super(target);
        elementName = "ContainmentPresentation";
    }
}
