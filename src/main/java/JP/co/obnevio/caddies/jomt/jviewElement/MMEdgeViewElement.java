package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;

/**
 * View element of the branch between a mind map topic and its parent.
 */
public class MMEdgeViewElement extends DefaultStyles {

    public MMEdgeViewElement(IMMEdgePresentation presentation) {
        super(presentation);
    }

}
