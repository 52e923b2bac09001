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

    /** The name of the link over the middle of its path, edited in place (Edit Link Name). */
    @Override
    protected void initializeLabels() {
        super.initializeLabels();
        createNameLabel();
    }

    @Override
    protected void updateEndpoints() {
        super.updateEndpoints();
        if (nameLabel == null || getRelation() == null) {
            return;
        }
        JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation name = ((IMMLinkPresentation) getRelation()).getNamePresentation();
        String text = name.getLabel() == null ? "" : name.getLabel();
        java.awt.Font font = ContainmentUtil.getFont(getRelation()) == null ? new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11)
                : JP.co.obnevio.caddies.jomt.jutil.FontConverter.toSwingFont(ContainmentUtil.getFont(getRelation()));
        placeNameLabel(null, name, text, font);
        nameLabel.setEditable(isEditable());
        boolean shown = text.length() > 0 && name.getVisibility() && getRelation().isVisibility();
        nameLabel.setVisible(shown);
        nameLabel.setDrawable(shown);
    }
}
