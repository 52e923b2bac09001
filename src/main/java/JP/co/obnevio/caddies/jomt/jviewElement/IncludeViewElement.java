package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;

/**
 * View element of an include: a dashed path with an open arrow at the included use case.
 */
public class IncludeViewElement extends RelationViewElement {

    public IncludeViewElement(IIncludePresentation presentation) {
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
        return "<<include>>";
    }
}
