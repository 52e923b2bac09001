package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;

/**
 * XMI peer of a presentation of the kind Instance: written as a "InstancePresentation" element.
 */
public class InstancePeer extends LabelPresentationRules {

    public InstancePeer(IInstancePresentation target) {
        super(target);
        elementName = "InstancePresentation";
    }
}
