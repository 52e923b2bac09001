/*
 * Lays out a SysML block figure as a vertical stack: the name area, then the compartments in the
 * fixed order constraints, operations, flow properties, parts, references, values. Each get…EndY
 * adds one compartment's height to the bottom of the compartment before it, starting from
 * getNameEndY. Nothing is cached, so every call rebuilds all earlier compartments from the model.
 * A hidden compartment adds 0 to the chain. getDefaultWidth takes the widest text that
 * getAllRowStrings and the constraints yield. getDefaultHeight measures the chain at that width,
 * because the height of wrapped constraint text depends on the width.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Presentation of a SysML block: a name area (stereotypes and name), then the compartments
 * constraints, operations, flow properties, parts, references and values (see IBlockPresentation).
 * Compartment visibilities are styles (ContainmentUtil); rows are read from the model each time.
 * Text rows start 10 from the left border and are getWidth() - 20 wide.
 */
public class BlockPresentation extends ClassifierPresentation implements IBlockPresentation {

    private static final long serialVersionUID = 1L;

    /** Margin above and below the name area. */
    protected static final double NAME_MARGIN = 4.0;

    /** Left/right margin of the texts. */
    protected static final double TEXT_MARGIN = 10.0;

    /** Smallest block size. */
    protected static final double MIN_BLOCK_WIDTH = 60.0;
    protected static final double MIN_BLOCK_HEIGHT = 40.0;

    /**
     * The null transform means identity, and antialiasing and fractional metrics are on. Every
     * wrap measurement shares this one context, so line breaks do not depend on any screen's
     * Graphics.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    // ------------------------------------------------------------------ visibilities

    public boolean getConstraintsVisibility() {
        // Each compartment has a getter/setter pair backed by ContainmentUtil. Toggling one
        // changes that compartment's height and every EndY below it.
        return ContainmentUtil.isConstraintsVisible(this);
    }

    public void setConstraintsVisibility(boolean visible) {
        ContainmentUtil.setConstraintsVisibility(this, visible);
    }

    public boolean getOperationsVisibility() {
        return ContainmentUtil.isOperationsVisible(this);
    }

    public void setOperationsVisibility(boolean visible) {
        ContainmentUtil.setOperationsVisibility(this, visible);
    }

    public boolean getFlowsVisibility() {
        return ContainmentUtil.isFlowsVisible(this);
    }

    public void setFlowsVisibility(boolean visible) {
        ContainmentUtil.setFlowsVisibility(this, visible);
    }

    public boolean getPartsVisibility() {
        return ContainmentUtil.isPartsVisible(this);
    }

    public void setPartsVisibility(boolean visible) {
        ContainmentUtil.setPartsVisibility(this, visible);
    }

    public boolean getReferencesVisibility() {
        return ContainmentUtil.isReferencesVisible(this);
    }

    public void setReferencesVisibility(boolean visible) {
        ContainmentUtil.setReferencesVisibility(this, visible);
    }

    public boolean getValuesVisibility() {
        return ContainmentUtil.isValuesVisible(this);
    }

    public void setValuesVisibility(boolean visible) {
        ContainmentUtil.setValuesVisibility(this, visible);
    }

    public boolean getPropertiesVisibility() {
        return ContainmentUtil.isPropertiesVisible(this);
    }

    public void setPropertiesVisibility(boolean visible) {
        ContainmentUtil.setPropertiesVisibility(this, visible);
    }

    public boolean getValueTypeVisibility() {
        return ContainmentUtil.isValueTypeVisible(this);
    }

    public void setValueTypeVisibility(boolean visible) {
        ContainmentUtil.setValueTypeVisibility(this, visible);
    }

    public void putExtensionProperty(String key, String value) {
        // A null value removes the key instead of storing null, so putExtensionProperty(key, null)
        // clears a property.
        if (value == null) {
            removeStyleMap(key);
        } else {
            addStyleMap(key, value);
        }
    }

    public String getExtensionProperty(String key) {
        return getStyleMapFromKey(key);
    }

    // ------------------------------------------------------------------ name area

    public Font getNameFont() {
        Font font = getFont();
        // Bold is ORed into the existing style, so an italic font becomes bold italic rather than
        // losing its italic.
        return font.deriveFont(font.getStyle() | Font.BOLD);
    }

    /** The height of the name text (its lines in the name font). */
    public double getNameLabelHeight() {
        return getStringHeight(getNameFont(), getLabel());
    }

