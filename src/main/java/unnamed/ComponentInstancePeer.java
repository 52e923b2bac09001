package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;

/**
 * XMI peer of a presentation of the kind ComponentInstance: written as a "ComponentInstancePresentation" element.
 */
public class ComponentInstancePeer extends LabelPresentationRules {

    public ComponentInstancePeer(IComponentInstancePresentation target) {
        super(target);
        elementName = "ComponentInstancePresentation";
    }
}
