package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The references between the classifiers of a Java import that are made once every source is
 * parsed: superclasses and extended interfaces (generalizations), implemented interfaces
 * (realizations) and the exceptions operations throw. {@link JavaModelBuilder} records them while
 * parsing; {@link #resolveAll()} resolves the names and makes the relationships the model does not
 * have yet.
 */
public final class ReferenceResolver {

    private static final List supertypes = new ArrayList();

    private static final List raisedExceptions = new ArrayList();

    private ReferenceResolver() {
    }

    /**
     * Records a supertype of the classifier: a realization (implemented interface) or a
     * generalization; the supertype is made an interface when the model lacks it and
     * asInterface is set.
     */
    static synchronized void addSupertype(UClassifier classifier, String typeText, JavaModelBuilder.Scope scope,
            boolean realization, boolean asInterface) {
        supertypes.add(new Reference(classifier, typeText, scope, realization, asInterface));
    }

    /** Records an exception the operation throws. */
    static synchronized void addRaisedException(UOperation operation, String typeText, JavaModelBuilder.Scope scope) {
        raisedExceptions.add(new Reference(operation, typeText, scope, false, false));
    }

    /** Resolves every recorded reference and makes the missing relationships. */
    public static synchronized void resolveAll() {
        for (int i = 0; i < supertypes.size(); i++) {
            Reference r = (Reference) supertypes.get(i);
            UClassifier child = (UClassifier) r.source;
            UClassifier parent = JavaModelBuilder.resolveType(rawName(r.typeText), r.scope, r.asInterface);
            if (parent == null || parent == child) {
                continue;
            }
            if (r.realization) {
                if (!hasRealization(child, parent)) {
                    new SimpleUsage(JavaModelBuilder.getStore()).createRealization(child, parent);
                }
            } else if (!hasGeneralization(child, parent)) {
                new SimpleGeneralization(JavaModelBuilder.getStore()).createGeneralization(parent, child);
            }
        }
        for (int i = 0; i < raisedExceptions.size(); i++) {
            Reference r = (Reference) raisedExceptions.get(i);
            UOperation operation = (UOperation) r.source;
            UClassifier exception = JavaModelBuilder.resolveType(rawName(r.typeText), r.scope, false);
            if (exception != null && !operation.getRaisedSignals().contains(exception)) {
                new SimpleOperation(JavaModelBuilder.getStore(), operation).addRaisedSignal(exception);
            }
        }
        clear();
    }

    /** Forgets the recorded references. */
    static synchronized void clear() {
        supertypes.clear();
        raisedExceptions.clear();
    }

    /** The type name without type arguments or annotations. */
    private static String rawName(String typeText) {
        String text = typeText.replaceAll("@[\\w.]+(\\([^)]*\\))?\\s*", "").trim();
        int lt = text.indexOf('<');
        return lt < 0 ? text : text.substring(0, lt).trim();
    }

    private static boolean hasGeneralization(UClassifier child, UClassifier parent) {
        for (Iterator it = child.getGeneralizations().iterator(); it.hasNext();) {
            if (((UGeneralization) it.next()).getSupertype() == parent) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRealization(UClassifier client, UClassifier supplier) {
        for (Iterator it = client.getClientDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            if (d.getSupplier().contains(supplier) && SimpleModelElement.containsSpecifiedStereotype(d, "realize")) {
                return true;
            }
        }
        return false;
    }

    /** A name to resolve for an element, in the scope of its declaration. */
    private static final class Reference {

        final Object source;
        final String typeText;
        final JavaModelBuilder.Scope scope;
        final boolean realization;
        final boolean asInterface;

        Reference(Object source, String typeText, JavaModelBuilder.Scope scope, boolean realization,
                boolean asInterface) {
            this.source = source;
            this.typeText = typeText;
            this.scope = scope;
            this.realization = realization;
            this.asInterface = asInterface;
        }
    }
}
