/*
 * Declares an operation: a behavioural feature that can also act as a parameterable element. It
 * carries abstract and leaf flags, a call concurrency kind and a type modifier string. It also
 * keeps lists of methods, preconditions, postconditions, collaborations and actions. Constraints
 * can only be added through this interface, while the collaboration and action links can also be
 * removed.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import java.util.List;

/**
 * UOperation.
 */
public interface UOperation extends UBehavioralFeature, UParameterableElement {

    boolean isAbstract();

    void setAbstract(boolean isAbstract);

    boolean isLeaf();

    void setLeaf(boolean isLeaf);

    UCallConcurrencyKind getConcurrency();

    void setConcurrency(UCallConcurrencyKind concurrency);

    String getTypeModifier();

    void setTypeModifier(String modifier);

    /**
     * No add or remove is declared for methods, only this getter.
     */
    List getMethods();

    List getPreConditions();

    void addPreCondition(UConstraint constraint);

    List getPostConditions();

    void addPostCondition(UConstraint constraint);

    List getRepresentedOperationInv();

    void addRepresentedOperationInv(UCollaboration collaboration);

    void removeRepresentedOperationInv(UCollaboration collaboration);

    List getOperationInv();

    void addOperationInv(UAction action);

    void removeOperationInv(UAction action);

    void removeAllOperationInv();
}
