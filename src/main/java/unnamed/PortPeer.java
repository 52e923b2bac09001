package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

/**
 * XMI peer of a presentation of the kind Port: written as a "PortPresentation" element.
 */
public class PortPeer extends LabelPresentationRules {

    public PortPeer(IPortPresentation target) {
        super(target);
        elementName = "PortPresentation";
    }
}
