package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Display strings and compartment helpers of the SysML block presentations.
 *
 * <p>Feature "infos" (the rows of a compartment):</p>
 * <ul>
 * <li>attribute info (getAttributeInfo): String[] {visibility mark, name, type (with its modifier),
 * multiplicity ("" or the ranges), initial value ("" or the body), flow direction ("" or in/out/inout)}
 * (indexes ATTR_*);</li>
 * <li>operation info (getOperationInfo): List {UOperation, visibility mark, name, List of parameter
 * String[] {direction, name, type}, return type} (indexes OP_*).</li>
 * </ul>
 * The "display" strings are the texts the user edits (name : Type[mult] = value); the
 * presentation's "default"/"dummy drawing" strings apply its visibility options.
 */
public class BlockPresentationUtil {

    public static final int ATTR_VISIBILITY = 0;
    public static final int ATTR_NAME = 1;
    public static final int ATTR_TYPE = 2;
    public static final int ATTR_MULTIPLICITY = 3;
    public static final int ATTR_INITIAL_VALUE = 4;
    public static final int ATTR_DIRECTION = 5;

    public static final int OP_OPERATION = 0;
    public static final int OP_VISIBILITY = 1;
    public static final int OP_NAME = 2;
    public static final int OP_PARAMETERS = 3;
    public static final int OP_RETURN_TYPE = 4;

    public static final int PARAM_DIRECTION = 0;
    public static final int PARAM_NAME = 1;
    public static final int PARAM_TYPE = 2;

    /** Gap between the bottom of a compartment's last row and the next separator line. */
    public static final double COMPARTMENT_BOTTOM_MARGIN = 4.0;

    private BlockPresentationUtil() {
    }

    // ------------------------------------------------------------------ compartment titles

    /** The font of the compartment titles ("parts", "values"...): the presentation font in italics. */
    public static Font getCompartmentTitleFont(IBlockPresentation presentation) {
        Font font = presentation.getFont();
        if (font == null) {
            font = new Font("Dialog", Font.PLAIN, 11);
        }
        return font.deriveFont(font.getStyle() | Font.ITALIC);
    }

    /** Height of a compartment title line. */
    public static double getCompartmentTitleHeight(IBlockPresentation presentation) {
        return LabelPresentation.getLineHeight(getCompartmentTitleFont(presentation));
    }

    // ------------------------------------------------------------------ filters

    /**
     * The features the presentation shows: those not hidden one by one (isFeatureVisible) nor by
     * the visibility-kind filters of attributes/operations.
     */
    public static List getTargetFeatures(IBlockPresentation presentation, List features) {
        List result = new ArrayList();
        if (features == null) {
            return result;
        }
        for (Iterator it = features.iterator(); it.hasNext();) {
            Object f = it.next();
            if (!(f instanceof UFeature)) {
                continue;
            }
            UFeature feature = (UFeature) f;
            if (!presentation.isFeatureVisible(feature)) {
                continue;
            }
            if (!isVisibilityKindShown(presentation, feature)) {
                continue;
            }
            result.add(feature);
        }
        return result;
    }

    private static boolean isVisibilityKindShown(IClassifierPresentation p, UFeature feature) {
        String kind = kindName(feature.getVisibility());
        boolean operation = feature instanceof UOperation;
        if ("public".equals(kind)) {
            return operation ? p.isPublicOperationVisibility() : p.isPublicAttributeVisibility();
        } else if ("protected".equals(kind)) {
            return operation ? p.isProtectedOperationVisibility() : p.isProtectedAttributeVisibility();
        } else if ("package".equals(kind)) {
            return operation ? p.isPackageOperationVisibility() : p.isPackageAttributeVisibility();
        } else if ("private".equals(kind)) {
            return operation ? p.isPrivateOperationVisibility() : p.isPrivateAttributeVisibility();
        }
        return true;
    }

    private static String kindName(UVisibilityKind kind) {
        return kind == null ? "" : kind.toString();
    }

    /** "+", "#", "~", "-" for public, protected, package, private; "" otherwise. */
    public static String getVisibilityMark(UVisibilityKind kind) {
        String name = kindName(kind);
        if ("public".equals(name)) {
            return "+";
        } else if ("protected".equals(name)) {
            return "#";
        } else if ("package".equals(name)) {
            return "~";
        } else if ("private".equals(name)) {
            return "-";
        }
        return "";
    }

    // ------------------------------------------------------------------ infos

    /** The attribute info of the attribute (see the class comment). */
    public static String[] getAttributeInfo(UAttribute attribute) {
        String[] info = new String[] {"", "", "", "", "", ""};
        if (attribute == null) {
            return info;
        }
        info[ATTR_VISIBILITY] = getVisibilityMark(attribute.getVisibility());
        info[ATTR_NAME] = nullToEmpty(attribute.getNameString());
        info[ATTR_TYPE] = getTypeString(attribute);
        info[ATTR_MULTIPLICITY] = getMultiplicityString(attribute.getMultiplicity());
        info[ATTR_INITIAL_VALUE] = getExpressionString(attribute.getInitialValue());
        info[ATTR_DIRECTION] = SysMLUtil.isFlowProperty(attribute) ? nullToEmpty(SysMLUtil.getDirectionString(attribute)) : "";
        return info;
    }

