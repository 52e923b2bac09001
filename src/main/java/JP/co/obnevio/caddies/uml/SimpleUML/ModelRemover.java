/*
 * Removes an element and everything that depends on it in two phases. First a worklist walk takes
 * objects off a FIFO queue, and each new one is recorded once in an insertion-ordered set. It is
 * then unlinked from its surviving neighbours by detach, which queues further dependents through
 * later and addAll. Second, every recorded object that is a StateEditable and still in the entity
 * store is removed from it. The recorded set also serves as the visited set, so mutual references
 * end the walk instead of looping. Examples are an association and its ends, or a generalization
 * and both of its classifiers.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.undo.StateEditable;

/**
 * Removes a model element from the model: the element and everything that cannot exist without
 * it (owned elements, features, association ends and associations, relations that lose an end,
 * stereotypes, tagged values, presentations) are unlinked from the remaining model and taken out
 * of the entity store.
 */
final class ModelRemover {

    /**
     * Entity store of the model. It may be null, in which case drop leaves the store untouched and
     * only the unlinking takes effect.
     */
    private final EntityStore store;
    /**
     * Objects already detached, in the order they were first dequeued. This is the visited set
     * that stops repeat detaching, and also the order in which drop later removes entities from
     * the store.
     */
    private final Set removed = new LinkedHashSet();
    /**
     * FIFO worklist of objects still to detach. The same object may sit in it more than once; the
     * duplicate is skipped when dequeued.
     */
    private final List queue = new ArrayList();

    /**
     * Instances only come from remove, so each removal starts with an empty queue and an empty
     * removed set.
     */
    private ModelRemover(EntityStore store) {
        this.store = store;
    }

    /** Removes the element and what depends on it from the model and the store. */
    static void remove(EntityStore store, UModelElement element) {
        ModelRemover r = new ModelRemover(store);
        // The root is queued like any dependent, so it goes through the same dispatch in detach.
        r.queue.add(element);
        // Breadth-first walk: detaching one object can queue more, and the loop runs until nothing
        // new is reached.
        while (!r.queue.isEmpty()) {
            Object o = r.queue.remove(0);
            // Set.add returns false for an object already detached, so a second copy in the queue
            // is skipped. Trace: a class whose association end belongs to binary association A
            // queues A. A queues its ends E1 and E2. Detaching E1 tries to queue A again, but
            // later sees A in removed and ignores it.
            if (o != null && r.removed.add(o)) {
                r.detach(o);
            }
        }
        // Store removal waits until the walk is over, so every detach step runs while all entities
        // are still in the store. Entities leave in the order they were reached, starting with the
        // root.
        for (Iterator it = r.removed.iterator(); it.hasNext();) {
            r.drop(it.next());
        }
    }

    /**
     * Null links and objects already detached are ignored here. An object queued twice before it
     * is detached is filtered at dequeue instead.
     */
    private void later(Object o) {
        if (o != null && !removed.contains(o)) {
            queue.add(o);
        }
    }

    /**
     * Only entities the store holds and that are StateEditable are removed. Other reached objects
     * are unlinked but have nothing to take out of the store.
     */
    private void drop(Object entity) {
        if (store != null && entity instanceof StateEditable && store.containsEntity(entity)) {
            store.removeEntity((StateEditable) entity);
        }
    }

