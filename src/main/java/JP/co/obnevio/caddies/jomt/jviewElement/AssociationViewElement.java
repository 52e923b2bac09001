package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.Font;

/**
 * View element of an association: a solid path with, at each end, the diamond of an aggregation or composition or the arrow of a navigable end.
 * Its name stands over the middle of the path (edited in place, also while empty), the name and
 * the multiplicity of each end beside the path near that end.
 */
public class AssociationViewElement extends RelationViewElement {

    public AssociationViewElement(IAssociationPresentation presentation) {
        super(presentation);
    }

    /**
     * Makes the element of another relation drawn as an association is (an object link).
     */
    protected AssociationViewElement(IBinaryRelationPresentation presentation) {
        super(presentation);
    }

    /** The labels of the end names (ends 0, 1) and of the multiplicities (ends 0, 1). */
    protected PresentationElement[] endLabels;

    /**
     * Creates the name label of the association and the labels of its ends.
     */
    @Override
    protected void initializeLabels() {
        super.initializeLabels();
        if (nameLabel == null) {
            nameLabel = newLabel();
            endLabels = new PresentationElement[] {newLabel(), newLabel(), newLabel(), newLabel()};
        }
    }

    private PresentationElement newLabel() {
        PresentationElement label = new LabeledElementView();
        label.setHolder(getHolder());
        label.setAlignment(1);
        label.setFlags(0x4 | 0x40 | 0x80);
        label.setVisible(false);
        addFigure(label);
        addHandle(label);
        return label;
    }

    /**
     * Places the name of the association over the middle of its path and the labels of its ends.
     */
    @Override
    protected void updateEndpoints() {
        super.updateEndpoints();
        if (endLabels == null || !(getRelation() instanceof IAssociationPresentation) || getPathPoints().length < 2
                || !(getModelElement() instanceof UAssociation)
                || ((UAssociation) getModelElement()).getConnections().size() != 2) {
            return;
        }
        IAssociationPresentation p = (IAssociationPresentation) getRelation();
        UAssociation association = (UAssociation) getModelElement();
        placeName(association);
        for (int i = 0; i < 2; i++) {
            UAssociationEnd end = association.getConnection(i);
            String role = end.getNameString() == null ? "" : end.getNameString();
            if (role.length() > 0 && p.getAssociationEndVisibilityKindVisibility()) {
                role = ClassifierPresentation.visibilityMark(end.getVisibility()) + role;
            }
            String multiplicity = end.getMultiplicity() == null ? "" : end.getMultiplicity().toString();
            ILabelPresentation rolePlace = i == 0 ? p.getRoleAPresentation() : p.getRoleBPresentation();
            ILabelPresentation multiplicityPlace = i == 0 ? p.getMultiplicityAPresentation() : p.getMultiplicityBPresentation();
            placeRole(i, end, role, rolePlace, p.getRoleNameVisibility());
            endLabels[2 + i].setHolder(new PresentationHolder(end, multiplicityPlace, "Multiplicity"));
            layoutEndLabel(endLabels[2 + i], multiplicity, multiplicityPlace, i, false, p.getMultiplicityVisibility());
        }
    }

    /**
     * Puts the name of the model over the middle of the path, moved as the user moved its label.
     */
    protected void placeName(UModelElement model) {
        String name = model.getNameString() == null ? "" : model.getNameString();
        Font font = getFont();
        double width = Math.max(UnitUtil.getStringWidth(font, name) + 4, 20);
        double height = UnitUtil.getStringHeight(font, name);
        Pnt2d middle = getRelation().getMiddlePnt();
        Vec2d m = getRelation().getNamePresentation().getLocalMovement();
        nameLabel.setHolder(new PresentationHolder(model, getRelation().getNamePresentation()));
        placeLabel(nameLabel, name, middle.x - width / 2 + m.x, middle.y - height - 4 + m.y, width, height,
            showsName());
    }

