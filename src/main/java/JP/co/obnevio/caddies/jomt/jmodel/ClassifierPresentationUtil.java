package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The texts of the feature rows of a classifier (attributes and operations) as the diagram shows
 * them and as the user edits them.
 *
 * <p>A property info is a String[] {visibility mark, name, type (with its modifier), multiplicity
 * ("" for none or 1), initial value} (indexes PROP_*). An operation info is a List {UOperation,
 * visibility mark, name, List of parameter String[] {direction, name, type}, return type}
 * (indexes OP_*).</p>
 */
public class ClassifierPresentationUtil {

    public static final int PROP_VISIBILITY = 0;
    public static final int PROP_NAME = 1;
    public static final int PROP_TYPE = 2;
    public static final int PROP_MULTIPLICITY = 3;
    public static final int PROP_INITIAL_VALUE = 4;

    public static final int OP_OPERATION = 0;
    public static final int OP_VISIBILITY = 1;
    public static final int OP_NAME = 2;
    public static final int OP_PARAMETERS = 3;
    public static final int OP_RETURN_TYPE = 4;

    public static final int PARAM_DIRECTION = 0;
    public static final int PARAM_NAME = 1;
    public static final int PARAM_TYPE = 2;

    private ClassifierPresentationUtil() {
    }

    /** The property info of an attribute or association end (see the class comment). */
    public static String[] getPropertyInfo(UProperty property) {
        String[] info = new String[] {"", "", "", "", ""};
        if (property == null) {
            return info;
        }
        info[PROP_VISIBILITY] = ClassifierPresentation.visibilityMark(property.getVisibility());
        info[PROP_NAME] = nullToEmpty(property.getNameString());
        if (property.getType() != null) {
            info[PROP_TYPE] = nullToEmpty(property.getType().getNameString()) + nullToEmpty(property.getTypeModifier());
        }
        info[PROP_MULTIPLICITY] = getMultiplicityString(property.getMultiplicity());
        info[PROP_INITIAL_VALUE] = getExpressionString(property.getInitialValue());
        return info;
    }

    /**
     * The text of a property info: [visibility]name[ : type][[multiplicity]][ = initial value];
     * the visibility mark only with withVisibility.
     */
    public static String getFullSignatureAttrString(String[] info, boolean withVisibility) {
        if (info == null || info.length <= PROP_INITIAL_VALUE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (withVisibility) {
            sb.append(info[PROP_VISIBILITY]);
        }
        sb.append(info[PROP_NAME]);
        if (info[PROP_TYPE].length() > 0) {
            sb.append(" : ").append(info[PROP_TYPE]);
        }
        if (info[PROP_MULTIPLICITY].length() > 0) {
            sb.append('[').append(info[PROP_MULTIPLICITY]).append(']');
        }
        if (info[PROP_INITIAL_VALUE].length() > 0) {
            sb.append(" = ").append(info[PROP_INITIAL_VALUE]);
        }
        return sb.toString();
    }

    /** The operation info of an operation (see the class comment). */
    public static List getOperationInfo(UOperation operation) {
        List info = new ArrayList();
        info.add(operation);
        info.add(operation == null ? "" : ClassifierPresentation.visibilityMark(operation.getVisibility()));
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
                String direction = p.getKind() == null || UParameterDirectionKind.IN.equals(p.getKind()) ? "" : p.getKind().toString();
                params.add(new String[] {direction, nullToEmpty(p.getNameString()), type});
            }
        }
        info.add(params);
        info.add(returnType);
        return info;
    }

    /**
     * The text of an operation info: [visibility]name([dir ]p : T, ...)[ : R]; the visibility mark
     * only with withVisibility. The direction of a parameter is shown unless it is "in".
     */
    public static String getFullSignatureMethodStr(List info, boolean withVisibility) {
        if (info == null || info.size() <= OP_RETURN_TYPE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (withVisibility) {
            sb.append(info.get(OP_VISIBILITY));
        }
        sb.append(info.get(OP_NAME)).append('(');
        List params = (List) info.get(OP_PARAMETERS);
        for (int i = 0; i < params.size(); i++) {
            String[] p = (String[]) params.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            if (p[PARAM_DIRECTION].length() > 0) {
                sb.append(p[PARAM_DIRECTION]).append(' ');
            }
            sb.append(p[PARAM_NAME]);
            if (p[PARAM_TYPE].length() > 0) {
                sb.append(" : ").append(p[PARAM_TYPE]);
            }
        }
        sb.append(')');
        String ret = (String) info.get(OP_RETURN_TYPE);
        if (ret != null && ret.length() > 0) {
            sb.append(" : ").append(ret);
        }
        return sb.toString();
    }

    /** The multiplicity ranges ("0..*"); "" for none or the default 1. */
    public static String getMultiplicityString(UMultiplicity multiplicity) {
        if (multiplicity == null || multiplicity.getMultiplicityRanges().isEmpty()) {
            return "";
        }
        String s = multiplicity.toString();
        return s == null || "1".equals(s) ? "" : s;
    }

    /** The body text of an expression; "" for none. */
    public static String getExpressionString(UExpression expression) {
        if (expression == null || expression.getBody() == null) {
            return "";
        }
        return nullToEmpty(expression.getBody().getBody());
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