    /**
     * The first four kinds are handled alone and return. Other non-model-elements are recorded but
     * need no unlinking. A model element passes through every block below whose type it matches,
     * so one element can be unlinked in several roles.
     */
    private void detach(Object o) {
        if (o instanceof IUPresentation) {
            detachPresentation((IUPresentation) o);
            return;
        }
        if (o instanceof UElementOwnership) {
            // The ownership only leaves its namespace's list here; the owned element itself is
            // queued separately by detachCommon or by a namespace's owned-element loop.
            UElementOwnership ow = (UElementOwnership) o;
            if (ow.getNamespace() != null) {
                ow.getNamespace().removeOwnedElementOwnership(ow);
            }
            return;
        }
        if (o instanceof UTemplateParameter) {
            detachTemplateParameter((UTemplateParameter) o);
            return;
        }
        if (o instanceof UTemplateSignature) {
            UTemplateSignature s = (UTemplateSignature) o;
            // The signature's owned parameters and template bindings are queued, so each parameter
            // is unlinked by detachTemplateParameter and each binding by the UTemplateBinding
            // block.
            for (Iterator it = new ArrayList(s.getOwnedParameters()).iterator(); it.hasNext();) {
                later(it.next());
            }
            for (Iterator it = new ArrayList(s.getTemplateBindings()).iterator(); it.hasNext();) {
                later(it.next());
            }
            // The template's link is cleared only while it still points at this signature, so a
            // template that already holds another signature keeps it.
            if (s.getTemplate() != null && s.getTemplate().getOwnedTemplateSignature() == s) {
                s.getTemplate().setOwnedTemplateSignature(null);
            }
            return;
        }
        if (o instanceof UTemplateParameterSubstition) {
            UTemplateParameterSubstition sub = (UTemplateParameterSubstition) o;
            // A substitution only leaves its binding's list.
            if (sub.getTemplateBinding() != null) {
                sub.getTemplateBinding().removeParameterSubstition(sub);
            }
            return;
        }
        if (!(o instanceof UModelElement)) {
            return;
        }
        UModelElement e = (UModelElement) o;
        // Links every model element has (owner, stereotypes, tagged values, constraints, comments,
        // dependencies, behaviors, presentations) are handled first, before the kind-specific
        // blocks.
        detachCommon(e);
        if (e instanceof UNamespace) {
            // Owned elements are only queued here; they are unlinked when dequeued, so this loop
            // does not change the list it walks.
            for (Iterator it = ((UNamespace) e).getAllOwnedElements().iterator(); it.hasNext();) {
                later(it.next());
            }
        }
        if (e instanceof UDiagram) {
            // detachCommon skips presentations for diagrams, so a diagram's presentations are
            // queued through this call instead.
            for (Iterator it = new ArrayList(((UDiagram) e).getPresentations()).iterator(); it.hasNext();) {
                later(it.next());
            }
        }
        if (e instanceof UGeneralizableElement) {
            UGeneralizableElement g = (UGeneralizableElement) e;
            // Generalizations in both directions go. Each one, when dequeued, removes itself from
            // its subtype and its supertype in the UGeneralization block.
            addAll(g.getGeneralizations());
            addAll(g.getSpecializations());
        }
        if (e instanceof UTemplateableElement) {
            UTemplateableElement t = (UTemplateableElement) e;
            // later ignores a null signature, so an element without its own signature needs no
            // check.
            later(t.getOwnedTemplateSignature());
            addAll(t.getTemplateBinding());
        }
        if (e instanceof UClassifier) {
            detachClassifier((UClassifier) e);
        }
        if (e instanceof UFeature) {
            UFeature f = (UFeature) e;
            // Association ends are left out; detachAssociationEnd unlinks them from their type and
            // association instead.
            if (f.getOwner() != null && !(e instanceof UAssociationEnd)) {
                f.getOwner().removeFeature(f);
            }
        }
        // A structural feature leaves its type's list of typed elements, so the surviving type no
        // longer points at it. Association ends are again handled by detachAssociationEnd.
        if (e instanceof UStructuralFeature && ((UStructuralFeature) e).getType() != null
                && !(e instanceof UAssociationEnd)) {
            ((UStructuralFeature) e).getType().removeTypeInv(e);
        }
        if (e instanceof UBehavioralFeature) {
            // Parameters of an operation go with it; each parameter then unlinks itself from the
            // operation and from its type in the UParameter block.
            addAll(((UBehavioralFeature) e).getParameters());
        }
        if (e instanceof UObjectFlowState && ((UObjectFlowState) e).getType() != null) {
            // an object node's type lets it go; its classifier in state (no namespace's) typing no other node goes too
            UClassifier type = ((UObjectFlowState) e).getType();
            type.removeTypeInv(e);
            // Example: a classifier in state that types only this object node and has no namespace
            // has an empty list once the node is removed, so it is queued. One still typing
            // another node, or owned by a namespace, stays.
            if (type instanceof UClassifierInState && type.getNamespace() == null && type.getTypeInv().isEmpty()) {
                later(type);
            }
        }
        if (e instanceof UParameter) {
            UParameter p = (UParameter) e;
            if (p.getBehavioralFeature() != null) {
                p.getBehavioralFeature().removeParameter(p);
            }
            if (p.getType() != null) {
                p.getType().removeTypeInv(p);
            }
        }
        if (e instanceof UAssociationEnd) {
            // Type, association and role links of the end are handled in one place; see
            // detachAssociationEnd.
            detachAssociationEnd((UAssociationEnd) e);
        }
        if (e instanceof UConnectableElement) {
            // A connectable element's connector ends go with it.
            addAll(((UConnectableElement) e).getConnectorEnds());
        }
        if (e instanceof UProperty) {
            addAll(new SimpleProperty(store, e).getAllPartAndPortconnectorEnds());
        }
        // An association takes its ends and the connectors based on it with it. Its links survive
        // and only lose their association.
        if (e instanceof UAssociation) {
            UAssociation a = (UAssociation) e;
            addAll(a.getConnections());
            addAll(a.getConnectorInv());
            for (Iterator it = new ArrayList(a.getLinkInv()).iterator(); it.hasNext();) {
                ((ULink) it.next()).setAssociation(null);
            }
        }
        if (e instanceof UConnector) {
            // The connector leaves both its base association's list of connectors and its owner's
            // features.
            UConnector c = (UConnector) e;
            if (c.getBase() != null) {
                c.getBase().removeConnectorInv(c);
            }
            if (c.getOwner() != null) {
                c.getOwner().removeFeature(c);
            }
        }
        if (e instanceof UGeneralization) {
            UGeneralization g = (UGeneralization) e;
            if (g.getSubtype() != null) {
                g.getSubtype().removeGeneralization(g);
            }
            if (g.getSupertype() != null) {
                g.getSupertype().removeSpecialization(g);
            }
        }
        if (e instanceof UDependency) {
            // The dependency is removed from each client's and supplier's lists. Those elements
            // stay in the model.
            UDependency d = (UDependency) e;
            for (Iterator it = new ArrayList(d.getClient()).iterator(); it.hasNext();) {
                ((UModelElement) it.next()).removeClientDependency(d);
            }
            for (Iterator it = new ArrayList(d.getSupplier()).iterator(); it.hasNext();) {
                ((UModelElement) it.next()).removeSupplierDependency(d);
            }
        }
        if (e instanceof UComment) {
            // The comment is detached from every element it annotates; the annotated elements
            // stay.
            UComment c = (UComment) e;
            for (Iterator it = new ArrayList(c.getAnnotatedElement()).iterator(); it.hasNext();) {
                ((UModelElement) it.next()).removeAnnotatedElementInv(c);
            }
        }
        if (e instanceof UConstraint) {
            // Every element the constraint held keeps existing but loses the constraint.
            UConstraint c = (UConstraint) e;
            for (Iterator it = new ArrayList(c.getConstrainedElements()).iterator(); it.hasNext();) {
                ((UModelElement) it.next()).removeConstraint(c);
            }
        }
        if (e instanceof UStereotype) {
            // Elements carrying the stereotype stay and only lose it.
            UStereotype s = (UStereotype) e;
            for (Iterator it = new ArrayList(s.getExtendedElements()).iterator(); it.hasNext();) {
                ((UModelElement) it.next()).removeStereotype(s);
            }
        }
        if (e instanceof UTaggedValue) {
            UTaggedValue t = (UTaggedValue) e;
            // A tagged value is taken off the element that holds it.
            if (t.getInvTaggedValue() != null) {
                t.getInvTaggedValue().removeTaggedValue(t);
            }
        }
        // State machine, interaction, use case, link and template binding kinds are handled in
        // detachBehavior.
        detachBehavior(e);
    }