    /**
     * Puts the name of end i (0: source, 1: target) beside the path near the end, in the end's
     * own font colour (its role's), else the relation's.
     */
    protected void placeRole(int i, UModelElement end, String role, ILabelPresentation place, boolean shown) {
        endLabels[i].setHolder(new PresentationHolder(end, place));
        layoutEndLabel(endLabels[i], role, place, i, true, shown);
        endLabels[i].setTextColor(ContainmentUtil.getFontColor(getRelation(), end));
    }

    /**
     * @return whether the name is shown: while its label is visible
     */
    protected boolean showsName() {
        return getRelation().getNamePresentation().getVisibility();
    }

    /**
     * Puts an end's label just off the end along the path: its name above (left of a rather
     * vertical path), its multiplicity below (right of it), moved as the user moved its label.
     */
    private void layoutEndLabel(PresentationElement label, String text, ILabelPresentation place, int end,
            boolean role, boolean shown) {
        Pnt2d[] points = getPathPoints();
        Pnt2d tip = points[end == 0 ? 0 : points.length - 1];
        Pnt2d next = points[end == 0 ? 1 : points.length - 2];
        Font font = getFont();
        double width = UnitUtil.getStringWidth(font, text) + 4;
        double height = UnitUtil.getStringHeight(font, text);
        double dx = next.x - tip.x;
        double dy = next.y - tip.y;
        double length = Math.max(Math.sqrt(dx * dx + dy * dy), 1);
        double x = tip.x + dx / length * 8;
        double y = tip.y + dy / length * 8;
        if (Math.abs(dx) >= Math.abs(dy)) {
            x = dx >= 0 ? x : x - width;
            y = role ? y - height - 2 : y + 2;
        } else {
            x = role ? x - width - 3 : x + 3;
            y = dy >= 0 ? y : y - height;
        }
        Vec2d m = place.getLocalMovement();
        placeLabel(label, text, x + m.x, y + m.y, width, height, shown && text.length() > 0);
    }

    private void placeLabel(PresentationElement label, String text, double x, double y, double width,
            double height, boolean shown) {
        IBinaryRelationPresentation p = getRelation();
        label.setFont(getFont());
        label.setText(text);
        label.setFullText(text);
        label.setStyle(2);
        if (ContainmentUtil.getFontColor(p) != null) {
            label.setTextColor(ContainmentUtil.getFontColor(p));
        }
        label.setBounds(x, y, width, height);
        label.setVisible(shown && p.isVisibility());
        label.setDrawable(shown && p.isVisibility());
        label.setHittable(text.length() > 0);
        label.setDepth(getDepth() - 2);
    }

    @Override
    protected void configureLine() {
        setDashed(false);
        UModelElement model = getModelElement();
        if (model instanceof UAssociation && ((UAssociation) model).getConnections().size() == 2) {
            UAssociation association = (UAssociation) model;
            setEndStyle(0, endStyleOf(association.getConnection(0)));
            setEndStyle(1, endStyleOf(association.getConnection(1)));
        } else {
            setEndStyle(1, END_NONE);
            setEndStyle(0, END_NONE);
        }
    }

    /**
     * @return the decoration at the participant of the end: a diamond for a whole, an open
     *         arrow for a navigable end
     */
    protected int endStyleOf(UAssociationEnd end) {
        if (end == null) {
            return END_NONE;
        }
        UAssociationEnd opposite = end.getOppositeAssociationEnd();
        return endStyleOf(end.getAggregation(), end.isNavigable(), opposite == null ? null : opposite.getAggregation());
    }

    /**
     * @return the decoration at an end of the aggregation and navigability given, beside an end
     *         of the opposite aggregation (a whole's opposite end has no arrow)
     */
    protected static int endStyleOf(UAggregationKind aggregation, boolean navigable, UAggregationKind opposite) {
        if (aggregation == UAggregationKind.COMPOSITE) {
            return END_FILLED_DIAMOND;
        }
        if (aggregation == UAggregationKind.AGGREGATE) {
            return END_HOLLOW_DIAMOND;
        }
        boolean oppositeWhole = opposite != null && opposite != UAggregationKind.NONE;
        return navigable && !oppositeWhole ? END_OPEN_ARROW : END_NONE;
    }
}
