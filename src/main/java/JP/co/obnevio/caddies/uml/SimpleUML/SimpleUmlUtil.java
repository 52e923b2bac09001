/*
 * Finds the editing helper for a model element and answers a few questions about elements that the
 * helpers and the paste logic need. A single static entity store, set with setEntityStore and
 * dropped with clear, is read by getSimpleUml and doCopyModel, so it should be set before helpers
 * are requested. getSimpleUml walks one long chain of instanceof tests from the most specific
 * kinds to the most general and builds a new helper bound to that store. The remaining static
 * methods parse visibility marks, recognise interface realizations and usages, decide whether a
 * pasted presentation needs its own copy of the model element, and look up attributes or
 * operations by name and signature.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.Role;

/**
 * Finds the editing helper (a Simple* class) of a model element, working on the entity store set
 * with setEntityStore (the store of the project being edited).
 */
public class SimpleUmlUtil {

    /**
     * One process-wide value shared by every caller. getSimpleUml copies it into each helper it
     * creates, so replacing it later does not move helpers that already exist to the new store.
     */
    private static EntityStore entityStore;

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private SimpleUmlUtil() {
    }

    /** Sets the store the helpers returned by getSimpleUml work on. */
    public static void setEntityStore(EntityStore store) {
        // Replaces any earlier store without further checks; helpers created before this call keep
        // the store they were given.
        entityStore = store;
    }

    /**
     * Returns null before the first setEntityStore and after clear.
     */
    public static EntityStore getEntityStore() {
        return entityStore;
    }

    /** Forgets the store (when the project is closed). */
    public static void clear() {
        // After this, getSimpleUml hands out helpers with a null store, whose addEntity and
        // removeEntity do nothing, and doCopyModel no longer checks whether an element belongs to
        // the project.
        entityStore = null;
    }

    /** The visibility written as "+", "#", "-" or "~" (or its name); public for anything else. */
    public static UVisibilityKind getVisibilityKind(String s) {
        // The literal is always the receiver of equals, so a null argument is accepted and falls
        // through to PUBLIC. Matching is exact and case-sensitive: "#" gives PROTECTED, but
        // "Private", "+", "public", "" and null all give PUBLIC.
        if ("-".equals(s) || "private".equals(s)) {
            return UVisibilityKind.PRIVATE;
        }
        if ("#".equals(s) || "protected".equals(s)) {
            return UVisibilityKind.PROTECTED;
        }
        if ("~".equals(s) || "package".equals(s)) {
            return UVisibilityKind.PACKAGE;
        }
        return UVisibilityKind.PUBLIC;
    }

    /**
     * Whether the dependency is a realization or usage whose supplier is an interface (the
     * relation that an interface drawn as a ball or socket stands for).
     */
    public static boolean isDependencyBetweenCombinedInterface(UDependency dependency) {
        // A null dependency, or one with no supplier or no client, is never treated as an
        // interface relation. Only the first supplier is examined; any further suppliers are
        // ignored.
        if (dependency == null || dependency.getSupplier().isEmpty() || dependency.getClient().isEmpty()) {
            return false;
        }
        Object supplier = dependency.getSupplier().get(0);
        // Because && binds tighter than ||, the supplier qualifies if it is a UInterface, or if it
        // is a classifier carrying the stereotype "interface".
        boolean isInterface = supplier instanceof UInterface
                || supplier instanceof UClassifier
                && SimpleModelElement.containsSpecifiedStereotype((UClassifier) supplier, "interface");
        if (!isInterface) {
            return false;
        }
        // A usage qualifies on its type alone. Any other dependency also needs the "realize"
        // stereotype, so a plain dependency that points at an interface yields false.
        return dependency instanceof UUsage
                || SimpleModelElement.containsSpecifiedStereotype(dependency, "realize");
    }

