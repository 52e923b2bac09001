package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;

/**
 * View element of a duration constraint: a dimension line with arrows at both ends.
 */
public class DurationConstraintViewElement extends RelationViewElement {

    public DurationConstraintViewElement(IDurationConstraintPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(1, END_OPEN_ARROW);
        setEndStyle(0, END_OPEN_ARROW);
    }
}
