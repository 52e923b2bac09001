package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;

/**
 * View element of a transition or flow: a solid path with an open arrow at the target.
 */
public class TransitionViewElement extends RelationViewElement {

    public TransitionViewElement(ITransitionPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(1, END_OPEN_ARROW);
        setEndStyle(0, END_NONE);
    }
}