    /** The operation info of the operation (see the class comment). */
    public static List getOperationInfo(UOperation operation) {
        List info = new ArrayList();
        info.add(operation);
        info.add(operation == null ? "" : getVisibilityMark(operation.getVisibility()));
        info.add(operation == null ? "" : nullToEmpty(operation.getNameString()));
        List params = new ArrayList();
        String returnType = "";
        if (operation != null) {
            for (Iterator it = operation.getParameters().iterator(); it.hasNext();) {
                UParameter p = (UParameter) it.next();
                String type = p.getType() == null ? "" : nullToEmpty(p.getType().getNameString()) + nullToEmpty(p.getTypeModifier());
                if (UParameterDirectionKind.RETURN.equals(p.getKind())) {
                    returnType = type;
                    continue;
                }
                String direction = p.getKind() == null ? "in" : p.getKind().toString();
                params.add(new String[] {direction, nullToEmpty(p.getNameString()), type});
            }
        }
        info.add(params);
        info.add(returnType);
        return info;
    }

    /**
     * The full signature of an operation info: name(dir p : T, ...) : R. Without
     * withDirection the parameter directions are left out.
     */
    public static String getFullSignatureMethodStr(List info, boolean withDirection) {
        return getSignature(info, false, true, true, withDirection, true);
    }

