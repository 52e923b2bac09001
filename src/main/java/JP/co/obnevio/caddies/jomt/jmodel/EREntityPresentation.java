/*
 * Holds the display options of an ER entity box (its level and which annotations show) and builds
 * the rows the box draws. getVisibleERAttributes picks attributes by level and hidden set.
 * getAttributeInfos turns each picked attribute into a four-string row. getLabel and those rows
 * use the physical name when the diagram is an ER diagram of a physical model. Each setter calls
 * modify() before assigning. The height helpers split the box into a name band and a body below
 * it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import unnamed.LabelAliasAccessor;
/**
 * Presentation of a ER entity on a diagram.
 */
public class EREntityPresentation extends ClassifierPresentation implements IEREntityPresentation {

    private static final long serialVersionUID = 1L;

    /** Display levels of an entity. */
    public static final String ENTITY_LEVEL = "entity";
    public static final String PRIMARY_KEY_LEVEL = "primarykey";
    public static final String ATTRIBUTE_LEVEL = "attribute";

    /**
     * Any value other than the entity and primary-key constants, including null, counts as
     * attribute level, because isAttributeLevel is the negation of the other two tests.
     */
    protected String displayLevel = ATTRIBUTE_LEVEL;

    protected boolean alternateKeyVisibility = false;

    public boolean getAlternateKeyVisibility() {
        return alternateKeyVisibility;
    }

    public void setAlternateKeyVisibility(boolean alternateKeyVisibility) {
        modify();
        this.alternateKeyVisibility = alternateKeyVisibility;
    }

    protected boolean foreignKeySignVisibility = true;

    public boolean getForeignKeySignVisibility() {
        return foreignKeySignVisibility;
    }

    public void setForeignKeySignVisibility(boolean foreignKeySignVisibility) {
        modify();
        this.foreignKeySignVisibility = foreignKeySignVisibility;
    }

    protected boolean inversionEntryVisibility = false;

    public boolean getInversionEntryVisibility() {
        return inversionEntryVisibility;
    }

    public void setInversionEntryVisibility(boolean inversionEntryVisibility) {
        modify();
        this.inversionEntryVisibility = inversionEntryVisibility;
    }

    protected boolean nullOptionVisibility = false;

    public boolean getNullOptionVisibility() {
        return nullOptionVisibility;
    }

    public void setNullOptionVisibility(boolean nullOptionVisibility) {
        modify();
        this.nullOptionVisibility = nullOptionVisibility;
    }

    protected boolean typeAndLengthVisibility = true;

    public boolean getTypeAndLengthVisibility() {
        return typeAndLengthVisibility;
    }

    public void setTypeAndLengthVisibility(boolean typeAndLengthVisibility) {
        modify();
        this.typeAndLengthVisibility = typeAndLengthVisibility;
    }

    /** Sets the level; an entity whose size follows its contents is fitted to the rows it now shows. */
    public void setDisplayLevel(String level) {
        modify();
        this.displayLevel = level;
        // Only a box that follows its contents is resized; a box sized by hand keeps its size when
        // rows appear or vanish.
        if (getAutoResize()) {
            resize();
        }
    }

    public boolean isEntityLevel() {
        return ENTITY_LEVEL.equals(displayLevel);
    }

    public boolean isPrimaryKeyLevel() {
        return PRIMARY_KEY_LEVEL.equals(displayLevel);
    }

    public boolean isAttributeLevel() {
        return !isEntityLevel() && !isPrimaryKeyLevel();
    }

    public List getVisibleERAttributes() {
        List result = new ArrayList();
        // An empty list means no rows: the model is not an EREntity, or only the entity name is
        // shown.
        if (!(getModel() instanceof EREntity) || isEntityLevel()) {
            return result;
        }
        EREntity entity = (EREntity) getModel();
        for (Iterator it = entity.getPrimaryKeys().iterator(); it.hasNext();) {
            Object a = it.next();
            // An attribute is skipped if its id is among the hidden features or it has an
            // identified attribute; primary keys come first in the result.
            if (!getInvisibleFeatures().contains(((ERAttribute) a).getId()) && ((ERAttribute) a).getIdentifiedAttribute() == null) {
                result.add(a);
            }
        }
        // Non-key attributes are added only at attribute level, so primary-key level shows keys
        // alone.
        if (isAttributeLevel()) {
            for (Iterator it = entity.getNonPrimaryKeys().iterator(); it.hasNext();) {
                Object a = it.next();
                if (!getInvisibleFeatures().contains(((ERAttribute) a).getId()) && ((ERAttribute) a).getIdentifiedAttribute() == null) {
                    result.add(a);
                }
            }
        }
        return result;
    }

    @Override
    public List getAttributeInfos() {
        List result = new ArrayList();
        for (Iterator it = getVisibleERAttributes().iterator(); it.hasNext();) {
            ERAttribute a = (ERAttribute) it.next();
            // Each row is {name, type, null mark, FK mark}, and a part that is switched off or
            // absent is "". For example, a nullable foreign key with everything shown gives
            // {"CODE", "CHAR", "NULL", "(FK)"}.
            String type = getTypeAndLengthVisibility() && a.getType() != null ? a.getType().getNameString() : "";
            String nul = getNullOptionVisibility() && !a.isNotNull() ? "NULL" : "";
            String fk = getForeignKeySignVisibility() && a.isForeignKey() ? "(FK)" : "";
            String physical = getPhysicalName(a);
            result.add(new String[] {physical != null ? physical : a.getNameString(), type, nul, fk});
        }
        return result;
    }

    /**
     * The name shown: on a diagram of a physical model the physical name (the name typed there is
     * stored as it), else, or while there is none, the logical name.
     */
    @Override
    public String getLabel() {
        String physical = getPhysicalName(getModel());
        return physical != null ? physical : super.getLabel();
    }

    /** The physical name of the entity or attribute on a diagram of a physical model; else, or while it has none, null. */
    private String getPhysicalName(UModelElement element) {
        // The physical name is looked up only when the diagram's model type is exactly "Physical
        // Model".
        String physical = getDiagram() instanceof UERDiagram
            && "Physical Model".equals(((UERDiagram) getDiagram()).getModelType())
            ? LabelAliasAccessor.getPhysicalName(element) : null;
        // An empty physical name is treated as none, so callers fall back to the logical name.
        return physical != null && physical.length() > 0 ? physical : null;
    }

    /**
     * Joins the non-empty entries with single spaces: {"ID", "INT", "", "(FK)"} gives "ID INT
     * (FK)".
     */
    public String getDummyDrawingAttrStr(String[] info) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < info.length; i++) {
            if (info[i] != null && info[i].length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(info[i]);
            }
        }
        return sb.toString();
    }

    public double getNameHeight() {
        // The name band is the label height plus V_MARGIN above and below; getActualNameHeight
        // leaves out both margins.
        return getLabelHeight() + V_MARGIN * 2;
    }

    public double getActualNameHeight() {
        return getLabelHeight();
    }

    /**
     * The body starts at the bottom of the name band and fills the rest of the box's height.
     */
    public double getBodyLocationY() {
        return getMinY() + getNameHeight();
    }

    public double getBodyHeight() {
        return getHeight() - getNameHeight();
    }
}
