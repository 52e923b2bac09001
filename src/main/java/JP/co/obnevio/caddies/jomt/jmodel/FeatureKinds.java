package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Iterator;

/**
 * The C# kinds of operations kept in their language tagged values ("jude.c_sharp.*" = "true"):
 * indexers (with a get and/or set accessor) and extension methods; and the texts the operation
 * lists show for them.
 */
public class FeatureKinds {

    public static final String TAG_INDEXER_GET = "jude.c_sharp.indexer_get";
    public static final String TAG_INDEXER_SET = "jude.c_sharp.indexer_set";
    public static final String TAG_EXTENSION_METHOD = "jude.c_sharp.extension_method";

    private FeatureKinds() {
    }

    private static boolean isTagTrue(UOperation operation, String tag) {
        if (operation == null) {
            return false;
        }
        UTaggedValue tv = operation.getTaggedValue(tag);
        return tv != null && tv.getValue() != null && "true".equalsIgnoreCase(tv.getValue().getBody());
    }

    /** Whether the operation is a C# indexer (it has a get or a set accessor of an indexer). */
    public static boolean isIndexer(UOperation operation) {
        return isTagTrue(operation, TAG_INDEXER_GET) || isTagTrue(operation, TAG_INDEXER_SET);
    }

    /** Whether the operation is a C# extension method (its first parameter is "this"). */
    public static boolean isExtensionMethod(UOperation operation) {
        return isTagTrue(operation, TAG_EXTENSION_METHOD);
    }

    /** The C# keyword of a visibility: public, protected, internal (package) or private. */
    public static String getVisibilityString(UVisibilityKind kind) {
        if (kind == null) {
            return "";
        }
        if (UVisibilityKind.PACKAGE.equals(kind)) {
            return "internal";
        }
        return kind.toString();
    }

    /** The return type of the operation (type, modifier and multiplicity); "void" without one. */
    public static String getReturnTypeString(UOperation operation) {
        for (Iterator it = operation.getParameters().iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            if (UParameterDirectionKind.RETURN.equals(p.getKind()) && p.getType() != null) {
                return TypeExpression.getExpression(p.getType(), p.getTypeModifier(),
                        p instanceof JUParameter ? ((JUParameter) p).getMultiplicity() : null);
            }
        }
        return "void";
    }
}