    /**
     * Queues each entry of a copy of the list, so the walk does not depend on later changes to the
     * element's own list.
     */
    private void addAll(List list) {
        for (Iterator it = new ArrayList(list).iterator(); it.hasNext();) {
            later(it.next());
        }
    }

    /** Ownership, stereotypes, tagged values, constraints, comments, dependencies, presentations. */
    private void detachCommon(UModelElement e) {
        // The ownership object is queued rather than unlinked here; when dequeued it removes
        // itself from its namespace.
        later(e.getNamespaceOwnership());
        addAll(e.getStereotypes());
        addAll(e.getTaggedValue());
        // A constraint is shared: it loses this element and is queued only when nothing else is
        // left constrained. Example: with elements e and f, removing e keeps it for f; with e
        // alone, the list becomes empty and it goes.
        for (Iterator it = new ArrayList(e.getConstraints()).iterator(); it.hasNext();) {
            UConstraint c = (UConstraint) it.next();
            c.removeConstrainedElement(e);
            if (c.getConstrainedElements().isEmpty()) {
                later(c);
            }
        }
        // Comments annotating the element are kept and only stop pointing at it.
        for (Iterator it = new ArrayList(e.getAnnotatedElementInv()).iterator(); it.hasNext();) {
            ((UComment) it.next()).removeAnnotatedElement(e);
        }
        // A dependency with other clients stays. Example: clients e and f, removing e leaves f, so
        // it is kept; with e alone the client list empties and the dependency is queued. Suppliers
        // follow the same rule below.
        for (Iterator it = new ArrayList(e.getClientDependencys()).iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            d.removeClient(e);
            if (d.getClient().isEmpty()) {
                later(d);
            }
        }
        for (Iterator it = new ArrayList(e.getSupplierDependencys()).iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            d.removeSupplier(e);
            if (d.getSupplier().isEmpty()) {
                later(d);
            }
        }
        // Behaviors attached to the element, such as state machines or activity graphs, go with
        // it.
        addAll(e.getBehavior());
        // Diagrams queue their presentations in detach instead.
        if (!(e instanceof UDiagram)) {
            addAll(e.getPresentations());
        }
    }

