package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;

/**
 * View element of a generalization: a solid path with a hollow triangle at the parent, its name
 * over the middle.
 */
public class GeneralizationViewElement extends RelationViewElement {

    public GeneralizationViewElement(IGeneralizationPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        setEndStyle(0, END_HOLLOW_TRIANGLE);
        setEndStyle(1, END_NONE);
    }

    /**
     * @return true: the generalization draws its name over the middle of its path
     */
    @Override
    protected boolean drawsModelName() {
        return true;
    }
}
