package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JOptionPane;
import javax.swing.undo.StateEditable;

/**
 * Completes a paste: the pasted presentations show clones of the copied model elements (the map
 * of the paste holds original to clone and clone to original), and the clones have their own
 * values but none of the relations of their originals. This puts the clones in place (the
 * namespace of the diagram or of the pasted container, the state machine of a state or activity
 * diagram, the interaction of an interaction diagram), gives them the details and features of
 * their originals, and connects the pasted relations, transitions and messages to the pasted
 * ends (or to the original ends that were not pasted).
 */
public final class PasteModelUtil {

    private static final PasteModelUtil INSTANCE = new PasteModelUtil();

    /** The value types typeHere made, by the pasted features' types they stand for. */
    private static final Map MADE = new WeakHashMap();

    private PasteModelUtil() {
    }

    public static PasteModelUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Asks whether the paste goes on without the elements that cannot be pasted here (a second
     * initial state, a history state, stub states, submachine and subactivity states without
     * their machines, swimlanes).
     *
     * @return true to paste without them (also when there are none), false to paste nothing
     */
    public boolean confirmRemoval(boolean initialState, boolean activityInitialState,
            boolean history, boolean stub, boolean submachine, boolean subactivity,
            boolean swimlane) {
        if (!(initialState || activityInitialState || history || stub || submachine
                || subactivity || swimlane) || MessageDialogs.isQuiet()) {
            return true;
        }
        return MessageDialogs.askConfirm("app", "confirm_paste_without_unpastable.message")
                == JOptionPane.YES_OPTION;
    }

    /**
     * A copy of a dependency (a usage for a usage) between the same clients and suppliers, with
     * its name and details.
     */
    public static UModelElement cloneDependency(UDependency dependency) {
        EntityStore store = store();
        // its ends as at the copy (a delete since cuts them)
        dependency = (UDependency) AppContext.clipboard.asCopied(dependency);
        List suppliers = dependency.getSupplier();
        List clients = dependency.getClient();
        UModelElement supplier = suppliers.isEmpty() ? null : (UModelElement) suppliers.get(0);
        UModelElement client = clients.isEmpty() ? null : (UModelElement) clients.get(0);
        UDependency copy = dependency instanceof UUsage
                ? new SimpleUsage(store).createUsage(client, supplier)
                : new SimpleDependency(store).createDependency(client, supplier);
        // without the copied client's owner: it goes where the paste puts the others (relinkAdditionalModels)
        new SimpleModelElement(store, copy).setNamespace(null, copy);
        for (int i = 1; i < suppliers.size(); i++) {
            UModelElement s = (UModelElement) suppliers.get(i);
            copy.addSupplier(s);
            s.addSupplierDependency(copy);
        }
        for (int i = 1; i < clients.size(); i++) {
            UModelElement c = (UModelElement) clients.get(i);
            copy.addClient(c);
            c.addClientDependency(copy);
        }
        copy.setNameString(dependency.getNameString());
        CloneMappings.copyDetails(copy, dependency);
        return copy;
    }