    private void detachClassifier(UClassifier c) {
        // Features (attributes, operations and the like) go with their classifier.
        addAll(c.getFeatures());
        for (Iterator it = new ArrayList(c.getAssociationEnds()).iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            // A classifier at an association end takes the whole association with it. An end with
            // no association is queued by itself.
            later(end.getAssociation() != null ? end.getAssociation() : end);
        }
        // Each element still typed by this classifier has its type cleared, checked against c so
        // an element that already points elsewhere keeps its type. Typed elements are not removed.
        for (Iterator it = new ArrayList(c.getTypeInv()).iterator(); it.hasNext();) {
            Object typed = it.next();
            if (typed instanceof UStructuralFeature && ((UStructuralFeature) typed).getType() == c) {
                ((UStructuralFeature) typed).setType(null);
            } else if (typed instanceof UParameter && ((UParameter) typed).getType() == c) {
                ((UParameter) typed).setType(null);
            } else if (typed instanceof UClassifierInState && ((UClassifierInState) typed).getType() == c) {
                ((UClassifierInState) typed).setType(null);
            } else if (typed instanceof UObjectFlowState && ((UObjectFlowState) typed).getType() == c) {
                ((UObjectFlowState) typed).setType(null);
            }
        }
        // The reverse list is emptied in one step once every typed element has been cleared.
        c.removeAllTypeInv();
        // Instances of this classifier stay and only lose it as a classifier.
        for (Iterator it = new ArrayList(c.getClassifierInv()).iterator(); it.hasNext();) {
            ((UInstance) it.next()).removeClassifier(c);
        }
        // Classifier roles based on it stay, with no base.
        for (Iterator it = new ArrayList(c.getBaseInv()).iterator(); it.hasNext();) {
            ((UClassifierRole) it.next()).setBase(null);
        }
        if (c instanceof UClassifierInState) {
            UClassifierInState cis = (UClassifierInState) c;
            // A classifier in state is itself a typed element: it leaves its type's list and the
            // states it refers to.
            if (cis.getType() != null) {
                cis.getType().removeTypeInv(cis);
            }
            for (Iterator it = new ArrayList(cis.getInStates()).iterator(); it.hasNext();) {
                ((UState) it.next()).removeInStateInv(cis);
            }
        }
        if (c instanceof UUseCase) {
            // A use case takes its include and extend relations in both directions, and its
            // extension points, with it.
            UUseCase u = (UUseCase) c;
            addAll(u.getInclude());
            addAll(u.getAdditionInvs());
            addAll(u.getExtend());
            addAll(u.getExtendBaseInv());
            addAll(u.getExtensionPoints());
        }
        if (c instanceof UInstance) {
            UInstance i = (UInstance) c;
            // Each link end of an instance queues its whole link, or the end by itself when it has
            // no link. Slots go too.
            for (Iterator it = new ArrayList(i.getAllLinkEnds()).iterator(); it.hasNext();) {
                ULinkEnd end = (ULinkEnd) it.next();
                later(end.getLink() != null ? end.getLink() : end);
            }
            addAll(i.getAllSlots());
        }
    }

