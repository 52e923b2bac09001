/*
 * Edits one operation, held in the inherited modelElement and cast by operation(). createOperation
 * registers a new operation with the store, makes it the helper's current element and attaches it
 * to an owner, so later setters such as setName act on it. Parameter queries split the parameter
 * list by the return direction, and every removal goes through a JSimpleParameter. Language flags
 * are read from tagged values whose keys start with the Java, C# or C++ prefixes.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an operation: parameters and return parameters, flags and the
 * language-specific properties of the Java, C# and C++ profiles.
 */
public class SimpleOperation extends SimpleNamespace {

    public SimpleOperation() {
    }

    public SimpleOperation(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleOperation(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Throws ClassCastException if the helper holds an element that is not a UOperation.
     */
    private UOperation operation() {
        return (UOperation) modelElement;
    }

    /** Creates an operation as the last operation of the owner. */
    public UOperation createOperation(UClassifier owner) {
        UOperationImp op = new UOperationImp();
        // The operation joins the entity store before it becomes the helper's element, and setName
        // or other setters called afterwards act on it.
        addEntity(op);
        setElement(op);
        // Every new operation starts with sequential concurrency.
        op.setConcurrency(UCallConcurrencyKind.SEQUENTIAL);
        // With a null owner the operation is created but belongs to no classifier.
        if (owner != null) {
            setNamespace(owner, op);
        }
        return op;
    }

    /** Creates an operation with the name. */
    public UOperation createOperation(UClassifier owner, String name) {
        UOperation op = createOperation(owner);
        setName(name);
        return op;
    }

    /** Creates an operation next to the brother operation (after it, or before it). */
    public UOperation createBrotherOperation(UOperation brother, boolean after) {
        // The brother must have an owner or be given null; createOperation appends the new
        // operation last, and placeNextTo then moves it beside the brother.
        UClassifier owner = brother.getOwner();
        UOperation op = createOperation(owner);
        SimpleAttribute.placeNextTo(owner, op, brother, after);
        return op;
    }

    /** The parameters whose direction is return. */
    public List getReturnParameters() {
        List result = new ArrayList();
        for (Iterator it = operation().getParameters().iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            // Comparing from the constant side lets a parameter with a null kind count as not
            // being a return parameter.
            if (UParameterDirectionKind.RETURN.equals(p.getKind())) {
                result.add(p);
            }
        }
        return result;
    }

    /** The parameters whose direction is not return. */
    public List getParametersWithoutReturnKind() {
        List result = new ArrayList();
        for (Iterator it = operation().getParameters().iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            // The exact complement of getReturnParameters, so together the two lists hold every
            // parameter once.
            if (!UParameterDirectionKind.RETURN.equals(p.getKind())) {
                result.add(p);
            }
        }
        return result;
    }

    /** The types of the return parameters. */
    public List getReturnTypes() {
        List result = new ArrayList();
        for (Iterator it = getReturnParameters().iterator(); it.hasNext();) {
            UClassifier t = ((UParameter) it.next()).getType();
            // Return parameters without a type are skipped, so this list can be shorter than
            // getReturnParameters.
            if (t != null) {
                result.add(t);
            }
        }
        return result;
    }

    /** Removes the return parameters. */
    public void removeReturnParameters() {
        for (Iterator it = getReturnParameters().iterator(); it.hasNext();) {
            // The loop runs over the new list built by getReturnParameters, not over the
            // operation's own parameter collection.
            new JSimpleParameter(entityStore, (UParameter) it.next()).remove();
        }
    }

    public void removeParameter(JUParameter parameter) {
        new JSimpleParameter(entityStore, parameter).remove();
    }

    public void removeAllParameters() {
        // Copying to an array first means the loop does not rely on the parameter collection
        // staying unchanged while parameters are removed.
        Object[] ps = operation().getParameters().toArray();
        for (int i = 0; i < ps.length; i++) {
            new JSimpleParameter(entityStore, (UParameter) ps[i]).remove();
        }
    }

    public boolean getAbstract() {
        return operation().isAbstract();
    }

    public void setAbstract(boolean isAbstract) {
        operation().setAbstract(isAbstract);
    }

    public void setOwnerScope(UScopeKind scope) {
        operation().setOwnerScope(scope);
    }

    public void setConcurrency(UCallConcurrencyKind concurrency) {
        operation().setConcurrency(concurrency);
    }

    /**
     * Visibility is set through the implementation class, so the element must be a
     * UModelElementImp.
     */
    public void setVisibility(UVisibilityKind visibility) {
        ((UModelElementImp) modelElement).setVisibility(visibility);
    }

    public void addRaisedSignal(UClassifier signal) {
        operation().addRaisedSignal(signal);
    }

    public void removeRepresentedOperationInv(UCollaboration collaboration) {
        operation().removeRepresentedOperationInv(collaboration);
        // Only a collaboration that still represents this operation is cleared, so one that
        // represents another operation keeps its link.
        if (collaboration.getRepresentedOperation() == operation()) {
            collaboration.setRepresentedOperation(null);
        }
    }

    // ---- language properties ----

    public boolean isJavaOperation() {
        // Any tagged value with the prefix counts, whatever its value.
        return SimpleClassifier.hasTagWithPrefix(modelElement, "jude.java.");
    }

    public boolean isCSharpOperation() {
        return SimpleClassifier.hasTagWithPrefix(modelElement, "jude.c_sharp.");
    }

    public boolean isCPlusOperation() {
        return SimpleClassifier.hasTagWithPrefix(modelElement, "jude.c_plus.");
    }

    private boolean tag(String t) {
        // Each flag getter below is true only when its tagged value reads as true for isTagTrue.
        return SimpleClassifier.isTagTrue(modelElement, t);
    }

    public boolean isNative() {
        return tag("jude.java.native");
    }

    public boolean isSynchronized() {
        return tag("jude.java.synchronized");
    }

    public boolean isStrictfp() {
        return tag("jude.java.strictfp");
    }

    public boolean isCPlusFriend() {
        return tag("jude.c_plus.friend");
    }

    public boolean isCPlusInline() {
        return tag("jude.c_plus.inline");
    }

    public boolean isCPlusConst() {
        return tag("jude.c_plus.const");
    }

    public boolean isCPlusConstReturn() {
        return tag("jude.c_plus.const_return");
    }

    public boolean isCPlusVirtual() {
        return tag("jude.c_plus.virtual");
    }

    public boolean isCPlusExplicit() {
        return tag("jude.c_plus.explicit");
    }

    public boolean isCSharpVirtual() {
        return tag("jude.c_sharp.virtual");
    }

    public boolean isExtern() {
        return tag("jude.c_sharp.extern");
    }

    public boolean isOverride() {
        return tag("jude.c_sharp.override");
    }

    public boolean isSealed() {
        return tag("jude.c_sharp.sealed");
    }

    public boolean isUnsafe() {
        return tag("jude.c_sharp.unsafe");
    }

    public boolean isInternal() {
        return tag("jude.c_sharp.internal");
    }

    public boolean isEvent() {
        return tag("jude.c_sharp.event");
    }

    public boolean isEventAdd() {
        return tag("jude.c_sharp.event_add");
    }

    public boolean isEventRemove() {
        return tag("jude.c_sharp.event_remove");
    }

    public boolean isIndexerGet() {
        return tag("jude.c_sharp.indexer_get");
    }

    public boolean isIndexerSet() {
        return tag("jude.c_sharp.indexer_set");
    }
}
