/*
 * Lays out a value type box as compartments stacked top to bottom, where each compartment's top is
 * the previous one's end: the block compartments end at getValuesEndY, the properties compartment
 * starts there, and the valueType compartment starts at the properties end. Nothing is cached, so
 * every position is recomputed from the current model and visibility flags on each call. Changing
 * the height of one compartment therefore moves everything below it. getAllRowStrings lists the
 * texts of the rows in the same order as they are drawn, and validateModel requires a model tagged
 * as a value type.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presentation of a SysML value type: the block compartments (normally only operations are
 * shown), then "properties" (value type properties), then "<<valueType>>" with the unit and the
 * quantity kind ("unit = U", "quantityKind = Q").
 */
public class ValueTypePresentation extends BlockPresentation implements IValueTypePresentation {

    private static final long serialVersionUID = 1L;

    public Font getFontTitle() {
        return BlockPresentationUtil.getCompartmentTitleFont(this);
    }

    // ------------------------------------------------------------------ properties

    public List getProperties() {
        UClassifier c = getClassifier();
        // A null classifier gives an empty list; otherwise the value type's plain properties (not
        // its unit or quantity kind attributes) are passed through
        // BlockPresentationUtil.getTargetFeatures.
        return c == null ? new ArrayList() : BlockPresentationUtil.getTargetFeatures(this, SysMLUtil.getValueTypeProperties(c));
    }

    public List getPropertiesInfo() {
        List result = new ArrayList();
        for (Iterator it = getProperties().iterator(); it.hasNext();) {
            // The cast relies on getValueTypeProperties returning only attributes, since
            // isValueTypeProperty accepts nothing else.
            result.add(BlockPresentationUtil.getAttributeInfo((UAttribute) it.next()));
        }
        return result;
    }

    public String getDefaultPropertyStr(String[] attributeInfo) {
        return getDummyDrawingAttrStr(attributeInfo);
    }

    /** Top of the properties compartment. */
    protected double getPropertiesTop() {
        // This is where the compartment chain starts, so moving the properties compartment also
        // moves the valueType compartment and the contents end.
        return getValuesEndY();
    }

    public Pnt2d[] getPointsPropertiesLine() {
        double y = getPropertiesTop();
        return new Pnt2d[] {new Pnt2d(getLocation().x, y), new Pnt2d(getLocation().x + getWidth(), y)};
    }

    public Pnt2d getPointPropertiesTitle() {
        return getTitlePoint("properties", getPropertiesTop());
    }

    /** Location of a centred compartment title whose compartment starts at top. */
    protected Pnt2d getTitlePoint(String title, double top) {
        double w = getStringWidth(getFontTitle(), title);
        // The title is centred: with a width of 120 and a title width of 60, x is left + 30. Its
        // baseline lies one title height below the compartment top.
        return new Pnt2d(getLocation().x + (getWidth() - w) / 2.0, top + getTitleHeight());
    }

    public double getPropertiesLineY() {
        return getPropertiesTop() + getTitleHeight();
    }

    public double getPropertiesX() {
        return getLocation().x + TEXT_MARGIN;
    }

    public double getPropertiesMaxWidth() {
        return getTextWidth();
    }

    public double getPropertiesHeight(double labelHeight) {
        return getCompartmentHeight(getPropertiesVisibility(), getProperties().size(), labelHeight);
    }

    public double getPropertiesEndY() {
        // This end is also the top of the valueType compartment, see
        // getStartYCompartmentValueType.
        return getPropertiesTop() + getPropertiesHeight(getLabelHeight());
    }

    // ------------------------------------------------------------------ valueType compartment

    public double getStartYCompartmentValueType() {
        return getPropertiesEndY();
    }

    public Pnt2d[] getPointsValueTypeLine() {
        double y = getStartYCompartmentValueType();
        return new Pnt2d[] {new Pnt2d(getLocation().x, y), new Pnt2d(getLocation().x + getWidth(), y)};
    }

    public Pnt2d getPointValueTypeTitle() {
        return getTitlePoint("<<valueType>>", getStartYCompartmentValueType());
    }

    protected UAttribute getUnitAttribute() {
        // A null model gives a null attribute, which in turn makes getVisibilityUnit false and the
        // unit text empty.
        return getModel() == null ? null : SysMLUtil.getAttributeUnit(getModel());
    }