    /**
     * Whether pasting the presentation into the diagram needs a copy of its model element: the
     * elements that belong to one diagram (states, transitions, partitions, messages, lifelines,
     * fragments, notes, mind map topics...) are copied, as is any element of another project;
     * classifiers, packages and their relations are shared between diagrams.
     */
    public static boolean doCopyModel(UDiagram diagram, IUPresentation presentation) {
        // A presentation with no model element has nothing to copy, so it is pasted as it is.
        UModelElement model = presentation.getModel();
        if (model == null) {
            return false;
        }
        // If a store is set and the element is not in it, the element comes from elsewhere and is
        // always copied. With no store set, this test is skipped and only the type list below
        // decides.
        if (entityStore != null && !entityStore.containsEntity(model)) {
            return true;
        }
        // Any type not listed, such as a class or a package, returns false, so the pasted
        // presentation refers to the same model element as the original.
        return model instanceof JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex
                || model instanceof UTransition || model instanceof UPartition
                || model instanceof UMessage || model instanceof UClassifierRole
                || model instanceof UAssociationRole || model instanceof UInteractionFragment
                || model instanceof UGate || model instanceof UComment
                || model instanceof UClassifierInState || model instanceof UInstance
                || model instanceof ULink || model instanceof UConstraint;
    }

