package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;

/**
 * XMI peer of a presentation of the kind Subsystem: written as a "SubsystemPresentation" element.
 */
public class SubsystemPeer extends LabelPresentationRules {

    public SubsystemPeer(ISubsystemPresentation target) {
        super(target);
        elementName = "SubsystemPresentation";
    }
}
