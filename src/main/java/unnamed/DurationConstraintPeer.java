package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;

/**
 * XMI peer of a presentation of the kind DurationConstraint: written as a "DurationConstraintPresentation" element.
 */
public class DurationConstraintPeer extends BinaryRelationPresentationAdapter {

    public DurationConstraintPeer(IDurationConstraintPresentation target) {
        super(target);
        elementName = "DurationConstraintPresentation";
    }
}