    /** The helper of the element (null for null). */
    public static SimpleUml getSimpleUml(UElement e) {
        // The store is read once, so every branch below hands the same value to the helper even if
        // setEntityStore is called concurrently. Each call creates a new helper and nothing is
        // cached, so two calls for the same element return two distinct objects.
        EntityStore s = entityStore;
        if (e == null) {
            return null;
        }
        // diagrams
        if (e instanceof UDiagram) {
            UDiagram d = (UDiagram) e;
            // Within each group, tests run from the most specific kind to the most general, and
            // the first match wins. Moving a test below a more general one would silently give
            // that type the general helper.
            if (e instanceof RiskControlMatrix) {
                return new SimpleRiskControlMatrix(s, d);
            }
            if (e instanceof UMatrixDiagram) {
                return new SimpleMatrixDiagram(s, d);
            }
            if (e instanceof UModelElementTable) {
                return new SimpleUModelElementTable(s, d);
            }
            if (e instanceof UERDiagram) {
                return new SimpleERDiagram(s, d);
            }
            if (e instanceof UMindMapDiagram) {
                return new SimpleMindMapDiagram(s, d);
            }
            if (e instanceof UActivityDiagram) {
                return new SimpleActivityDiagram(s, d);
            }
            if (e instanceof UStateChartDiagram) {
                return new SimpleStateChartDiagram(s, d);
            }
            if (e instanceof USequenceDiagram) {
                return new SimpleSequenceDiagram(s, d);
            }
            if (e instanceof UCollaborationDiagram) {
                return new SimpleCollaborationDiagram(s, d);
            }
            if (e instanceof UInteractionDiagram) {
                return new SimpleInteractionDiagram(s, d);
            }
            // Any diagram not matched above still gets the generic diagram helper, so diagrams
            // never fall through to the tests that follow.
            return new SimpleDiagram(s, d);
        }
        // ER
        if (e instanceof EREntity) {
            // ER element kinds are tested before the business and UML kinds, so an ER element that
            // also matches a later test gets its ER helper.
            return new SimpleEREntity(s, (EREntity) e);
        }
        if (e instanceof ERAttribute) {
            return new SimpleERAttribute(s, (ERAttribute) e);
        }
        if (e instanceof ERIndex) {
            return new SimpleERIndex(s, (ERIndex) e);
        }
        if (e instanceof ERRelationship) {
            return new SimpleERRelationship(s, (ERRelationship) e);
        }
        if (e instanceof ERRelationshipEnd) {
            return new SimpleERRelationshipEnd(s, (ERRelationshipEnd) e);
        }
        if (e instanceof ERSubtypeRelationship) {
            return new SimpleERSubtypeRelationship(s, (ERSubtypeRelationship) e);
        }
        // business
        if (e instanceof Business) {
            // The business kinds are cast to UModelElement, so an object of one of these types
            // that is not a UModelElement would throw ClassCastException here.
            return new SimpleBusiness(s, (UModelElement) e);
        }
        if (e instanceof Risk) {
            return new SimpleRisk(s, (UModelElement) e);
        }
        if (e instanceof Role) {
            return new SimpleRole(s, (UModelElement) e);
        }
        if (e instanceof Employee) {
            return new SimpleEmployee(s, (UModelElement) e);
        }
        if (e instanceof Organization) {
            return new SimpleOrganization(s, (UModelElement) e);
        }
        // packages
        if (e instanceof UModel) {
            // UModel and USubsystem are tested before UPackage, so an element that is both one of
            // them and a UPackage gets the more specific helper.
            return new SimpleModel(s, (UModel) e);
        }
        if (e instanceof USubsystem) {
            return new SimpleSubsystem(s, (USubsystem) e);
        }
        if (e instanceof UPackage) {
            return new SimplePackage(s, (UPackage) e);
        }
        // classifiers
        if (e instanceof UAssociationClass) {
            // This test comes before the UClassifier and UAssociation tests, so an association
            // class never reaches SimpleClass or SimpleAssociation.
            return new SimpleAssociationClass(s, (UAssociationClass) e);
        }
        if (e instanceof UClassifierInState) {
            return new SimpleClassifierInState(s, (UClassifierInState) e);
        }
        if (e instanceof UClassifierRole) {
            return new SimpleClassifierRole(s, (UClassifierRole) e);
        }
        if (e instanceof UUseCase) {
            return new SimpleUseCase(s, (UUseCase) e);
        }
        if (e instanceof UComponent) {
            return new SimpleComponent(s, (UComponent) e);
        }
        if (e instanceof UNode) {
            return new SimpleNode(s, (UNode) e);
        }
        if (e instanceof UArtifact) {
            return new SimpleArtifact(s, (UArtifact) e);
        }
        if (e instanceof UInterface) {
            return new SimpleInterface(s, (UInterface) e);
        }
        if (e instanceof UClassifier) {
            // Every UClassifier not matched by the kinds above is treated as a class.
            return new SimpleClass(s, (UClassifier) e);
        }
        // instances
        if (e instanceof UObject) {
            // The cast to UInstance means a UObject must also be a UInstance. The three specific
            // instance kinds are tested before the general UInstance test.
            return new SimpleObject(s, (UInstance) e);
        }
        if (e instanceof UComponentInstance) {
            return new SimpleComponentInstance(s, (UInstance) e);
        }
        if (e instanceof UNodeInstance) {
            return new SimpleNodeInstance(s, (UInstance) e);
        }
        if (e instanceof UInstance) {
            return new SimpleInstance(s, (UInstance) e);
        }
        // features
        if (e instanceof UPort) {
            // UPort comes before UAttribute, and UAssociationEndRole before UAssociationEnd, so
            // the more specific feature kinds get their own helpers.
            return new SimplePort(s, (UPort) e);
        }
        if (e instanceof UAttribute) {
            return new SimpleAttribute(s, (UAttribute) e);
        }
        if (e instanceof UConnectorEnd) {
            return new SimpleConnectorEnd(s, (UConnectorEnd) e);
        }
        if (e instanceof UAssociationEndRole) {
            return new SimpleAssociationEndRole(s, (UAssociationEnd) e);
        }
        if (e instanceof UAssociationEnd) {
            return new SimpleAssociationEnd(s, (UAssociationEnd) e);
        }
        if (e instanceof UProperty) {
            return new SimpleProperty(s, (UProperty) e);
        }
        if (e instanceof UOperation) {
            return new SimpleOperation(s, (UOperation) e);
        }
        if (e instanceof UParameter) {
            // Parameters get JSimpleParameter rather than a Simple-prefixed helper.
            return new JSimpleParameter(s, (UParameter) e);
        }
        // relations
        if (e instanceof UConnector) {
            return new SimpleConnector(s, (UConnector) e);
        }
        // UAssociationRole is tested before UAssociation, and UUsage before UDependency, so roles
        // and usages get their own helpers instead of the general relation helper.
        if (e instanceof UAssociationRole) {
            return new SimpleAssociationRole(s, (UAssociation) e);
        }
        if (e instanceof UAssociation) {
            return new SimpleAssociation(s, (UAssociation) e);
        }
        if (e instanceof UGeneralization) {
            return new SimpleGeneralization(s, (UGeneralization) e);
        }
        if (e instanceof UUsage) {
            return new SimpleUsage(s, (UDependency) e);
        }
        if (e instanceof UDependency) {
            return new SimpleDependency(s, (UDependency) e);
        }
        if (e instanceof UTemplateBinding) {
            return new SimpleTemplateBinding(s, (UTemplateBinding) e);
        }
        if (e instanceof UInclude) {
            return new SimpleInclude(s, (UInclude) e);
        }
        if (e instanceof UExtend) {
            return new SimpleExtend(s, (UExtend) e);
        }
        if (e instanceof UExtensionPoint) {
            return new SimpleExtensionPoint(s, (UExtensionPoint) e);
        }
        // annotations
        if (e instanceof UComment) {
            return new SimpleComment(s, (UComment) e);
        }
        // Time and duration constraints are tested before the general UConstraint, which catches
        // any other constraint.
        if (e instanceof UTimeConstraint) {
            return new SimpleTimeConstraint(s, (UConstraint) e);
        }
        if (e instanceof UDurationConstraint) {
            return new SimpleDurationConstraint(s, (UConstraint) e);
        }
        if (e instanceof UConstraint) {
            return new SimpleConstraint(s, (UConstraint) e);
        }
        if (e instanceof UStereotype) {
            return new JSimpleStereotype(s, (UStereotype) e);
        }
        if (e instanceof UTaggedValue) {
            return new SimpleTaggedValue(s, (UTaggedValue) e);
        }
        // state machines and activities
        if (e instanceof UActivityParameterNode) {
            // Every state kind here is passed as UState. The activity-specific states and the
            // submachine and composite states are tested before UState, which catches any state
            // not matched earlier.
            return new SimpleActivityParameterNode(s, (UState) e);
        }
        if (e instanceof UObjectFlowState) {
            return new SimpleObjectFlowState(s, (UState) e);
        }
        if (e instanceof UActionState) {
            return new SimpleActionState(s, (UState) e);
        }
        if (e instanceof USubactivityState) {
            return new SimpleSubactivityState(s, (UState) e);
        }
        if (e instanceof USubmachineState) {
            return new SimpleSubmachineState(s, (UState) e);
        }
        if (e instanceof UCompositeState) {
            return new SimpleCompositeState(s, (UState) e);
        }
        if (e instanceof UFinalState) {
            return new SimpleFinalState(s, (UState) e);
        }
        if (e instanceof USimpleState) {
            return new SimpleSimpleState(s, (UState) e);
        }
        if (e instanceof UState) {
            return new SimpleState(s, (UState) e);
        }
        // UPseudostate and UStubState come after UState, so an element that is both a UState and
        // one of these gets SimpleState.
        if (e instanceof UPseudostate) {
            return new SimplePseudoState(s, (UPseudostate) e);
        }
        if (e instanceof UStubState) {
            return new SimpleStubState(s, (UStubState) e);
        }
        if (e instanceof UTransition) {
            return new SimpleTransition(s, (UTransition) e);
        }
        if (e instanceof UPartition) {
            return new SimplePartition(s, (UPartition) e);
        }
        // UActivityGraph is tested before UStateMachine, so activity graphs get their own helper.
        if (e instanceof UActivityGraph) {
            return new SimpleActivityGraph(s, (UStateMachine) e);
        }
        if (e instanceof UStateMachine) {
            return new SimpleStateMachine(s, (UStateMachine) e);
        }
        if (e instanceof UAction) {
            return new SimpleAction(s, (UAction) e);
        }
        // interactions
        if (e instanceof UMessage) {
            return new SimpleMessage(s, (UMessage) e);
        }
        if (e instanceof UCombinedFragment) {
            // The four fragment kinds are tested before the general UInteractionFragment, which
            // catches any other fragment.
            return new SimpleCombinedFragment(s, (UInteractionFragment) e);
        }
        if (e instanceof UInteractionOperand) {
            return new SimpleInteractionOperand(s, (UInteractionFragment) e);
        }
        if (e instanceof UInteractionUse) {
            return new SimpleInteractionUse(s, (UInteractionFragment) e);
        }
        if (e instanceof UStateInvariant) {
            return new SimpleStateInvariant(s, (UInteractionFragment) e);
        }
        if (e instanceof UInteractionFragment) {
            return new SimpleInteractionFragment(s, (UInteractionFragment) e);
        }
        if (e instanceof UGate) {
            return new SimpleGate(s, (UGate) e);
        }
        if (e instanceof ULinkEnd) {
            // ULinkEnd is tested before ULink, so link ends are not treated as links.
            return new SimpleLinkEnd(s, (ULinkEnd) e);
        }
        if (e instanceof ULink) {
            return new SimpleLink(s, (ULink) e);
        }
        if (e instanceof UAttributeLink) {
            return new SimpleAttributeLink(s, (UAttributeLink) e);
        }
        // templates
        if (e instanceof UClassifierTemplateParameter) {
            // UClassifierTemplateParameter is tested before the general UTemplateParameter.
            return new SimpleClassifierTemplateParameter(s, (UTemplateParameter) e);
        }
        if (e instanceof UTemplateParameter) {
            return new SimpleTemplateParameter(s, (UTemplateParameter) e);
        }
        if (e instanceof UTemplateSignature) {
            return new SimpleTemplateSignature(s, (UTemplateSignature) e);
        }
        if (e instanceof UTemplateParameterSubstition) {
            return new SimpleTemplateParameterSubstition(s, (UTemplateParameterSubstition) e);
        }
        if (e instanceof UNamespace) {
            // UNamespace, then UModelElement, then the plain base class act as fallbacks, so every
            // non-null element gets a helper and null is returned only for null input.
            return new SimpleNamespace(s, (UNamespace) e);
        }
        if (e instanceof UModelElement) {
            return new SimpleModelElement(s, (UModelElement) e);
        }
        // The plain helper returns empty parameter and dependency maps, and its remove takes out
        // only the element itself.
        return new SimpleUml(s, e);
    }

