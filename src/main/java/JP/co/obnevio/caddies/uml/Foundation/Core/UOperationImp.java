/*
 * Keeps an operation's concurrency, type modifier and five lists, each created when the object is
 * built. Every setter, add and remove calls modify() first, even when an add then finds a
 * duplicate or a remove finds nothing. Adds skip an element the list already contains, so each
 * list holds entries that are distinct by equals. Removing an absent element leaves the list as it
 * was.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import java.util.List;

/**
 * Implementation of UOperation.
 */
public class UOperationImp extends UBehavioralFeatureImp implements UOperation {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; no default kind is chosen here.
     */
    private UCallConcurrencyKind concurrency;
    /** Empty unless set (the C++ generator writes it after the type name). */
    private String typeModifier = "";
    /**
     * The getters return these lists themselves, not copies, so callers that change them directly
     * go around modify() and the duplicate check.
     */
    private List methodsList = newList();
    private List preConditionsList = newList();
    private List postConditionsList = newList();
    private List representedOperationInvList = newList();
    private List operationInvList = newList();

    @Override
    public UCallConcurrencyKind getConcurrency() {
        return concurrency;
    }

    @Override
    public void setConcurrency(UCallConcurrencyKind concurrency) {
        modify();
        this.concurrency = concurrency;
    }

    @Override
    public String getTypeModifier() {
        return typeModifier;
    }

    @Override
    public void setTypeModifier(String modifier) {
        modify();
        // A null modifier is stored as given and replaces the empty default.
        this.typeModifier = modifier;
    }

    @Override
    public List getMethods() {
        return methodsList;
    }

    @Override
    public List getPreConditions() {
        return preConditionsList;
    }

    @Override
    public void addPreCondition(UConstraint constraint) {
        modify();
        // Adding the same constraint twice leaves one entry, though modify() has already run for
        // the second call.
        if (!preConditionsList.contains(constraint)) {
            preConditionsList.add(constraint);
        }
    }

    @Override
    public List getPostConditions() {
        return postConditionsList;
    }

    @Override
    public void addPostCondition(UConstraint constraint) {
        modify();
        if (!postConditionsList.contains(constraint)) {
            postConditionsList.add(constraint);
        }
    }

    @Override
    public List getRepresentedOperationInv() {
        return representedOperationInvList;
    }

    @Override
    public void addRepresentedOperationInv(UCollaboration collaboration) {
        modify();
        if (!representedOperationInvList.contains(collaboration)) {
            representedOperationInvList.add(collaboration);
        }
    }

    @Override
    public void removeRepresentedOperationInv(UCollaboration collaboration) {
        modify();
        // List.remove(Object) drops only the first equal entry; an absent or null argument changes
        // nothing.
        representedOperationInvList.remove(collaboration);
    }

    @Override
    public List getOperationInv() {
        return operationInvList;
    }

    @Override
    public void addOperationInv(UAction action) {
        modify();
        if (!operationInvList.contains(action)) {
            operationInvList.add(action);
        }
    }

    @Override
    public void removeOperationInv(UAction action) {
        modify();
        operationInvList.remove(action);
    }

    @Override
    public void removeAllOperationInv() {
        modify();
        // Empties only the action list; the other four lists are untouched.
        operationInvList.clear();
    }
}
