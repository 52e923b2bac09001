package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;

/**
 * View element of a link between objects: a solid line with its name over the middle.
 */
public class LinkViewElement extends RelationViewElement {

    public LinkViewElement(ILinkPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(1, END_NONE);
        setEndStyle(0, END_NONE);
    }

    /**
     * @return true: the link draws its name over the middle of its line
     */
    @Override
    protected boolean drawsModelName() {
        return true;
    }
}