    /** Whether the classifier has an attribute with the name. */
    public static boolean hasEquivalentAttribute(UClassifier classifier, String name) {
        // A linear scan of the structural features in which only UAttribute instances count. The
        // name must match exactly, so with an attribute "id", a search for "ID" returns false.
        for (java.util.Iterator it = classifier.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UAttribute && ((UAttribute) f).getNameString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the classifier has an operation with the name whose in parameters have the given
     * type names and array dimensions ("[]" per dimension), in order.
     */
    public static boolean hasEquivalentOperation(UClassifier classifier, String name, String[] typeNames,
            String[] dimensions) {
        // Operations are scanned in order. Other behavioural features, and operations with a
        // different name, are skipped, so every overload with the name gets a chance to match.
        for (java.util.Iterator it = classifier.getBehavioralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            if (!(f instanceof UOperation) || !((UOperation) f).getNameString().equals(name)) {
                continue;
            }
            // All parameters except return ones are kept, in declaration order. For foo(int a,
            // String[] b) returning int, the list is [a, b], which matches typeNames {"int",
            // "String"} and dimensions {null, "[]"}.
            java.util.List params = new java.util.ArrayList();
            for (java.util.Iterator p = ((UOperation) f).getParameters().iterator(); p.hasNext();) {
                UParameter param = (UParameter) p.next();
                // The constant is the receiver of equals, so a parameter whose kind is null counts
                // as an ordinary parameter.
                if (!JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind.RETURN.equals(param.getKind())) {
                    params.add(param);
                }
            }
            // typeNames must not be null because its length is read. An empty array matches only
            // operations with no non-return parameters.
            if (params.size() != typeNames.length) {
                continue;
            }
            boolean same = true;
            for (int i = 0; i < typeNames.length && same; i++) {
                UParameter param = (UParameter) params.get(i);
                // An untyped parameter compares as the empty string, so it matches only the type
                // name "".
                String type = param.getType() == null ? "" : param.getType().getNameString();
                // The dimension count is the number of multiplicity ranges of a JUParameter that
                // has a multiplicity. Any other parameter counts as 0 dimensions.
                int dims = param instanceof JP.co.obnevio.caddies.uml.java.JUParameter
                        && ((JP.co.obnevio.caddies.uml.java.JUParameter) param).getMultiplicity() != null
                        ? ((JP.co.obnevio.caddies.uml.java.JUParameter) param).getMultiplicity().getMultiplicityRanges().size() : 0;
                // Each "[]" is two characters, so "[][]" gives 2, and integer division turns a
                // stray "[" into 0. A null array or null entry means 0. A non-null dimensions
                // array shorter than typeNames throws ArrayIndexOutOfBoundsException.
                int wanted = dimensions == null || dimensions[i] == null ? 0 : dimensions[i].length() / 2;
                // Both the type name and the dimension count must match. A false value ends the
                // loop at the first mismatching parameter.
                same = type.equals(typeNames[i]) && dims == wanted;
            }
            // The first overload whose whole signature matches returns true. Otherwise the scan
            // moves on to the next operation, and false comes only after all of them fail.
            if (same) {
                return true;
            }
        }
        return false;
    }
}
