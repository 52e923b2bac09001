package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;

/**
 * XMI peer of a presentation of the kind Component: written as a "ComponentPresentation" element.
 */
public class ComponentPeer extends LabelPresentationRules {

    public ComponentPeer(IComponentPresentation target) {
        super(target);
        elementName = "ComponentPresentation";
    }
}
