package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;

/**
 * View element of an extend: a dashed path with an open arrow at the extended use case.
 */
public class ExtendViewElement extends RelationViewElement {

    public ExtendViewElement(IExtendPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(true);
        setEndStyle(0, END_OPEN_ARROW);
        setEndStyle(1, END_NONE);
    }

    @Override
    protected String getKeyword() {
        return "<<extend>>";
    }
}