    /**
     * Makes the name of a pasted element unique among the elements of its kind in the namespace
     * it goes to (the diagram's owner): a trailing number is counted up, else one is appended.
     */
    public UModelElement incrementName(UDiagram diagram, UModelElement clone) {
        if (!(clone instanceof UClassifier || clone instanceof UNamespace
                || clone instanceof UStateVertex || clone instanceof UInstance)
                || clone.getNameString() == null || clone.getNameString().length() == 0) {
            return clone;
        }
        UNamespace ns = targetNamespace(diagram);
        List inUse = ns != null ? new ArrayList(ns.getAllOwnedElements()) : new ArrayList();
        // states, actions and processes hang from the top state of the diagram's machine
        UStateMachine machine = diagram instanceof UStateChartDiagram
                ? ((UStateChartDiagram) diagram).getStateMachine() : null;
        if (machine != null && machine.getTop() instanceof UCompositeState) {
            inUse.addAll(((UCompositeState) machine.getTop()).getSubvertexes(true));
        }
        // and the other clones of this paste, not placed yet, but those drawn inside a pasted
        // container: they go to its namespace and get their names there (relinkAdditionalModels)
        for (Iterator it = store().entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UStateVertex ? ((UStateVertex) o).getContainer() == null
                    : o instanceof UModelElement && ((UModelElement) o).getNamespace() == null
                            && !(pastedContainer((UModelElement) o) instanceof UNamespace)) {
                inUse.add(o);
            }
        }
        return countUp(clone, inUse);
    }

    /**
     * A trailing number of the clone's name is counted up, else one is appended, while an element
     * of its kind in use has the name.
     */
    static UModelElement countUp(UModelElement clone, List inUse) {
        return countUp(clone, inUse, false);
    }

    /**
     * As countUp; byNameGroup, also while an element of its naming group (a package for a
     * classifier) in use has the name, as the name rule (UModelElementImp.ensureWellFormed) has it.
     */
    static UModelElement countUp(UModelElement clone, List inUse, boolean byNameGroup) {
        Set used = new HashSet();
        for (Iterator it = inUse.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != clone && (o.getClass() == clone.getClass()
                    || byNameGroup && UModelElementImp.isOfOneNameGroup(o, clone))) {
                used.add(((UModelElement) o).getNameString());
            }
        }
        String name = clone.getNameString();
        if (!used.contains(name)) {
            return clone;
        }
        int digits = name.length();
        while (digits > 0 && Character.isDigit(name.charAt(digits - 1))) {
            digits--;
        }
        String base = name.substring(0, digits);
        BigInteger n = digits < name.length()
                ? new BigInteger(name.substring(digits)).add(BigInteger.ONE) : BigInteger.ZERO;
        while (used.contains(base + n)) {
            n = n.add(BigInteger.ONE);
        }
        clone.setNameString(base + n);
        return clone;
    }

    /** Connects the pasted flows of pins (and pins of pasted actions) of an activity diagram. */
    public void copyPinFlows(IUPresentation[] presentations, UActivityDiagram diagram,
            Map copiedModels, EntityStore store, boolean placePins) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        Set pins = new HashSet();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IPinPresentation) {
                pins.add(presentations[i].getModel());
            }
        }
        UActivityGraph graph = diagram.getActivityGraph();
        if (placePins && graph != null) {
            placeVertices(store, cloneOf, graph.getTop(), pins);
        }
        for (Iterator it = cloneOf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() instanceof UTransition) {
                UTransition original = (UTransition) e.getKey();
                if (pins.contains(mapEnd(cloneOf, original.getSource()))
                        || pins.contains(mapEnd(cloneOf, original.getTarget()))) {
                    relinkTransition(cloneOf, original, (UTransition) e.getValue(), graph);
                }
            }
        }
    }

    /** Activity diagrams: states into the activity graph, flows, partitions. */
    public void relinkActivityModels(UDiagram diagram, IUPresentation[] presentations,
            Map copiedModels, EntityStore store) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        UActivityGraph graph = ((UActivityDiagram) diagram).getActivityGraph();
        relinkMachine(store, cloneOf, graph);
        for (Iterator it = cloneOf.values().iterator(); it.hasNext();) {
            Object clone = it.next();
            if (clone instanceof UPartition && graph != null
                    && !graph.getPartitions().contains(clone)) {
                graph.addPartition((UPartition) clone);
            }
        }
        relinkPartitions(store, (UActivityDiagram) diagram, cloneOf);
        typeDataStoresAndExternalEntities(store, diagram, presentations, copiedModels, cloneOf);
        relinkRelations(store, diagram, cloneOf);
    }

    /**
     * A pasted object node gets a classifier in state of its own, as the Object Node tool gives a
     * new one (CreateObjectFlowStateCommand.linkTypeState), of its original's classifier at the
     * copy (one of another project, or one deleted since, gives the class of this project F2
     * gives, classOfProject). A data store or external entity gets a classifier of its own too,
     * as the data store and external entity tools give a new one (CreateDataStoreCommand,
     * CreateExternalEntityCommand): the classifier holds its name (its original's, counted up)
     * and kind.
     */
    private void typeDataStoresAndExternalEntities(EntityStore store, UDiagram diagram,
            IUPresentation[] presentations, Map copiedModels, Map cloneOf) {
        for (int i = 0; i < presentations.length; i++) {
            Object model = presentations[i].getModel();
            Object original = copiedModels.get(model);
            if (!(model instanceof UObjectFlowState) || cloneOf.get(original) != model
                    || ((UObjectFlowState) model).getType() != null) {
                continue;
            }
            UObjectFlowState clone = (UObjectFlowState) model;
            boolean dataStore = ClassifierTypes.isDataStoreObjectFlowState((UModelElement) original);
            // its class as at the copy (a delete of the class since cuts it)
            UClassifierInState originalType = (UClassifierInState) AppContext.clipboard.asCopied(((UObjectFlowState) original).getType());
            if (originalType == null) {
                continue;
            }
            UClassifier classifier = originalType.getType();
            if (dataStore || ClassifierTypes.isExternalEntityObjectFlowState((UModelElement) original)) {
                UNamespace ns = targetNamespace(diagram);
                String name = originalType.getType().getNameString();
                classifier = dataStore ? ClassifierFactory.createDataStore(store, ns, name)
                        : ClassifierFactory.createExternalEntity(store, ns, name);
                CloneMappings.copyDetails(classifier, originalType.getType());
                incrementName(diagram, classifier);
            } else if (classifier != null && !store.containsEntity(classifier)) {
                // one of another project: typed as F2 "name : type" types it in this one
                classifier = classOfProject(store, diagram, classifier.getNameString());
            }
            SimpleClassifierInState simple = new SimpleClassifierInState(store);
            UClassifierInState inState = simple.createClassifierInState(null,
                    originalType.getNameString());
            simple.setType(classifier);
            inState.addTypeInv(clone);
            clone.setType(inState);
        }
    }

    /**
     * The first class of the project of the name, as F2 on an object node finds one
     * (ModifyNameCommand.findClassifier: no domain, ER entity, external entity, data store,
     * requirement or test case); with none, one made where F2 makes it (getDefaultNamespace).
     */
    private static UClassifier classOfProject(EntityStore store, UDiagram diagram, String name) {
        for (Iterator it = ((JomtEntityStore) store).getClassifierCandidates(null).iterator();
                it.hasNext();) {
            UClassifier c = (UClassifier) it.next();
            if (name.equals(c.getNameString()) && !ClassifierTypes.isDomain(c) && !(c instanceof EREntity)
                    && !ClassifierTypes.isExternalEntity(c) && !ClassifierTypes.isDataStore(c)
                    && !ClassifierTypes.isRequirement(c) && !ClassifierTypes.isTestCase(c)) {
                return c;
            }
        }
        UModelElement context = ((UActivityDiagram) diagram).getActivityGraph().getContext();
        return JomtUtilities.createNewClassModel(context instanceof UNamespace ? (UNamespace) context
                : SimpleModelElement.getParentPackage(context), name);
    }

    /** Statechart diagrams: states into the state machine, transitions. */
    public void relinkStateModels(UDiagram diagram, IUPresentation[] presentations,
            Map copiedModels, EntityStore store) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        UStateMachine machine = diagram instanceof UStateChartDiagram
                ? ((UStateChartDiagram) diagram).getStateMachine() : null;
        relinkMachine(store, cloneOf, machine);
        relinkRelations(store, diagram, cloneOf);
    }

    /** Communication diagrams: roles and objects into the diagram's namespace, links, messages. */
    public void relinkCollaborationModels(UDiagram diagram, IUPresentation[] presentations,
            Map copiedModels, EntityStore store) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        placeLifelines(store, diagram, cloneOf);
        classifyLikeOriginals(store, cloneOf);
        relinkRelations(store, diagram, cloneOf);
        relinkMessages(diagram, cloneOf);
    }

    /** Sequence diagrams: lifelines into the diagram's namespace, messages (renumbered when asked). */
    public void relinkSequenceModels(UDiagram diagram, IUPresentation[] presentations,
            Map copiedModels, EntityStore store, boolean renumber) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        placeLifelines(store, diagram, cloneOf);
        classifyLikeOriginals(store, cloneOf);
        relinkMessages(diagram, cloneOf);
        for (int i = 0; i < presentations.length; i++) {
            Object activator = presentations[i] instanceof IActivationPresentation
                    ? cloneOf.get(((IActivationPresentation) presentations[i]).getActivator()) : null;
            if (activator instanceof UMessage) {
                ((IActivationPresentation) presentations[i]).setActivator((UMessage) activator);
            }
        }
        if (renumber && diagram instanceof USequenceDiagram) {
            LifelineUtil.setAllMessageIndex((USequenceDiagram) diagram);
        }
    }

    /** Other diagrams: elements into the diagram's namespace, relations. */
    public void relinkModels(UDiagram diagram, IUPresentation[] presentations, Map copiedModels,
            EntityStore store) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        classifyLikeOriginals(store, cloneOf);
        relinkRelations(store, diagram, cloneOf);
    }

    /**
     * A pasted object or lifeline gets the classes its original had at the copy (a delete since
     * cuts them), typed here as a pasted feature is (typeHere); a node or component instance its
     * node or component so, else the one of its name here, else one made there as F2 makes one.
     */
    private static void classifyLikeOriginals(EntityStore store, Map cloneOf) {
        for (Iterator it = cloneOf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            UModelElement copied = AppContext.clipboard.asCopied((UModelElement) e.getKey());
            if (e.getValue() instanceof UObject && ((UObject) e.getValue()).getAllClassifiers().isEmpty()) {
                for (Object c : ((UObject) copied).getAllClassifiers()) {
                    new SimpleObject(store, (UObject) e.getValue()).addClassifier(typeHere(cloneOf, (UClassifier) c));
                }
            } else if (e.getValue() instanceof UClassifierRole && ((UClassifierRole) e.getValue()).getBase() == null) {
                new SimpleClassifierRole(store, (UClassifierRole) e.getValue()).setBase(typeHere(cloneOf, ((UClassifierRole) copied).getBase()));
            } else if (e.getValue() instanceof UInstance && ((UInstance) e.getValue()).getAllClassifiers().isEmpty()) {
                for (Object c : ((UInstance) copied).getAllClassifiers()) {
                    String name = ((UClassifier) c).getNameString();
                    Object here = store.containsEntity(c) || cloneOf.containsKey(c) ? typeHere(cloneOf, (UClassifier) c)
                            : JomtUtilities.getExistedType(name, c instanceof UNode ? "UNode" : "UComponent");
                    if (here == null) {
                        // made once for it, its name counted up where taken, as typeHere makes a value type
                        here = store.containsEntity(MADE.get(c)) ? MADE.get(c) : countUp(c instanceof UNode
                                ? JomtUtilities.createNewNodeModel(ModelAccess.getProjectModel(), name)
                                : JomtUtilities.createNewComponentModel(ModelAccess.getProjectModel(), name),
                                ModelAccess.getProjectModel().getAllOwnedElements(), true);
                        MADE.put(c, here);
                    }
                    new SimpleInstance(store, (UInstance) e.getValue()).addClassifier((UClassifier) here);
                }
            }
        }
    }

    /**
     * Every diagram: the clones get the details (definition, stereotypes, tagged values,
     * constraints) of their originals, classifiers their features, notes their annotated
     * elements, instances a slot for each attribute of their classes.
     */
    public void relinkCommonModels(IUPresentation[] presentations, Map copiedModels,
            EntityStore store) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        for (Iterator it = cloneOf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            UModelElement original = (UModelElement) e.getKey();
            UModelElement clone = (UModelElement) e.getValue();
            // its details and features as at the copy (a delete since cuts them)
            UModelElement copied = AppContext.clipboard.asCopied(original);
            CloneMappings.copyDetails(clone, copied);
            if (original instanceof UClassifier && clone instanceof UClassifier
                    && ((UClassifier) clone).getStructuralFeatures().isEmpty()
                    && ((UClassifier) clone).getBehavioralFeatures().isEmpty()) {
                copyFeatures((UClassifier) copied, (UClassifier) clone, cloneOf);
            }
            if (original instanceof UComment && clone instanceof UComment) {
                for (Iterator a = new ArrayList(((UComment) original).getAnnotatedElement())
                        .iterator(); a.hasNext();) {
                    UModelElement annotated = mapEnd(cloneOf, (UModelElement) a.next());
                    if (!((UComment) clone).getAnnotatedElement().contains(annotated)) {
                        ((UComment) clone).addAnnotatedElement(annotated);
                        annotated.addAnnotatedElementInv((UComment) clone);
                    }
                }
            }
        }
        for (Object clone : cloneOf.values()) {
            if (clone instanceof UInstance) {
                new SimpleInstance(store, (UInstance) clone).updateAllSlots();
            }
        }
    }

    private static void copyFeatures(UClassifier original, UClassifier clone, Map cloneOf) {
        for (Iterator it = new ArrayList(original.getStructuralFeatures()).iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UAttribute && !(f instanceof UAssociationEnd)) {
                UAttribute a = CloneMappings.createAttribute(((UAttribute) f).getNameString(), clone,
                        (UAttribute) AppContext.clipboard.asCopied((UAttribute) f));
                new SimpleStructuralFeature(store(), a).setType(typeHere(cloneOf, a.getType()));
            }
        }
        for (Iterator it = new ArrayList(original.getBehavioralFeatures()).iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UOperation) {
                UOperation c = (UOperation) AppContext.clipboard.asCopied((UOperation) f);
                c.getParameters().replaceAll(p -> AppContext.clipboard.asCopied((UParameter) p));
                UOperation o = CloneMappings.createOperation(((UOperation) f).getNameString(), clone, c);
                for (Object p : o.getParameters()) {
                    new SimpleParameter(store(), (UParameter) p).setType(typeHere(cloneOf, ((UParameter) p).getType()));
                }
            }
        }
    }

    /**
     * The type of a pasted feature in the project it is pasted into: its own type when that is
     * there (or a primitive), else the pasted clone of it, else the classifier of its name there,
     * else one made in the project's model, as typing the name by F2 makes one
     * (ModifyNameCommand.resolveTypeExpression); for a value type, the value type of its name,
     * else a value type made, as the SysML edition's F2 does (SysmlModifyNameCommand), its name
     * counted up where the project's model holds it.
     */
    static UClassifier typeHere(Map cloneOf, UClassifier type) {
        if (type == null || type instanceof UPrimitive || store().containsEntity(type)) {
            return type;
        }
        // its kind as at the copy (Delete From Model strips a value type's tagged value)
        boolean valueType = SysMLUtil.isValueType(AppContext.clipboard.asCopied(type));
        Object here = cloneOf.containsKey(type) ? cloneOf.get(type)
                : valueType ? SysMLUtil.getExistedTypeValueType(type.getNameString(), null)
                : JomtUtilities.getExistedType(type.getNameString(), (UModelElement) null);
        if (here == null && valueType) {
            // made once for the type, its name counted up where taken, as a paste counts up its clones
            here = store().containsEntity(MADE.get(type)) ? MADE.get(type) : countUp(SysMLUtil.createValueType(
                    store(), ModelAccess.getProjectModel(), type.getNameString()), ModelAccess.getProjectModel()
                    .getAllOwnedElements(), true);
            MADE.put(type, here);
        }
        return here instanceof UClassifier ? (UClassifier) here : new SimpleClassifier(store())
                .createClassifier(ModelAccess.getProjectModel(), type.getNameString());
    }

    /**
     * Every diagram: a clone drawn inside a pasted container (package, subsystem, composite
     * state) goes into the container's element; the other clones without an owner go to the
     * diagram's namespace. done holds the clones already placed.
     */
    public void relinkAdditionalModels(UDiagram diagram, IUPresentation[] presentations,
            Map copiedModels, EntityStore store, Map done) {
        Map cloneOf = clonesOf(presentations, copiedModels);
        Set clones = new HashSet(cloneOf.values());
        UNamespace ns = targetNamespace(diagram);
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            UModelElement model = p.getModel();
            if (!clones.contains(model)) {
                continue;
            }
            UModelElement container = p instanceof IRectPresentation
                    && ((IRectPresentation) p).getContainer() != null
                    ? ((IRectPresentation) p).getContainer().getModel() : null;
            // an element drawn twice goes where its first shape, or one in a pasted container, is
            container = container != null ? container : pastedContainer(model);
            // one on a node or component is the diagram's package's (CreateClassifierCommand)
            container = container instanceof UNode || container instanceof UComponent
                    ? null : container;
            if (done.containsKey(model)
                    && !(container instanceof UNamespace && clones.contains(container))) {
                continue;
            }
            if (model instanceof UStateVertex) {
                if (container instanceof UCompositeState && clones.contains(container)
                        && ((UStateVertex) model).getContainer() != container) {
                    UCompositeState old = ((UStateVertex) model).getContainer();
                    if (old != null) {
                        old.removeSubvertex((UStateVertex) model);
                    }
                    new SimpleCompositeState(store, container).addSubvertex((UStateVertex) model);
                }
            } else if (isOwnedKind(model) && model.getNamespace() == null
                    || (container instanceof UNamespace && clones.contains(container)
                            && isOwnedKind(model) && model.getNamespace() != container)) {
                UNamespace owner = container instanceof UNamespace
                        && (clones.contains(container) || model.getNamespace() == null)
                        ? (UNamespace) container : ns;
                Object original = copiedModels.get(model);
                String name = original instanceof UModelElement
                        ? ((UModelElement) original).getNameString() : null;
                if (owner != null && name != null
                        && (!name.equals(model.getNameString()) || owner == container)) {
                    // named per shape before its shapes were joined (PasteCommand.copyModel), it
                    // takes its own name where it goes
                    model.setNameString(name);
                    countUp(model, owner.getAllOwnedElements());
                }
                if (owner != null) {
                    new SimpleModelElement(store, model).setNamespace(owner, model);
                    // with its visibility as at the copy (a delete since cuts its ownership)
                    ((UModelElementImp) model).setVisibility(((UModelElementImp) AppContext.clipboard.asCopied((UModelElement) original)).getVisibility());
                }
            }
            done.put(model, p);
        }
    }

    /**
     * Ends the paste: the names of the pasted elements are checked in their namespaces, and a
     * name that clashes gets a number.
     */
    public static void finishPaste(IUPresentation[] presentations) {
        Set checked = new HashSet();
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (model == null || model.getNamespace() == null || !checked.add(model)) {
                continue;
            }
            String name = model.getNameString();
            for (int n = 0; n < 100; n++) {
                try {
                    model.ensureWellFormed();
                    break;
                } catch (UMLSemanticsException e) {
                    model.setNameString(name + "_" + n);
                }
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private static EntityStore store() {
        EntityStore s = SimpleUmlUtil.getEntityStore();
        return s != null ? s : EntityStore.getCurrentStore();
    }

    /** Original to clone, for the models of the pasted presentations that were cloned. */
    private static Map clonesOf(IUPresentation[] presentations, Map copiedModels) {
        Map result = new LinkedHashMap();
        EntityStore s = store();
        for (int i = 0; i < presentations.length; i++) {
            Object model = presentations[i].getModel();
            Object original = model == null ? null : copiedModels.get(model);
            Object last = original == null ? null : copiedModels.get(original);
            if (last != model && last != null && copiedModels.get(last) == original) {
                // an element drawn twice was cloned for each shape: its shapes show the first clone
                if (result.containsKey(original)) {
                    share(presentations[i], (UModelElement) result.get(original), copiedModels, s);
                    continue;
                }
                copiedModels.put(original, model);
            }
            if (original instanceof UModelElement && copiedModels.get(original) == model) {
                result.put(original, model);
            }
        }
        for (Iterator it = copiedModels.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object back = copiedModels.get(e.getValue());
            if (back == e.getKey() && (s == null || s.containsEntity(e.getValue()))
                    && !result.containsKey(e.getValue())
                    && !result.containsValue(e.getKey()) && isCloneOf(e.getValue(), e.getKey())) {
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    /** The presentation shows the clone of another shape of its original; its own clone is dropped. */
    private static void share(IUPresentation p, UModelElement clone, Map copiedModels,
            EntityStore s) {
        UModelElement dropped = p.getModel();
        dropped.removePresentation(p);
        p.setModel(clone);
        clone.addPresentation(p);
        copiedModels.remove(dropped);
        if (s != null && s.containsEntity(dropped)) {
            s.removeEntity((StateEditable) dropped);
        }
    }

    /** The model of the pasted container the clone is drawn in, if any. */
    private static UModelElement pastedContainer(UModelElement clone) {
        for (Iterator it = clone.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IRectPresentation && ((IRectPresentation) p).getContainer() != null) {
                return ((IRectPresentation) p).getContainer().getModel();
            }
        }
        return null;
    }

    /** A clone is an element not yet placed anywhere. */
    private static boolean isCloneOf(Object clone, Object original) {
        if (!(clone instanceof UModelElement) || !(original instanceof UModelElement)) {
            return false;
        }
        UModelElement c = (UModelElement) clone;
        UModelElement o = (UModelElement) original;
        if (c instanceof UStateVertex && o instanceof UStateVertex) {
            return ((UStateVertex) c).getContainer() == null
                    && ((UStateVertex) o).getContainer() != null;
        }
        return c.getNamespace() == null && o.getNamespace() != null;
    }

    private static UModelElement mapEnd(Map cloneOf, UModelElement end) {
        Object clone = end == null ? null : cloneOf.get(end);
        return clone instanceof UModelElement ? (UModelElement) clone : end;
    }

    private static boolean isOwnedKind(UModelElement model) {
        return !(model instanceof UStateVertex || model instanceof UTransition
                || model instanceof UMessage || model instanceof UAssociationEnd
                || model instanceof UPartition);
    }

    private static UNamespace targetNamespace(UDiagram diagram) {
        EntityStore s = store();
        if (diagram == null || s == null) {
            return null;
        }
        return ModelAccess.getOwnerNamespace(s.getRoot(), diagram);
    }

    /** States into the machine (or their pasted container), transitions connected. */
    private void relinkMachine(EntityStore store, Map cloneOf, UStateMachine machine) {
        if (machine != null) {
            placeVertices(store, cloneOf, machine.getTop(), null);
        }
        for (Iterator it = cloneOf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() instanceof UTransition) {
                relinkTransition(cloneOf, (UTransition) e.getKey(), (UTransition) e.getValue(),
                        machine);
            }
        }
    }

    /**
     * A pasted lane holds the copies of what its original held at the copy and lies under the
     * copy of its original's super lane when that is pasted too, else under the diagram's top
     * partition of its direction, as a drawn lane.
     */
    private static void relinkPartitions(EntityStore store, UActivityDiagram diagram, Map cloneOf) {
        for (Iterator it = cloneOf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!(e.getValue() instanceof UPartition)) {
                continue;
            }
            UPartition original = (UPartition) AppContext.clipboard.asCopied((UPartition) e.getKey());
            UPartition clone = (UPartition) e.getValue();
            ISwimlanePresentation lane = (ISwimlanePresentation) clone.getPresentations().get(0);
            Object parent = cloneOf.get(original.getSuperPartition());
            if (parent == null && original.getSuperPartition() != null) {
                // else under the diagram's top partition of its direction (made as the Partition
                // tool makes it), whose lane lies behind it
                parent = PartitionUtil.getTopPartition(diagram, clone.isHorizontal());
                if (parent == null) {
                    parent = PartitionFactory.createTopPartition(AppContext.ProjectHolder.getCurrentProject(), store,
                            diagram, clone.isHorizontal());
                }
                IJomtPresentation top = (IJomtPresentation) ((UPartition) parent).getPresentations().get(0);
                top.setDepth(Math.max(top.getDepth(), lane.getDepth() + 1));
            }
            if (clone.getSuperPartition() == null && parent instanceof UPartition) {
                clone.setSuperPartition((UPartition) parent);
                ((UPartition) parent).addSubGroup(clone);
                PartitionUtil.resizeLanes(diagram, lane, clone.getPresentations());
            }
            for (Iterator c = original.getContents().iterator(); c.hasNext();) {
                Object content = cloneOf.get(c.next());
                if (content instanceof UModelElement) {
                    clone.addContent((UModelElement) content);
                }
            }
        }
    }

    private static void placeVertices(EntityStore store, Map cloneOf, Object top, Set only) {
        for (Iterator it = cloneOf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!(e.getValue() instanceof UStateVertex) || (only != null && !only.contains(e.getValue()))) {
                continue;
            }
            UStateVertex clone = (UStateVertex) e.getValue();
            if (clone.getContainer() != null) {
                continue;
            }
            UCompositeState originalContainer = ((UStateVertex) e.getKey()).getContainer();
            Object container = originalContainer != null && cloneOf.containsKey(originalContainer)
                    ? cloneOf.get(originalContainer) : top;
            if (container instanceof UCompositeState && container != clone) {
                new SimpleCompositeState(store, (UCompositeState) container).addSubvertex(clone);
            }
        }
    }

    private static void relinkTransition(Map cloneOf, UTransition original, UTransition clone,
            UStateMachine machine) {
        if (clone.getSource() == null && original.getSource() != null) {
            UStateVertex source = (UStateVertex) mapEnd(cloneOf, original.getSource());
            clone.setSource(source);
            source.addOutgoing(clone);
        }
        if (clone.getTarget() == null && original.getTarget() != null) {
            UStateVertex target = (UStateVertex) mapEnd(cloneOf, original.getTarget());
            clone.setTarget(target);
            target.addIncoming(clone);
        }
        UStateMachine owner = machine != null ? machine : original.getStateMachine();
        if (owner != null && clone.getStateMachine() == null) {
            clone.setStateMachine(owner);
            owner.addTransition(clone);
        }
        // the clone gets copies of the trigger, guard and effect, not the original's
        SimpleTransition edit = new SimpleTransition(store(), clone);
        if (clone.getTrigger() == null && original.getTrigger() != null) {
            edit.setTrigger(original.getTrigger().getNameString(), null);
        }
        if (clone.getGuard() == null && original.getGuard() != null) {
            edit.setGuard(original.getGuard().getNameString());
        }
        if (clone.getEffect() == null && original.getEffect() != null) {
            edit.setEffect(original.getEffect().getNameString(), null);
        }
    }

    /**
     * Lifelines and objects go to the diagram's namespace, where the Lifeline tool puts the drawn
     * ones (CreateClassifierCommand.findNamespace), so their names are counted and checked there.
     */
    private static void placeLifelines(EntityStore store, UDiagram diagram, Map cloneOf) {
        UNamespace namespace = targetNamespace(diagram);
        if (namespace == null) {
            return;
        }
        for (Iterator it = cloneOf.values().iterator(); it.hasNext();) {
            UModelElement clone = (UModelElement) it.next();
            if ((clone instanceof UMessageEnd || clone instanceof UInstance)
                    && !(clone instanceof UMessage) && clone.getNamespace() == null) {
                new SimpleModelElement(store, clone).setNamespace(namespace, clone);
            }
        }
    }

    private static void relinkMessages(UDiagram diagram, Map cloneOf) {
        UCollaboration collaboration = diagram instanceof UInteractionDiagram
                ? ((UInteractionDiagram) diagram).getCollaboration() : null;
        UInteraction interaction = collaboration != null && !collaboration.getInteractions().isEmpty()
                ? (UInteraction) collaboration.getInteractions().get(0) : null;
        for (Iterator it = cloneOf.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!(e.getValue() instanceof UMessage)) {
                continue;
            }
            UMessage original = (UMessage) e.getKey();
            UMessage clone = (UMessage) e.getValue();
            SimpleMessage edit = new SimpleMessage(store(), clone);
            if (clone.getSender() == null && original.getSender() != null) {
                edit.setSender((UMessageEnd) mapEnd(cloneOf, original.getSender()));
            }
            if (clone.getReceiver() == null && original.getReceiver() != null) {
                edit.setReceiver((UMessageEnd) mapEnd(cloneOf, original.getReceiver()));
            }
            Object activator = cloneOf.get(original.getActivator());
            if (clone.getActivator() == null && activator instanceof UMessage) {
                clone.setActivator((UMessage) activator);
            }
            UInteraction owner = interaction != null ? interaction : original.getInteraction();
            if (owner != null && clone.getInteraction() == null) {
                clone.setInteraction(owner);
                owner.addMessage(clone);
            }
            // a copy of the original's action (its kind: a reply stays a reply) and the pasted link
            if (clone.getAction() == null && original.getAction() != null) {
                UAction action = (UAction) original.getAction().clone();
                store().addEntity(action);
                clone.setAction(action);
                action.setMessage(clone);
                edit.setOperation(original.getAction().getOperation());
            }
            Object link = mapEnd(cloneOf, original.getCommunicationConnection());
            if (clone.getCommunicationConnection() == null && link instanceof UAssociationRole) {
                edit.setCommunicationConnection((UAssociationRole) link);
            }
        }
    }

    /** Generalizations, dependencies, includes, extends, associations and links. */
    private static void relinkRelations(EntityStore store, UDiagram diagram, Map cloneOf) {
        UNamespace ns = targetNamespace(diagram);
        List entries = new ArrayList(cloneOf.entrySet());
        // connectors last: they join the parts made again here
        entries.sort(Comparator.comparing(x -> ((Map.Entry) x).getValue() instanceof UConnector));
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object original = e.getKey();
            Object clone = e.getValue();
            if (clone instanceof UGeneralization) {
                UGeneralization o = (UGeneralization) original;
                UGeneralization c = (UGeneralization) clone;
                if (c.getSubtype() == null && o.getSubtype() != null && o.getSupertype() != null) {
                    UGeneralizableElement sub = (UGeneralizableElement) mapEnd(cloneOf, o.getSubtype());
                    UGeneralizableElement sup = (UGeneralizableElement) mapEnd(cloneOf, o.getSupertype());
                    c.setSubtype(sub);
                    c.setSupertype(sup);
                    sub.addGeneralization(c);
                    sup.addSpecialization(c);
                }
            } else if (clone instanceof UDependency) {
                relinkDependency(cloneOf, (UDependency) clone);
            } else if (clone instanceof UInclude) {
                UInclude o = (UInclude) original;
                if (((UInclude) clone).getBase() == null && o.getBase() != null) {
                    UInclude fresh = new SimpleInclude(store).createInclude(
                            (UUseCase) mapEnd(cloneOf, o.getBase()),
                            (UUseCase) mapEnd(cloneOf, o.getAddition()));
                    replace(store, cloneOf, o, (UModelElement) clone, fresh);
                }
            } else if (clone instanceof UExtend) {
                UExtend o = (UExtend) original;
                if (((UExtend) clone).getBase() == null && o.getBase() != null) {
                    UExtend fresh = new SimpleExtend(store).createExtend(
                            (UUseCase) mapEnd(cloneOf, o.getExtension()),
                            (UUseCase) mapEnd(cloneOf, o.getBase()));
                    replace(store, cloneOf, o, (UModelElement) clone, fresh);
                }
            } else if (clone instanceof UAssociation && !(clone instanceof UClassifier)) {
                UAssociation o = (UAssociation) original;
                // its ends (and a connector's owner) as at the copy (a delete since cuts them)
                UAssociation copied = (UAssociation) AppContext.clipboard.asCopied(o);
                List connections = copied.getConnections();
                if (((UAssociation) clone).getConnections().isEmpty()
                        && connections.size() == 2) {
                    UAssociationEnd e0 = (UAssociationEnd) connections.get(0);
                    UAssociationEnd e1 = (UAssociationEnd) connections.get(1);
                    UClassifier[] ends = {(UClassifier) mapEnd(cloneOf, e0.getType()),
                        (UClassifier) mapEnd(cloneOf, e1.getType())};
                    // a link of a communication diagram stays an association role of its collaboration
                    UAssociation fresh = clone instanceof UAssociationRole
                            ? new SimpleAssociationRole(store).createAssociationRole(
                                    ((UInteractionDiagram) diagram).getCollaboration(),
                                    new UClassifierRole[] {(UClassifierRole) ends[0], (UClassifierRole) ends[1]})
                            // a connector stays one of the pasted class between the pasted parts and ports
                            : clone instanceof UConnector ? new SimpleConnector(store).createConnector(
                                    (UClassifier) mapEnd(cloneOf, ((UConnector) copied).getOwner()),
                                    new UConnectableElement[] {(UConnectableElement) mapEnd(cloneOf, ((UConnectorEnd) e0).getRole()),
                                        (UConnectableElement) mapEnd(cloneOf, ((UConnectorEnd) e1).getRole())},
                                    Arrays.asList(mapEnd(cloneOf, ((UConnectorEnd) e0).getPartWithPort()),
                                            mapEnd(cloneOf, ((UConnectorEnd) e1).getPartWithPort())))
                            : new SimpleAssociation(store).createAssociation(ns != null ? ns : o.getNamespace(), ends);
                    fresh.setNameString(o.getNameString());
                    copyEnd(e0, (UAssociationEnd) fresh.getConnections().get(0));
                    copyEnd(e1, (UAssociationEnd) fresh.getConnections().get(1));
                    replace(store, cloneOf, o, (UModelElement) clone, fresh);
                }
            } else if (clone instanceof UPort && ((UPort) clone).getOwner() == null) {
                // a port is a feature of the (pasted) classifier the copied port belonged to
                UClassifier owner = ((UPort) AppContext.clipboard.asCopied((UModelElement) original)).getOwner();
                new SimplePort(store, (UModelElement) clone).setOwner((UClassifier) mapEnd(cloneOf, owner));
            } else if (clone instanceof UAssociationEnd && ((UAssociationEnd) clone).getAssociation() == null) {
                // a part: its association made again as the copied class at its other end had it
                UAssociationEnd o = (UAssociationEnd) AppContext.clipboard.asCopied((UModelElement) original);
                // the whole is pasted as a clone, or as a second view of it where it is still in the model
                Set wholes = new java.util.LinkedHashSet(cloneOf.keySet());
                for (Iterator c = AppContext.clipboard.getContents(); c.hasNext();) {
                    Object copied = c.next();
                    if (copied instanceof IUPresentation) {
                        wholes.add(((IUPresentation) copied).getModel());
                    }
                }
                for (Object whole : wholes) {
                    List ends = whole instanceof UClassifier ? ((UClassifier) AppContext.clipboard
                            .asCopied((UModelElement) whole)).getAssociationEnds() : List.of();
                    for (Object x : ends) {
                        UAssociationEnd end = (UAssociationEnd) x;
                        if (end != original && end.getAssociation() == o.getAssociation()) {
                            UAssociation fresh = new SimpleAssociation(store).createAssociation(ns,
                                    new UClassifier[] {(UClassifier) mapEnd(cloneOf, (UModelElement) whole), (UClassifier) mapEnd(cloneOf, o.getType())});
                            fresh.setNameString(o.getAssociation().getNameString());
                            copyEnd(end, fresh.getConnection(0));
                            copyEnd(o, fresh.getConnection(1));
                            replace(store, cloneOf, (UModelElement) original, (UModelElement) clone, fresh.getConnection(1));
                        }
                    }
                }
            } else if (clone instanceof ULink) {
                ULink o = (ULink) original;
                // its ends as at the copy (a delete since cuts them)
                List connections = ((ULink) AppContext.clipboard.asCopied(o)).getConnections();
                if (((ULink) clone).getConnections().isEmpty() && connections.size() == 2) {
                    UInstance i0 = ((ULinkEnd) connections.get(0)).getInstance();
                    UInstance i1 = ((ULinkEnd) connections.get(1)).getInstance();
                    ULink fresh = new SimpleLink(store).createLink(ns != null ? ns : o.getNamespace(),
                            new UInstance[] { (UInstance) mapEnd(cloneOf, i0),
                                (UInstance) mapEnd(cloneOf, i1) });
                    fresh.setNameString(o.getNameString());
                    fresh.setAssociation(o.getAssociation());
                    copyEnd((ULinkEnd) connections.get(0), fresh.getConnection(0));
                    copyEnd((ULinkEnd) connections.get(1), fresh.getConnection(1));
                    replace(store, cloneOf, o, (UModelElement) clone, fresh);
                }
            }
        }
    }

    private static void relinkDependency(Map cloneOf, UDependency dependency) {
        for (Iterator it = new ArrayList(dependency.getClient()).iterator(); it.hasNext();) {
            UModelElement client = (UModelElement) it.next();
            UModelElement mapped = mapEnd(cloneOf, client);
            if (mapped != client) {
                dependency.removeClient(client);
                client.removeClientDependency(dependency);
                dependency.addClient(mapped);
                mapped.addClientDependency(dependency);
            }
        }
        for (Iterator it = new ArrayList(dependency.getSupplier()).iterator(); it.hasNext();) {
            UModelElement supplier = (UModelElement) it.next();
            UModelElement mapped = mapEnd(cloneOf, supplier);
            if (mapped != supplier) {
                dependency.removeSupplier(supplier);
                supplier.removeSupplierDependency(dependency);
                dependency.addSupplier(mapped);
                mapped.addSupplierDependency(dependency);
            }
        }
    }

    private static void copyEnd(UAssociationEnd from, UAssociationEnd to) {
        to.setNameString(from.getNameString());
        to.setNavigableType(from.getNavigableType());
        to.setAggregation(from.getAggregation());
        if (from.getMultiplicity() != null) {
            to.setMultiplicity(from.getMultiplicity());
        }
    }

    private static void copyEnd(ULinkEnd from, ULinkEnd to) {
        to.setNameString(from.getNameString());
        to.setNavigableType(from.getNavigableType());
        to.setAggregation(from.getAggregation());
    }

    /**
     * The presentations of the bare clone show the relation made in its place, and the bare clone
     * leaves the store.
     */
    private static void replace(EntityStore store, Map cloneOf, UModelElement original,
            UModelElement bare, UModelElement fresh) {
        for (Iterator it = new ArrayList(bare.getPresentations()).iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            bare.removePresentation(p);
            p.setModel(fresh);
            fresh.addPresentation(p);
        }
        CloneMappings.copyDetails(fresh, AppContext.clipboard.asCopied(original));
        if (store.containsEntity(bare)) {
            store.removeEntity((StateEditable) bare);
        }
        cloneOf.put(original, fresh);
    }
}
