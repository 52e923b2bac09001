package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import java.awt.Font;
import java.util.List;

/**
 * Presentation of a SysML block (and of its kinds: interface block, constraint block, value type,
 * unit, quantity kind). The shape is a name area followed by compartments, top to bottom:
 * constraints, operations, flow properties, parts, references, values. A compartment is shown when
 * its visibility style is on (ContainmentUtil.is*Visible); it is a title line and one row per item.
 * getXHeight(labelHeight) is the height of compartment X (0 when hidden), getXEndY() its bottom.
 */
public interface IBlockPresentation extends IClassifierPresentation {

    // ---- compartment visibilities (kept as styles "block.*.visibility") ----

    boolean getConstraintsVisibility();

    void setConstraintsVisibility(boolean visible);

    boolean getOperationsVisibility();

    void setOperationsVisibility(boolean visible);

    boolean getFlowsVisibility();

    void setFlowsVisibility(boolean visible);

    boolean getPartsVisibility();

    void setPartsVisibility(boolean visible);

    boolean getReferencesVisibility();

    void setReferencesVisibility(boolean visible);

    boolean getValuesVisibility();

    void setValuesVisibility(boolean visible);

    boolean getPropertiesVisibility();

    void setPropertiesVisibility(boolean visible);

    boolean getValueTypeVisibility();

    void setValueTypeVisibility(boolean visible);

    /** A presentation option kept with the styles (e.g. "attributeTaggedValueVisibility"). */
    void putExtensionProperty(String key, String value);

    String getExtensionProperty(String key);

    // ---- name area ----

    /** The bold font of the name. */
    Font getNameFont();

    /** Height of the name area: margins, stereotypes and the name. */
    double getNameHeight();

    /** Bottom of the name area. */
    double getNameEndY();

    double getLabelWidth();

    double getStereotypesWidth();

    // ---- compartment rows ----

    /** The constraints (UConstraint) of the block. */
    List getConstraintsInfo();

    /** The shown operations as operation infos (see BlockPresentationUtil). */
    List getOperationsInfo();

    /** The shown flow properties (UAttribute). */
    List getFlowsInfo();

    /** The ends attached to the block whose opposite ends are its parts (UAssociationEnd). */
    List getPartsInfo();

    /** The ends attached to the block whose opposite ends are its references (UAssociationEnd). */
    List getReferencesInfo();

    /** The shown value properties (UAttribute; constraint parameters for a constraint block). */
    List getValuesInfo();

    // ---- compartment heights and bottoms ----

    double getConstraintsHeight(double labelHeight);

    double getOperationsHeight(double labelHeight);

    double getFlowsHeight(double labelHeight);

    double getPartsHeight(double labelHeight);

    double getReferencesHeight(double labelHeight);

    double getValuesHeight(double labelHeight);

    double getConstraintsEndY();

    double getOperationsEndY();

    double getFlowsEndY();

    double getPartsEndY();

    double getReferencesEndY();

    double getValuesEndY();

    // ---- row widths and texts ----

    /** Width of the wrapped constraint texts. */
    double getConstraintWrapWidth();

    /** Height of a constraint text wrapped at getConstraintWrapWidth(). */
    double getConstraintWrapHeight(String text);

    double getOperationsMaxWidth();

    double getFlowsMaxWidth();

    double getPartsMaxWidth();

    double getReferencesMaxWidth();

    double getValuesMaxWidth();

    /** The text of an operation row (operation info) as the visibility options allow. */
    String getDefaultOperationsStr(List operationInfo);

    /** The text of a flow property row (direction, then as getDummyDrawingAttrStr(String[])). */
    String getDummyDrawingAttrStr(UAttribute attribute);

    /** The text of an attribute row (attribute info) as the visibility options allow. */
    String getDummyDrawingAttrStr(String[] attributeInfo);
}
