package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;

/**
 * View element of a containment (nesting) relation: a solid path with a circled plus at the owner.
 */
public class ContainmentViewElement extends RelationViewElement {

    public ContainmentViewElement(IContainmentPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(0, END_CIRCLE_PLUS);
        setEndStyle(1, END_NONE);
    }
}
