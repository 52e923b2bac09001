package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * View element of an ER entity: a box with the name over it and the key and non-key attribute rows inside.
 */
public class EREntityViewElement extends ClassifierViewElement {

    /** Bottom of the primary key rows after the last layout (the key line is drawn there). */
    private double keysBottom = -1;

    public EREntityViewElement(IEREntityPresentation presentation) {
        super(presentation);
    }

    private IEREntityPresentation getEntityPresentation() {
        return (IEREntityPresentation) presentation;
    }

    /**
     * @return the name the label starts editing with: the one it shows
     */
    @Override
    protected String getEditName() {
        return presentation.getLabel();
    }

    /**
     * @return the attributes the display level shows: the primary keys, then (at attribute
     *         level) the other attributes
     */
    @Override
    protected List getShownAttributes() {
        return getEntityPresentation().getVisibleERAttributes();
    }

    /**
     * @return no operations (an entity has none)
     */
    @Override
    protected List getShownOperations() {
        return new ArrayList();
    }

    /**
     * Puts the name over the box and the attribute rows in the box: the key rows first, then the
     * other rows under the key line. Each row shows the name, type and length, null option and
     * foreign key sign as the presentation shows them.
     */
    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        IEREntityPresentation entity = getEntityPresentation();
        Rectangle2d r = getBounds();
        double nameHeight = Math.max(entity.getActualNameHeight(), 1.0);
        nameCompartment.setBounds(r.getX(), r.getY(), r.getWidth(), nameHeight);
        nameBottom = entity.getBodyLocationY();
        double rowHeight = getRowHeight(entity.getFont());
        double y = nameBottom + 2;
        List infos = entity.getAttributeInfos();
        int keyCount = getKeyCount();
        keysBottom = -1;
        for (int i = 0; i < attributeLabels.size(); i++) {
            if (i == keyCount && keyCount > 0) {
                keysBottom = y + 1;
                y += 4;
            }
            PresentationElement label = (PresentationElement) attributeLabels.get(i);
            String text = i < infos.size() ? entity.getDummyDrawingAttrStr((String[]) infos.get(i))
                : label.getText();
            label.setText(text);
            if (i < infos.size()) {
                // the row starts editing with the name it shows (on a physical model the physical name)
                label.setFullText(((String[]) infos.get(i))[0]);
            }
            label.setBounds(r.getX() + 2, y, r.getWidth() - 4, rowHeight);
            y += rowHeight;
        }
        if (keyCount > 0 && keysBottom < 0) {
            keysBottom = y + 1;
        }
        attributesBottom = y;
    }

    /**
     * @return how many of the shown attributes are primary keys (they come first)
     */
    private int getKeyCount() {
        if (!(getModelElement() instanceof EREntity)) {
            return 0;
        }
        List keys = ((EREntity) getModelElement()).getPrimaryKeys();
        List shown = getShownAttributes();
        int count = 0;
        while (count < shown.size() && keys.contains(shown.get(count))) {
            count++;
        }
        return count;
    }

    /**
     * @return the box under the name: the body of the entity
     */
    @Override
    protected Shape createBodyShape(Rectangle2D bounds) {
        double top = Math.max(bounds.getY(), Math.min(nameBottom, bounds.getMaxY()));
        if (isDependentInIDEF1X()) {
            // IDEF1X draws a dependent entity (the child of an identifying relationship) with
            // rounded corners
            return new java.awt.geom.RoundRectangle2D.Double(bounds.getX(), top, bounds.getWidth(),
                bounds.getMaxY() - top, 12, 12);
        }
        return new Rectangle2D.Double(bounds.getX(), top, bounds.getWidth(), bounds.getMaxY() - top);
    }

    /** Whether the diagram is in IDEF1X notation and the entity is the child of an identifying relationship. */
    private boolean isDependentInIDEF1X() {
        if (!(getModelElement() instanceof EREntity) || !(presentation.getDiagram() instanceof JP.co.obnevio.caddies.er.UERDiagram)
                || !"IDEF1X".equals(((JP.co.obnevio.caddies.er.UERDiagram) presentation.getDiagram()).getNotation())) {
            return false;
        }
        List parents = ((EREntity) getModelElement()).getParentRelationships();
        for (int i = 0; i < parents.size(); i++) {
            if (((JP.co.obnevio.caddies.er.ERRelationship) parents.get(i)).isIdentifying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the line under the primary key rows (at attribute level).
     */
    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D bounds) {
        if (keysBottom > nameBottom && keysBottom < bounds.getMaxY()
                && getEntityPresentation().isAttributeLevel()) {
            g.draw(new Line2D.Double(bounds.getX(), keysBottom, bounds.getMaxX(), keysBottom));
        }
    }
}
