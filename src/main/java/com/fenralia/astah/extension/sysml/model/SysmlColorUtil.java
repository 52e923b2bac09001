/*
 * Chooses the default fill color for SysML presentations. getDefaultColor tests the presentation's
 * class and calls a per-kind helper that reads a color from ResourceStrings under a fixed key. It
 * defers to the inherited StereotypeColors lookup when no kind matches or the lookup yields null.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;

import unnamed.ColorValue;

public class SysmlColorUtil extends StereotypeColors {

    public static ColorValue getDefaultColor(RectPresentation elem) {
        ColorValue color = null;
        // Subkinds are tested inside this branch before the plain block case. An instance of a
        // subclass such as UnitPresentation also passes the BlockPresentation test and would
        // otherwise get the block color.
        if (elem instanceof BlockPresentation) {
            if (elem instanceof InterfaceBlockPresentation) {
                color = getInterfaceBlockDefaultColor((InterfaceBlockPresentation) elem);
            } else if (elem instanceof ConstraintBlockPresentation) {
                color = getConstraintBlockDefaultColor((ConstraintBlockPresentation) elem);
            } else if (elem instanceof ValueTypePresentation) {
                color = getValueTypeDefaultColor((ValueTypePresentation) elem);
            } else if (elem instanceof UnitPresentation) {
                color = getUnitDefaultColor((UnitPresentation) elem);
            } else if (elem instanceof QuantityKindPresentation) {
                color = getQuantityKindDefaultColor((QuantityKindPresentation) elem);
            } else {
                color = getBlockDefaultColor((BlockPresentation) elem);
            }
        } else if (elem instanceof ConstraintPropertyPresentation) {
            color = getConstraintPropertyDefaultColor((IConstraintPropertyPresentation) elem);
        } else if (elem instanceof IConstraintParameterPresentation) {
            color = getConstraintParameterDefaultColor((IConstraintParameterPresentation) elem);
        } else if (elem instanceof ParametricDgmValuePropertyPresentation) {
            color = getParametricDgmValuePropertyDefaultColor((ParametricDgmValuePropertyPresentation)elem);
        }
        // A null color, from an unmatched kind or from a key with no resource, falls back to the
        // inherited default.
        if(color != null) {
            return color;
        }
        return StereotypeColors.getDefaultColor(elem);
    }

    /**
     * Each helper below ignores its argument and returns the color stored under its own
     * sysml.color.* key, so the key alone decides the color.
     */
    private static ColorValue getBlockDefaultColor(BlockPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.block");
    }

    private static ColorValue getInterfaceBlockDefaultColor(InterfaceBlockPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.interfaceblock");
    }

    private static ColorValue getConstraintBlockDefaultColor(ConstraintBlockPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.constraintblock");
    }

    private static ColorValue getValueTypeDefaultColor(ValueTypePresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.valuetype");
    }

    private static ColorValue getUnitDefaultColor(UnitPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.unit");
    }

    private static ColorValue getQuantityKindDefaultColor(QuantityKindPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.quantitykind");
    }

    private static ColorValue getConstraintPropertyDefaultColor(IConstraintPropertyPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.constraint_property");
    }

    private static ColorValue getConstraintParameterDefaultColor(IConstraintParameterPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.constraint_parameter");
    }
    
    /**
     * This key serves ParametricDgmValuePropertyPresentation, which getDefaultColor tests last
     * among the non-block kinds.
     */
    private static ColorValue getParametricDgmValuePropertyDefaultColor(ParametricDgmValuePropertyPresentation p) {
        ColorValue result = null;
        return ResourceStrings.getColor("sysml.color.parametric_dgm_value_property");
    }

}