    private void detachAssociationEnd(UAssociationEnd end) {
        if (end.getType() != null) {
            // The end leaves its type's list of association ends.
            end.getType().removeAssociationEnd(end);
        }
        addAll(end.getQualifiers());
        UAssociation a = end.getAssociation();
        if (a != null) {
            a.removeConnection(end);
            // An association left with fewer than two ends is queued. Example: a binary
            // association with E1 and E2 keeps one end after E1 goes, so it is queued and then
            // queues E2. A ternary association keeps two ends and survives.
            if (a.getConnections().size() < 2) {
                later(a);
            }
        }
        if (end instanceof UConnectorEnd) {
            // A connector end also leaves its role's list of connector ends.
            UConnectorEnd ce = (UConnectorEnd) end;
            if (ce.getRole() != null) {
                ce.getRole().removeConnectorEnd(ce);
            }
        }
    }

    /**
     * The parameter leaves its signature and its default element's reverse list. An owned
     * parametered element is queued to go with it.
     */
    private void detachTemplateParameter(UTemplateParameter p) {
        if (p.getSignatrue() != null) {
            p.getSignatrue().removeOwnedParameter(p);
        }
        if (p.getDefault() != null) {
            p.getDefault().removeDefaultInv(p);
        }
        if (p.getOwnedParameteredElement() != null) {
            later(p.getOwnedParameteredElement());
        }
    }