    protected UAttribute getQuantityKindAttribute() {
        return getModel() == null ? null : SysMLUtil.getAttributeQuantityKind(getModel());
    }

    public boolean getVisibilityUnit() {
        return getUnitAttribute() != null;
    }

    public String getSelectedStringUnitForTextNode() {
        return BlockPresentationUtil.getUnitDisplayString(getUnitAttribute());
    }

    public String getStringUnitForTextNode() {
        // When there is no unit this returns "", so no label prefix is drawn.
        return getVisibilityUnit() ? "unit = " + getSelectedStringUnitForTextNode() : "";
    }

    public Rectangle2d getRectUnitForTextNode() {
        // The unit row sits directly below the valueType title.
        return getTextRect(getStringUnitForTextNode(), getStartYCompartmentValueType() + getTitleHeight());
    }

    public PresentationHolder getUserObjectUnit() {
        UAttribute unit = getUnitAttribute();
        // The holder names the unit attribute rather than the value type, so SysMLUtil.isSubItem
        // treats it as an item inside this presentation.
        return unit == null ? null : new PresentationHolder(unit, this, "unit");
    }

    public boolean getVisibilityQuantityKind() {
        return getQuantityKindAttribute() != null;
    }

    public String getSelectedStringQuantityKindForTextNode() {
        return BlockPresentationUtil.getQuantityKindDisplayString(getQuantityKindAttribute());
    }

    public String getStringQuantityKindForTextNode() {
        return getVisibilityQuantityKind() ? "quantityKind = " + getSelectedStringQuantityKindForTextNode() : "";
    }

    public Rectangle2d getRectQuantityKindForTextNode() {
        double y = getStartYCompartmentValueType() + getTitleHeight();
        // The quantity kind row drops one label height only when the unit row is shown. With a
        // title height of 15 and a label height of 14, y is the top + 15 without a unit and the
        // top + 29 with one.
        if (getVisibilityUnit()) {
            y += getLabelHeight();
        }
        return getTextRect(getStringQuantityKindForTextNode(), y);
    }

    public PresentationHolder getUserObjectQuantityKind() {
        UAttribute qk = getQuantityKindAttribute();
        return qk == null ? null : new PresentationHolder(qk, this, "quantityKind");
    }

    /** A text row starting 10 from the left border at y. */
    protected Rectangle2d getTextRect(String text, double y) {
        Rectangle2d rect = new Rectangle2d();
        rect.x = getLocation().x + TEXT_MARGIN;
        rect.y = y;
        // The width never falls below 1, so an empty row still gets a non-empty rectangle.
        rect.width = Math.max(getStringWidth(getFont(), text), 1.0);
        rect.height = getLabelHeight();
        return rect;
    }

    protected double getValueTypeHeight() {
        // A hidden compartment adds nothing, so the contents end at the properties end.
        if (!getValueTypeVisibility()) {
            return 0.0;
        }
        // There are 0 to 2 rows. With both rows shown the height is the title height + 2 label
        // heights + the bottom margin; with none it is just the title height + the margin.
        int rows = (getVisibilityUnit() ? 1 : 0) + (getVisibilityQuantityKind() ? 1 : 0);
        return getTitleHeight() + rows * getLabelHeight() + BlockPresentationUtil.COMPARTMENT_BOTTOM_MARGIN;
    }

    @Override
    protected double getContentsEndY() {
        // The contents now end below the valueType compartment instead of at the superclass's last
        // compartment.
        return getStartYCompartmentValueType() + getValueTypeHeight();
    }

    @Override
    protected List getAllRowStrings() {
        // Rows are appended to the superclass list in drawing order. The unit and quantity kind
        // strings are added whenever the compartment is visible, even when they are empty.
        List rows = super.getAllRowStrings();
        if (getPropertiesVisibility()) {
            rows.add("properties");
            for (Iterator it = getPropertiesInfo().iterator(); it.hasNext();) {
                rows.add(getDefaultPropertyStr((String[]) it.next()));
            }
        }
        if (getValueTypeVisibility()) {
            rows.add("<<valueType>>");
            rows.add(getStringUnitForTextNode());
            rows.add(getStringQuantityKindForTextNode());
        }
        return rows;
    }

    @Override
    protected void validateModel() {
        // The model must be a classifier carrying the value type tag set to "true".
        if (!SysMLUtil.isValueType(getModel())) {
            errorMsg(this, "model is not ValueType");
        }
    }
}
