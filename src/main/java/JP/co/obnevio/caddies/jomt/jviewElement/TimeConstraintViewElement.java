package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;

/**
 * View element of a time constraint on a message.
 */
public class TimeConstraintViewElement extends DefaultStyles {

    public TimeConstraintViewElement(ITimeConstraintPresentation presentation) {
        super(presentation);
    }

}