    /** Builds an operation string from an operation info with the given parts shown. */
    public static String getSignature(List info, boolean visibility, boolean params, boolean paramTypes,
            boolean directions, boolean returnType) {
        if (info == null || info.size() <= OP_RETURN_TYPE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (visibility) {
            sb.append(info.get(OP_VISIBILITY));
        }
        sb.append(info.get(OP_NAME)).append('(');
        if (params) {
            List ps = (List) info.get(OP_PARAMETERS);
            for (int i = 0; i < ps.size(); i++) {
                String[] p = (String[]) ps.get(i);
                if (i > 0) {
                    sb.append(", ");
                }
                if (directions && p[PARAM_DIRECTION].length() > 0) {
                    sb.append(p[PARAM_DIRECTION]).append(' ');
                }
                sb.append(p[PARAM_NAME]);
                if (paramTypes && p[PARAM_TYPE].length() > 0) {
                    sb.append(" : ").append(p[PARAM_TYPE]);
                }
            }
        }
        sb.append(')');
        String ret = (String) info.get(OP_RETURN_TYPE);
        if (returnType && ret != null && ret.length() > 0) {
            sb.append(" : ").append(ret);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ display strings

    /** Edit text of a value property (or any attribute): name : Type[mult] = initial. */
    public static String getValueDisplayString(Object value) {
        return getValueDisplayString(value, true);
    }

    /**
     * Text of a value property: name : Type[mult], and with withInitialValue its initial value
     * (" = v") when it has one.
     */
    public static String getValueDisplayString(Object value, boolean withInitialValue) {
        if (!(value instanceof UAttribute)) {
            return value instanceof UModelElement ? nullToEmpty(((UModelElement) value).getNameString()) : "";
        }
        String[] info = getAttributeInfo((UAttribute) value);
        return getAttributeString(info, false, true, true, withInitialValue);
    }

    /** Edit text of a flow property: direction name : Type[mult]. */
    public static String getFlowDisplayString(Object flow) {
        if (!(flow instanceof UAttribute)) {
            return "";
        }
        String[] info = getAttributeInfo((UAttribute) flow);
        String direction = info[ATTR_DIRECTION];
        String text = getAttributeString(info, false, true, true, false);
        return direction.length() == 0 ? text : direction + " " + text;
    }

    /** Text of the part of a block: the end attached to the block gives name : Type[mult] of its opposite end. */
    public static String getPartDisplayString(Object end) {
        return getOppositeEndString(end);
    }

    /** Text of the reference of a block (same form as a part). */
    public static String getReferenceDisplayString(Object end) {
        return getOppositeEndString(end);
    }

    private static String getOppositeEndString(Object end) {
        if (!(end instanceof UAssociationEnd)) {
            return end instanceof UModelElement ? nullToEmpty(((UModelElement) end).getNameString()) : "";
        }
        UAssociationEnd opposite = ((UAssociationEnd) end).getOppositeAssociationEnd();
        if (opposite == null) {
            opposite = (UAssociationEnd) end;
        }
        return getPropertyString(opposite);
    }

    /** name : Type[mult] of a property. */
    public static String getPropertyString(UStructuralFeature property) {
        StringBuilder sb = new StringBuilder(nullToEmpty(property.getNameString()));
        String type = getTypeString(property);
        if (type.length() > 0) {
            sb.append(" : ").append(type);
        }
        String mult = getMultiplicityString(property.getMultiplicity());
        if (mult.length() > 0) {
            sb.append('[').append(mult).append(']');
        }
        return sb.toString();
    }

    /** Text of a value property on a parametric diagram: path name : Type. */
    public static String getParametricDgmValuePropertyDisplayString(UAttribute attribute) {
        if (attribute == null) {
            return "";
        }
        String name = SysMLUtil.getParametricDgmValuePropertyLabelName(attribute);
        String type = getTypeString(attribute);
        return type.length() == 0 ? name : name + " : " + type;
    }

    /** The quantity kind shown for a unit/value type: the type name of its quantity kind attribute. */
    public static String getQuantityKindDisplayString(UAttribute attribute) {
        if (attribute == null || attribute.getType() == null) {
            return "";
        }
        return nullToEmpty(attribute.getType().getNameString());
    }

    /** The unit shown for a value type: the type name of its unit attribute. */
    public static String getUnitDisplayString(UAttribute attribute) {
        return getQuantityKindDisplayString(attribute);
    }

    /** Edit text of a value type property (attribute info): name : Type[mult] = initial. */
    public static String getValueTypePropertyDisplayString(String[] info) {
        return getAttributeString(info, false, true, true, true);
    }

    /** Full text of a constraint: {name : body} or {body}. */
    public static String getConstraintInfo(UConstraint constraint) {
        if (constraint == null) {
            return "";
        }
        String body = getExpressionString(constraint.getBody());
        String name = nullToEmpty(constraint.getNameString());
        return name.length() == 0 ? "{" + body + "}" : "{" + name + " : " + body + "}";
    }

    /** Text shown for a constraint in a compartment (the body in braces). */
    public static String getConstraintDisplayString(UConstraint constraint) {
        if (constraint == null) {
            return "";
        }
        return "{" + getExpressionString(constraint.getBody()) + "}";
    }

    /**
     * Builds an attribute string from an attribute info: [visibility]name[ : type][[mult]][ = value].
     */
    public static String getAttributeString(String[] info, boolean visibility, boolean type,
            boolean multiplicity, boolean initialValue) {
        if (info == null || info.length <= ATTR_INITIAL_VALUE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (visibility) {
            sb.append(info[ATTR_VISIBILITY]);
        }
        sb.append(info[ATTR_NAME]);
        if (type && info[ATTR_TYPE].length() > 0) {
            sb.append(" : ").append(info[ATTR_TYPE]);
        }
        if (multiplicity && info[ATTR_MULTIPLICITY].length() > 0) {
            sb.append('[').append(info[ATTR_MULTIPLICITY]).append(']');
        }
        if (initialValue && info[ATTR_INITIAL_VALUE].length() > 0) {
            sb.append(" = ").append(info[ATTR_INITIAL_VALUE]);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ small helpers

    /** Type name plus type modifier of a structural feature; "" without a type. */
    public static String getTypeString(UStructuralFeature feature) {
        UClassifier type = feature.getType();
        if (type == null) {
            return "";
        }
        return nullToEmpty(type.getNameString()) + nullToEmpty(feature.getTypeModifier());
    }

    /** The multiplicity ranges ("0..*"); "" for none or the default 1. */
    public static String getMultiplicityString(UMultiplicity multiplicity) {
        return ClassifierPresentationUtil.getMultiplicityString(multiplicity);
    }

    /** The body text of an expression; "" for none. */
    public static String getExpressionString(UExpression expression) {
        return ClassifierPresentationUtil.getExpressionString(expression);
    }

    /** Whether the property is shown as a value (a value property of a block). */
    public static boolean isValue(UProperty property) {
        return SysMLUtil.isValueProperty(property);
    }

    /** Whether the compartment of the given name is visible (styles, see ContainmentUtil). */
    public static boolean isCompartmentVisible(IBlockPresentation p, String compartment) {
        if ("constraints".equals(compartment)) {
            return ContainmentUtil.isConstraintsVisible(p);
        } else if ("operations".equals(compartment)) {
            return ContainmentUtil.isOperationsVisible(p);
        } else if ("flows".equals(compartment)) {
            return ContainmentUtil.isFlowsVisible(p);
        } else if ("parts".equals(compartment)) {
            return ContainmentUtil.isPartsVisible(p);
        } else if ("references".equals(compartment)) {
            return ContainmentUtil.isReferencesVisible(p);
        } else if ("values".equals(compartment)) {
            return ContainmentUtil.isValuesVisible(p);
        } else if ("properties".equals(compartment)) {
            return ContainmentUtil.isPropertiesVisible(p);
        } else if ("valuetype".equals(compartment)) {
            return ContainmentUtil.isValueTypeVisible(p);
        }
        return false;
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