    private void detachBehavior(UModelElement e) {
        // A vertex leaves its container, and every transition into or out of it goes with it.
        if (e instanceof UStateVertex) {
            UStateVertex v = (UStateVertex) e;
            if (v.getContainer() != null) {
                v.getContainer().removeSubvertex(v);
            }
            addAll(v.getOutgoings());
            addAll(v.getIncomings());
        }
        if (e instanceof UCompositeState) {
            // Substates of a composite state go with it.
            addAll(((UCompositeState) e).getSubvertexes());
        }
        if (e instanceof UState) {
            UState s = (UState) e;
            // later skips null, so a state without entry, exit or do action needs no check.
            later(s.getEntry());
            later(s.getExit());
            later(s.getDoActivity());
            addAll(s.getInternalTransition());
        }
        if (e instanceof UTransition) {
            // A transition unlinks from both vertices, from a state holding it as internal, and
            // from its state machine. Its guard, trigger and effect are queued.
            UTransition t = (UTransition) e;
            if (t.getSource() != null) {
                t.getSource().removeOutgoing(t);
            }
            if (t.getTarget() != null) {
                t.getTarget().removeIncoming(t);
            }
            if (t.getInternalTransitionInv() != null) {
                t.getInternalTransitionInv().removeInternalTransition(t);
            }
            if (t.getStateMachine() != null) {
                t.getStateMachine().removeTransition(t);
            }
            later(t.getGuard());
            later(t.getTrigger());
            later(t.getEffect());
        }
        if (e instanceof UStateMachine) {
            // A state machine takes its top state, and through it every nested vertex, plus its
            // transitions. It is removed from its context's behaviors.
            UStateMachine m = (UStateMachine) e;
            later(m.getTop());
            addAll(m.getTransitions());
            if (m.getContext() != null) {
                m.getContext().removeBehavior(m);
            }
            if (m instanceof UActivityGraph) {
                // An activity graph's partitions go too.
                addAll(((UActivityGraph) m).getPartitions());
            }
        }
        if (e instanceof UPartition) {
            // A partition takes its subpartitions and leaves its parent partition and activity
            // graph.
            UPartition p = (UPartition) e;
            addAll(p.getSubGroup());
            if (p.getSuperPartition() != null) {
                p.getSuperPartition().removeSubGroup(p);
            }
            if (p.getActivityGraph() != null) {
                p.getActivityGraph().removePartition(p);
            }
        }
        if (e instanceof UMessage) {
            // A message unlinks from its interaction, sender, receiver, operand and communication
            // connector, and from the messages before and after it. Its action is queued.
            UMessage m = (UMessage) e;
            if (m.getInteraction() != null) {
                m.getInteraction().removeMessage(m);
            }
            if (m.getSender() != null) {
                m.getSender().removeSenderInv(m);
            }
            if (m.getReceiver() != null) {
                m.getReceiver().removeReceiverInv(m);
            }
            if (m.getOperand() != null) {
                m.getOperand().removeMessage(m);
            }
            if (m.getCommunicationConnection() != null) {
                m.getCommunicationConnection().removeMessage(m);
            }
            for (Iterator it = new ArrayList(m.getPredecessors()).iterator(); it.hasNext();) {
                ((UMessage) it.next()).removeSuccessor(m);
            }
            for (Iterator it = new ArrayList(m.getSuccessors()).iterator(); it.hasNext();) {
                ((UMessage) it.next()).removePredecessor(m);
            }
            later(m.getAction());
        }
        if (e instanceof UMessageEnd) {
            UMessageEnd me = (UMessageEnd) e;
            // Every message sent or received at this end is queued.
            addAll(me.getSenderInvs());
            addAll(me.getReceiverInvs());
        }
        if (e instanceof UAction) {
            // An action leaves the operation it calls, and its arguments go with it.
            UAction a = (UAction) e;
            if (a.getOperation() != null) {
                a.getOperation().removeOperationInv(a);
            }
            addAll(a.getActualArguments());
        }
        if (e instanceof UInteractionFragment) {
            // A fragment is taken off the lifelines covering it and out of its enclosing operand
            // or interaction.
            UInteractionFragment f = (UInteractionFragment) e;
            for (Iterator it = new ArrayList(f.getCovereds()).iterator(); it.hasNext();) {
                ((UClassifierRole) it.next()).removeConveredBy(f);
            }
            if (f.getEnclosingOperand() != null) {
                f.getEnclosingOperand().removeFragment(f);
            }
            if (f.getEnclosingInteraction() != null) {
                f.getEnclosingInteraction().removeFragment(f);
            }
        }
        if (e instanceof UCombinedFragment) {
            // Operands of a combined fragment go with it; each operand then takes its own
            // fragments and guard.
            addAll(((UCombinedFragment) e).getOperands());
        }
        if (e instanceof UInteractionOperand) {
            UInteractionOperand op = (UInteractionOperand) e;
            if (op.getEnclosingFragment() != null) {
                op.getEnclosingFragment().removeOperand(op);
            }
            addAll(op.getFragments());
            later(op.getGuard());
        }
        if (e instanceof UInteraction) {
            // An interaction takes its messages, fragments and formal gates and leaves its
            // context.
            UInteraction i = (UInteraction) e;
            addAll(i.getMessages());
            addAll(i.getFragments());
            addAll(i.getAllFormalGates());
            if (i.getContext() != null) {
                i.getContext().removeInteraction(i);
            }
        }
        if (e instanceof UInclude) {
            // An include leaves both its base and its addition use case.
            UInclude inc = (UInclude) e;
            if (inc.getBase() != null) {
                inc.getBase().removeInclude(inc);
            }
            if (inc.getAddition() != null) {
                inc.getAddition().removeAdditionInv(inc);
            }
        }
        if (e instanceof UExtend) {
            // An extend leaves its base, its extension and the extension points it names.
            UExtend ext = (UExtend) e;
            if (ext.getBase() != null) {
                ext.getBase().removeExtendBaseInv(ext);
            }
            if (ext.getExtension() != null) {
                ext.getExtension().removeExtend(ext);
            }
            for (Iterator it = new ArrayList(ext.getLocations()).iterator(); it.hasNext();) {
                ((UExtensionPoint) it.next()).removeExtendInv(ext);
            }
        }
        if (e instanceof UExtensionPoint) {
            // An extension point leaves its use case, and extends naming it drop it from their
            // locations.
            UExtensionPoint p = (UExtensionPoint) e;
            if (p.getUseCase() != null) {
                p.getUseCase().removeExtensionPoint(p);
            }
            for (Iterator it = new ArrayList(p.getExtendInv()).iterator(); it.hasNext();) {
                ((UExtend) it.next()).removeLocation(p);
            }
        }
        if (e instanceof ULink) {
            // A link takes its link ends with it and drops its association.
            addAll(((ULink) e).getConnections());
            if (((ULink) e).getAssociation() != null) {
                ((ULink) e).setAssociation(null);
            }
        }
        if (e instanceof ULinkEnd) {
            // A link end leaves its instance and its link.
            ULinkEnd end = (ULinkEnd) e;
            if (end.getInstance() != null) {
                end.getInstance().removeLinkEnd(end);
            }
            if (end.getLink() != null) {
                end.getLink().removeConnection(end);
            }
        }
        if (e instanceof UTemplateBinding) {
            // A binding leaves its bound element and signature, and its parameter substitutions go
            // with it.
            UTemplateBinding b = (UTemplateBinding) e;
            if (b.getBoundElement() != null) {
                b.getBoundElement().removeTemplateBinding(b);
            }
            if (b.getSignature() != null) {
                b.getSignature().removeTemplateBinding(b);
            }
            addAll(b.getParameterSubstition());
        }
    }

    private void detachPresentation(IUPresentation p) {
        // Presentations that list this one among their servers go with it. A client that does not
        // list it is left alone.
        for (Iterator it = new ArrayList(p.getClients()).iterator(); it.hasNext();) {
            IUPresentation c = (IUPresentation) it.next();
            if (c.getServers().contains(p)) {
                later(c);
            }
        }
        // The presentation is then separated from its container and from its model element and
        // diagram.
        p.isolate();
        JomtPresentation.clearRelationWithContainer(p);
        if (p.getModel() != null) {
            p.getModel().removePresentation(p);
        }
        if (p.getDiagram() != null) {
            p.getDiagram().removePresentation(p);
        }
    }
}
