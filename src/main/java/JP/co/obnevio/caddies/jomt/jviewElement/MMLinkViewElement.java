package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;

/**
 * View element of a mind map link between two topics: a dashed line with the arrows its arrow
 * type asks for (an end arrow by default).
 */
public class MMLinkViewElement extends RelationViewElement {

    public MMLinkViewElement(IMMLinkPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void configureLine() {
        setDashed(true);
        String arrow = getRelation() == null ? null : ContainmentUtil.getLineArrowType(getRelation());
        boolean both = "botharrow".equals(arrow);
        setEndStyle(1, both || arrow == null || "endarrow".equals(arrow) ? END_OPEN_ARROW : END_NONE);
        setEndStyle(0, both || "startarrow".equals(arrow) ? END_OPEN_ARROW : END_NONE);
    }
}