    public double getNameHeight() {
        // The name area height is margin, stereotype lines, name text, margin. For example,
        // stereotypes 14 high and a name 14 high give 4 + 14 + 14 + 4 = 36.
        return NAME_MARGIN + getStereotypesHeight() + getNameLabelHeight() + NAME_MARGIN;
    }

    public double getNameEndY() {
        // getNameEndY is in diagram coordinates. It is the base of the EndY chain, so moving the
        // figure moves every compartment bottom with it.
        return getLocation().y + getNameHeight();
    }

    public double getLabelWidth() {
        return getStringWidth(getNameFont(), getLabel());
    }

    /** The stereotype lines shown above the name ("<<block>>"...). */
    public List getStereotypeStrings() {
        List result = new ArrayList();
        // There are no stereotype lines when their visibility is off or no model is set. Entries
        // that are not UStereotype are skipped, and a stereotype named block becomes "<<block>>".
        if (!getStereotypeVisibility() || getModel() == null) {
            return result;
        }
        for (Iterator it = getModel().getStereotypes().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof UStereotype) {
                result.add("<<" + ((UStereotype) s).getNameString() + ">>");
            }
        }
        return result;
    }

    public double getStereotypesWidth() {
        // Stereotypes are measured in the plain font, while the name uses the bold name font. With
        // no stereotype lines the width is 0.
        double w = 0.0;
        for (Iterator it = getStereotypeStrings().iterator(); it.hasNext();) {
            w = Math.max(w, getStringWidth(getFont(), (String) it.next()));
        }
        return w;
    }

    // ------------------------------------------------------------------ rows

    protected UClassifier getClassifier() {
        UModelElement m = getModel();
        // This is null when the model is not a classifier or is absent. The row getters below then
        // return empty lists, so those compartments show only their titles.
        return m instanceof UClassifier ? (UClassifier) m : null;
    }

    public List getConstraintsInfo() {
        UModelElement m = getModel();
        // A fresh copy is returned, so callers may change it without touching the model.
        return m == null ? new ArrayList() : new ArrayList(m.getConstraints());
    }

    /** The shown operations (UOperation). */
    public List getTargetOperations() {
        UClassifier c = getClassifier();
        if (c == null) {
            return new ArrayList();
        }
        return BlockPresentationUtil.getTargetFeatures(this, c.getBehavioralFeatures());
    }

    public List getOperationsInfo() {
        List result = new ArrayList();
        for (Iterator it = getTargetOperations().iterator(); it.hasNext();) {
            Object f = it.next();
            // Features that are not UOperation are dropped. The row count can therefore be smaller
            // than getTargetOperations().size(), and the operations height uses this smaller
            // count.
            if (f instanceof UOperation) {
                result.add(BlockPresentationUtil.getOperationInfo((UOperation) f));
            }
        }
        return result;
    }

    public List getFlowsInfo() {
        UClassifier c = getClassifier();
        return c == null ? new ArrayList() : BlockPresentationUtil.getTargetFeatures(this, SysMLUtil.getFlowProperties(c));
    }

    public List getPartsInfo() {
        UClassifier c = getClassifier();
        return c == null ? new ArrayList() : SysMLUtil.getPartsFromBlock(c);
    }

    public List getReferencesInfo() {
        UClassifier c = getClassifier();
        return c == null ? new ArrayList() : SysMLUtil.getReferencesFromBlock(c);
    }

    public List getValuesInfo() {
        UClassifier c = getClassifier();
        return c == null ? new ArrayList() : BlockPresentationUtil.getTargetFeatures(this, SysMLUtil.getValueProperties(c));
    }

    // ------------------------------------------------------------------ heights

    protected double getTitleHeight() {
        // Every compartment uses the same title height, including constraints.
        return BlockPresentationUtil.getCompartmentTitleHeight(this);
    }

    /** Height of a compartment of n rows of the given height (0 when hidden). */
    protected double getCompartmentHeight(boolean visible, int rows, double rowHeight) {
        // A hidden compartment takes no space even if it has rows.
        if (!visible) {
            return 0.0;
        }
        // A visible compartment with 3 rows of height 14 is title + 42 + bottom margin tall. A
        // visible empty one is still title + bottom margin.
        return getTitleHeight() + rows * rowHeight + BlockPresentationUtil.COMPARTMENT_BOTTOM_MARGIN;
    }

    public double getConstraintsHeight(double labelHeight) {
        // The labelHeight parameter is not used here. Each constraint adds its own wrapped height
        // at the current text width instead of a fixed row height, so resizing the block changes
        // this compartment.
        if (!getConstraintsVisibility()) {
            return 0.0;
        }
        double h = getTitleHeight() + BlockPresentationUtil.COMPARTMENT_BOTTOM_MARGIN;
        for (Iterator it = getConstraintsInfo().iterator(); it.hasNext();) {
            // Every entry of getConstraintsInfo must be a UConstraint, or the cast throws.
            h += getConstraintWrapHeight(BlockPresentationUtil.getConstraintDisplayString((UConstraint) it.next()));
        }
        return h;
    }

    public double getOperationsHeight(double labelHeight) {
        return getCompartmentHeight(getOperationsVisibility(), getOperationsInfo().size(), labelHeight);
    }

    public double getFlowsHeight(double labelHeight) {
        return getCompartmentHeight(getFlowsVisibility(), getFlowsInfo().size(), labelHeight);
    }

    public double getPartsHeight(double labelHeight) {
        return getCompartmentHeight(getPartsVisibility(), getPartsInfo().size(), labelHeight);
    }

    public double getReferencesHeight(double labelHeight) {
        return getCompartmentHeight(getReferencesVisibility(), getReferencesInfo().size(), labelHeight);
    }

    public double getValuesHeight(double labelHeight) {
        return getCompartmentHeight(getValuesVisibility(), getValuesInfo().size(), labelHeight);
    }

    public double getConstraintsEndY() {
        // The chain uses getLabelHeight as the row height of each compartment. getValuesEndY, for
        // example, works out all six compartments and the name area.
        return getNameEndY() + getConstraintsHeight(getLabelHeight());
    }

    public double getOperationsEndY() {
        return getConstraintsEndY() + getOperationsHeight(getLabelHeight());
    }

    public double getFlowsEndY() {
        return getOperationsEndY() + getFlowsHeight(getLabelHeight());
    }

    public double getPartsEndY() {
        return getFlowsEndY() + getPartsHeight(getLabelHeight());
    }

    public double getReferencesEndY() {
        return getPartsEndY() + getReferencesHeight(getLabelHeight());
    }

    public double getValuesEndY() {
        return getReferencesEndY() + getValuesHeight(getLabelHeight());
    }

    /** Bottom of the last compartment. */
    protected double getContentsEndY() {
        // getDefaultHeight measures to this point, so overriding it changes where the figure's
        // default height ends.
        return getValuesEndY();
    }

    // ------------------------------------------------------------------ widths and texts

    /** Width available to the texts of the rows. */
    protected double getTextWidth() {
        // Two margins of 10 come off the figure width, with a floor of 0. A width of 15 gives
        // max(-5, 0) = 0, and getWrappedHeight then measures without wrapping.
        return Math.max(getWidth() - TEXT_MARGIN * 2, 0.0);
    }

    public double getConstraintWrapWidth() {
        return getTextWidth();
    }

    public double getConstraintWrapHeight(String text) {
        return getWrappedHeight(getFont(), text, getConstraintWrapWidth());
    }

    /** Height of the text wrapped at the width (lines broken at words, explicit breaks kept). */
    public static double getWrappedHeight(Font font, String text, double width) {
        double lineHeight = getLineHeight(font);
        // Null or empty text still takes one line, so an empty constraint keeps a visible row.
        if (text == null || text.length() == 0) {
            return lineHeight;
        }
        if (width <= 0) {
            // When there is no usable width the text is measured unwrapped, with getStringHeight.
            return getStringHeight(font, text);
        }
        int lines = 0;
        // The -1 limit keeps trailing empty strings: "a\n" splits into ["a", ""], which is two
        // lines.
        String[] paragraphs = text.split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            // An empty paragraph, from a blank line or a trailing break, counts as one line with
            // no measuring.
            if (paragraphs[i].length() == 0) {
                lines++;
                continue;
            }
            AttributedString as = new AttributedString(paragraphs[i]);
            as.addAttribute(TextAttribute.FONT, font);
            LineBreakMeasurer m = new LineBreakMeasurer(as.getIterator(), FRC);
            // Each nextLayout takes as many characters as fit in the width, so a paragraph twice
            // as wide as the width usually counts 2 lines.
            while (m.getPosition() < paragraphs[i].length()) {
                m.nextLayout((float) width);
                lines++;
            }
        }
        // Lines times line height, never less than one line. For example, 3 lines at 14 give 42.
        return Math.max(1, lines) * lineHeight;
    }

    public double getOperationsMaxWidth() {
        return getTextWidth();
    }

    public double getFlowsMaxWidth() {
        return getTextWidth();
    }

    public double getPartsMaxWidth() {
        return getTextWidth();
    }

    public double getReferencesMaxWidth() {
        return getTextWidth();
    }

    public double getValuesMaxWidth() {
        return getTextWidth();
    }

    public String getDefaultOperationsStr(List operationInfo) {
        // The operation info is turned into a signature string. The presentation's flags decide
        // whether visibility kind, parameters, parameter types, directions and return type appear.
        return BlockPresentationUtil.getSignature(operationInfo, getVisibilityKindVisibility(), getParameterVisibility(),
                getParameterTypeVisibility(), getParameterDirectionKindVisibility(), getReturnTypeVisibility());
    }

    public String getDummyDrawingAttrStr(UAttribute attribute) {
        String[] info = BlockPresentationUtil.getAttributeInfo(attribute);
        String text = getDummyDrawingAttrStr(info);
        String direction = info[BlockPresentationUtil.ATTR_DIRECTION];
        // The direction is only prefixed when it is non-empty: "in" and "x : Integer" give "in x :
        // Integer". The direction entry must not be null, since its length is read.
        return direction.length() == 0 ? text : direction + " " + text;
    }

    public String getDummyDrawingAttrStr(String[] attributeInfo) {
        return BlockPresentationUtil.getAttributeString(attributeInfo, getVisibilityKindVisibility(),
                getAttributeTypeVisibility(), true, getAttributeInitValueVisibility());
    }

    /** The texts of all shown rows, for the default width. */
    protected List getAllRowStrings() {
        // The row list mirrors the compartment order. Each visible compartment adds its title
        // word, so the title width counts toward the default width too.
        List rows = new ArrayList();
        if (getConstraintsVisibility()) {
            // Only the title is listed for constraints. Their texts wrap, so getDefaultWidth
            // handles them apart with a cap.
            rows.add("constraints");
        }
        if (getOperationsVisibility()) {
            rows.add("operations");
            for (Iterator it = getOperationsInfo().iterator(); it.hasNext();) {
                rows.add(getDefaultOperationsStr((List) it.next()));
            }
        }
        if (getFlowsVisibility()) {
            rows.add("flow properties");
            for (Iterator it = getFlowsInfo().iterator(); it.hasNext();) {
                // Flow property rows go through the UAttribute overload, so they carry the
                // direction prefix.
                rows.add(getDummyDrawingAttrStr((UAttribute) it.next()));
            }
        }
        if (getPartsVisibility()) {
            rows.add("parts");
            for (Iterator it = getPartsInfo().iterator(); it.hasNext();) {
                rows.add(BlockPresentationUtil.getPartDisplayString(it.next()));
            }
        }
        if (getReferencesVisibility()) {
            rows.add("references");
            for (Iterator it = getReferencesInfo().iterator(); it.hasNext();) {
                rows.add(BlockPresentationUtil.getReferenceDisplayString(it.next()));
            }
        }
        if (getValuesVisibility()) {
            rows.add("values");
            for (Iterator it = getValuesInfo().iterator(); it.hasNext();) {
                // Value rows use the String[] overload directly, so they get no direction prefix.
                rows.add(getDummyDrawingAttrStr(BlockPresentationUtil.getAttributeInfo((UAttribute) it.next())));
            }
        }
        return rows;
    }

    @Override
    public double getDefaultWidth() {
        // The name is measured in the bold name font, and the row texts below in the plain font.
        double w = Math.max(getLabelWidth(), getStereotypesWidth());
        for (Iterator it = getAllRowStrings().iterator(); it.hasNext();) {
            w = Math.max(w, getStringWidth(getFont(), (String) it.next()));
        }
        // Constraints wrap: they only ask for a moderate width.
        if (getConstraintsVisibility()) {
            for (Iterator it = getConstraintsInfo().iterator(); it.hasNext();) {
                String c = BlockPresentationUtil.getConstraintDisplayString((UConstraint) it.next());
                // Each constraint asks for at most 200: a 350-wide constraint adds 200 and wraps,
                // while a 120-wide one adds 120.
                w = Math.max(w, Math.min(getStringWidth(getFont(), c), 200.0));
            }
        }
        // Two margins are added back, with a floor of 60. A widest text of 100 gives 120, and one
        // of 30 gives 50, which becomes 60.
        return Math.max(w + TEXT_MARGIN * 2, getMinWidth());
    }

    @Override
    public double getDefaultHeight() {
        double h = getContentsEndY() - getLocation().y;
        // Constraint heights depend on the width. The field is set to the default width just for
        // this measurement, then restored, so the figure keeps its real size after the call.
        if (getConstraintsVisibility() && !getConstraintsInfo().isEmpty()) {
            // the wrap heights depend on the width: measure them at the default width
            double saved = width;
            width = getDefaultWidth();
            h = getContentsEndY() - getLocation().y;
            width = saved;
        }
        // The height has a floor of 40, for a block with little content.
        return Math.max(h, getMinHeight());
    }

    @Override
    public double getMinWidth() {
        return MIN_BLOCK_WIDTH;
    }

    @Override
    public double getMinHeight() {
        return MIN_BLOCK_HEIGHT;
    }

    // ------------------------------------------------------------------ validation

    @Override
    public void validate(JomtEntityStore store) {
        // The superclass checks run first, then the model, attribute and operation checks in that
        // order. The attribute and operation hooks are empty here, so subclasses add their checks
        // there.
        super.validate(store);
        validateModel();
        validateAttribute();
        validateOperation();
    }

    /** Checks that the model is of the kind this presentation shows. */
    protected void validateModel() {
        // When the model is not a block, errorMsg reports it and validate continues with the
        // remaining checks.
        if (!SysMLUtil.isBlock(getModel())) {
            errorMsg(this, "model is not Block");
        }
    }

    /** Checks the structural features of the model. */
    protected void validateAttribute() {
    }

    /** Checks the behavioral features of the model. */
    protected void validateOperation() {
    }

    /** An empty list when the list is null. */
    protected static List nonNull(List list) {
        // Collections.EMPTY_LIST is shared and immutable, so adding to the list returned for null
        // input throws UnsupportedOperationException.
        return list == null ? Collections.EMPTY_LIST : list;
    }
}
