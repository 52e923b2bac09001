package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

import java.awt.Font;
import java.util.List;

/**
 * Presentation of a SysML value type: name area, operations, a "properties" compartment (value
 * type properties) and last a "valueType" compartment showing its unit and quantity kind.
 */
public interface IValueTypePresentation extends IBlockPresentation {

    /** The font of the compartment titles. */
    Font getFontTitle();

    // ---- properties compartment ----

    /** The value type properties (UAttribute). */
    List getProperties();

    /** Attribute infos (String[], see BlockPresentationUtil) of getProperties(). */
    List getPropertiesInfo();

    /** The text of a property row as the visibility options allow. */
    String getDefaultPropertyStr(String[] attributeInfo);

    /** Separator line above the properties compartment (two points). */
    Pnt2d[] getPointsPropertiesLine();

    /** Location of the "properties" title (left, baseline). */
    Pnt2d getPointPropertiesTitle();

    /** Top of the first property row. */
    double getPropertiesLineY();

    double getPropertiesX();

    double getPropertiesMaxWidth();

    double getPropertiesHeight(double labelHeight);

    double getPropertiesEndY();

    // ---- valueType compartment ----

    /** Top of the valueType compartment (the bottom of the properties). */
    double getStartYCompartmentValueType();

    Pnt2d[] getPointsValueTypeLine();

    Pnt2d getPointValueTypeTitle();

    boolean getVisibilityUnit();

    String getStringUnitForTextNode();

    String getSelectedStringUnitForTextNode();

    Rectangle2d getRectUnitForTextNode();

    PresentationHolder getUserObjectUnit();

    boolean getVisibilityQuantityKind();

    String getStringQuantityKindForTextNode();

    String getSelectedStringQuantityKindForTextNode();

    Rectangle2d getRectQuantityKindForTextNode();

    PresentationHolder getUserObjectQuantityKind();
}
