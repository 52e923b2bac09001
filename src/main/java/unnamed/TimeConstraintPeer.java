package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;

/**
 * XMI peer of a presentation of the kind TimeConstraint: written as a "TimeConstraintPresentation" element.
 */
public class TimeConstraintPeer extends PresentationRules {

    public TimeConstraintPeer(ITimeConstraintPresentation target) {
        super(target);
        elementName = "TimeConstraintPresentation";
    }
}
