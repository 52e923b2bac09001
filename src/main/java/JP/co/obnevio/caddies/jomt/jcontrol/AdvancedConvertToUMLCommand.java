/*
 * Turns a list of mind-map topics or plain strings into UML or ER model elements, or into diagram
 * presentations, on the current diagram, all inside one entity-store transaction. execute checks
 * the input and opens the transaction. convertElements then walks sourceObjects, elementTypes and
 * packageNames in parallel by index. Model types go to createModelElement, which queues results in
 * the inherited models list for the superclass to draw; every other type goes to
 * createPresentation, which builds the presentation, its model element and its place at loc. The
 * four hyperlink flags decide which links tie topics to what was created, and the shared loc is
 * moved after each placement so successive presentations line up.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ElementView;

/**
 * The fields dgm, loc, models, presentations and model are inherited from
 * CreateModelPresentationCommand. type-specific builders read targetDiagram, while partition and
 * ER-alias checks read dgm, so callers normally pass the current diagram to initialize as well.
 */
public class AdvancedConvertToUMLCommand extends CreateModelPresentationCommand {

    /**
     * When true, hyperlinks that already sit on a source topic are re-registered with the created
     * element or presentation as their owner, through bindHyperlinks.
     */
    protected boolean topicHyperlinks;

    public void setTopicHyperlinks(boolean set) {
        topicHyperlinks = set;
    }

    /**
     * Captured once, when the command is constructed, from the application's current diagram.
     * Being final, it stays fixed even if the current diagram changes before execute runs.
     */
    protected final UDiagram targetDiagram = AppContext.application
            .getCurrentDiagram();

    /**
     * Entry i of sourceObjects pairs with entry i of elementTypes and packageNames. Each source is
     * either an IMMTopicPresentation or a String; any other object yields null.
     */
    protected List sourceObjects;
    /**
     * Holds localized type labels that are compared case-insensitively with localize results. It
     * must have at least as many entries as sourceObjects, or convertElements throws
     * IndexOutOfBoundsException.
     */
    protected List elementTypes;
    /**
     * Package names are looked up from the store root, and only for model-element types. The index
     * still has to exist for every such source.
     */
    protected List packageNames;
    /**
     * When true, each topic that produced a model element gets a "model" hyperlink named with that
     * element's id.
     */
    protected boolean modelHyperlinks;
    /**
     * Covers both paths: execute links model-path sources to the inherited presentations list, and
     * createPresentation links presentation-path topics to their new presentation.
     */
    protected boolean presentationHyperlinks;
    /**
     * When true, a reverse link is registered: it is owned by the created model element and named
     * with the topic's id.
     */
    protected boolean ownerHyperlinks;

    /**
     * Receives exactly one entry per source, in source order, even when the entry is null. This
     * keeps index i aligned with elementTypes for createModelPresentations.
     */
    protected List createdElements;
    /**
     * Set at the start of execute from the current project; every factory and Simple helper in
     * this class works against it.
     */
    protected EntityStore entityStore;

    /**
     * Forwards each argument to its setter. container and loc go to setters inherited from the
     * superclass; nothing is validated until execute.
     */
    public void initialize(List sourceObjects,
                           List elementTypes,
                           List packageNames,
                           boolean modelHyperlinks,
                           boolean presentationHyperlinks,
                           boolean ownerHyperlinks,
                           UDiagram dgm,
                           IRectPresentation container,
                           Pnt2d loc,
                           boolean topicHyperlinks) {
        setSourceObjects(sourceObjects);
        setElementTypes(elementTypes);
        setPackageNames(packageNames);
        setModelHyperlinks(modelHyperlinks);
        setPresentationHyperlinks(presentationHyperlinks);
        setOwnerHyperlinks(ownerHyperlinks);
        setDiagram(dgm);
        setContainer(container);
        setLocation(loc);
        setTopicHyperlinks(topicHyperlinks);
    }

    /**
     * The outer try shows any exception to the user. The inner try makes sure every failure after
     * beginTransaction aborts the transaction before a message is shown, so a partly built
     * conversion is never committed.
     */
    @Override
    public void execute() {
        try {
            // Fetched before the empty check, so even a no-op execution reads the current project.
            entityStore = ProjectHolder.getCurrentProject().doc;

            // Nothing to convert: it returns before any transaction is opened, so there is nothing
            // to abort.
            if (sourceObjects == null || sourceObjects.size() == 0) {
                return;
            }

            // On activity diagrams the drop point must be a valid partition location. The check
            // runs before beginTransaction, so refusing here leaves the store untouched.
            if (dgm instanceof UActivityDiagram) {
                if (!PartitionUtil.isValidLocation(
                    loc, (UActivityDiagram) dgm)) {
                    MessageDialogs.showError(
                        "app",
                        "tell_invalid_location_to_create_elements.message");
                    return;
                }
            }

            if (dgm instanceof UActivityDiagram) {
                if (!PartitionUtil.isValidLocation(
                    loc, (UActivityDiagram) dgm)) {
                    MessageDialogs.showError(
                        "app",
                        "tell_invalid_location_to_create_elements.message");
                    return;
                }
            }

            try {
                // From here on, every exit path either ends or aborts this transaction.
                entityStore.beginTransaction();

                // Both lists are recreated on each execution, so running the same command again
                // does not carry over elements from an earlier run.
                models = new ArrayList();
                createdElements = new ArrayList();

                // Holds only the sources that produced a non-null model element, in source order.
                // Presentation-path sources are never in it.
                List filteredSourceObjects =
                        convertElements();

                // The overridden createModelPresentations below lets the superclass draw the
                // queued models, then adjusts structure classes.
                if (models.size() != 0) {
                    createModelPresentations(entityStore, models);
                }

                // Pairs entry i of the filtered sources with entry i of the inherited
                // presentations list, so the two must line up index by index.
                if (presentationHyperlinks) {
                    linkPresentations(filteredSourceObjects, presentations);
                }

                // The transaction is committed before selections are cleared. The view update in
                // finishConversion is therefore not part of it.
                entityStore.endTransaction();
                finishConversion();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (UMLSemanticsException e) {
                entityStore.abortTransaction();
                MessageDialogs.showError(
                    "uml",
                    "classifier_unique_name_error.message");
            } catch (ERException e) {
                entityStore.abortTransaction();
                MessageDialogs.showError(
                    "er",
                    "er_entity_unique_name_error.message");
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (Exception e) {
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Runs the superclass first, so the queued models already have presentations. It then gives
     * each structure class's first presentation class type 1. Index i of elementTypes is matched
     * to index i of createdElements. For example, types [class, structure class] with created [c1,
     * c2] change only c2's first presentation.
     */
    @Override
    public void createModelPresentations(
        EntityStore entityStore, Collection models)
        throws IllegalModelTypeException {
        super.createModelPresentations(entityStore, models);

        for (int i = 0; i < elementTypes.size(); i++) {
            String type = (String) elementTypes.get(i);

            // createdElements has one entry per source. It is shorter only when elementTypes has
            // more entries than sourceObjects, and the loop stops there.
            if (i >= createdElements.size()) {
                break;
            }

            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.structure_class.label"))) {
                UClassifier classifier =
                        (UClassifier) createdElements.get(i);

                // A classifier with no presentation is skipped. Only the first presentation in its
                // list is changed.
                if (!classifier.getPresentations().isEmpty()) {
                    ((IClassifierPresentation) classifier.getPresentations()
                        .get(0)).setClassType(1);
                }
            }
        }
    }

    private void finishConversion() {
        resetSelectionStates();
    }

    /**
     * Deselects every view element that is a PresentationElement; other ElementView kinds keep
     * their selection state.
     */
    private void resetSelectionStates() {
        List selectables = AppContext.application.getViewManager().getElements();

        for (int i = 0; i < selectables.size(); i++) {
            ElementView selectable = (ElementView) selectables.get(i);

            if (!(selectable instanceof PresentationElement)) {
                continue;
            }

            selectable.setSelected(false);
        }
    }

    /**
     * For each index, the trimmed type label picks the route. For sources ["Order", topicX] with
     * types [" Class ", "Note"], "Order" becomes a class in the named package and is returned,
     * while topicX becomes a note presentation placed at loc and is not returned. Both results are
     * appended to createdElements.
     */
    protected List convertElements() throws IllegalModelTypeException {
        List convertedObjects = new ArrayList();

        for (int i = 0; i < sourceObjects.size(); i++) {
            // Trimming lets labels with stray surrounding spaces match. Case is ignored later by
            // equalsIgnoreCase.
            String type = ((String) elementTypes.get(i)).trim();
            Object sourceObject = sourceObjects.get(i);

            if (isModelElementType(type)) {
                // The result is passed on unchecked as the owner for the new element.
                UPackage parentPackage =
                        ModelAccess.findPackage(
                            entityStore.getRoot(),
                            (String) packageNames.get(i));
                UModelElement modelElement =
                        createModelElement(
                            sourceObject,
                            type,
                            parentPackage);
                // A null result is still appended, so positions in createdElements stay aligned
                // with elementTypes.
                createdElements.add(modelElement);
                // Only sources that produced a model element are collected; presentation-path
                // sources never receive links in linkPresentations.
                if (modelElement != null) {
                    convertedObjects.add(sourceObject);
                }
            } else {
                // Returns null for a type with no presentation mapping or a source that is neither
                // a topic nor a String. instanceof then fails, sizing is skipped, and null is
                // appended below.
                IJomtPresentation presentation =
                        createPresentation(sourceObject, type);
                if (presentation instanceof ILabelPresentation) {
                    ILabelPresentation label =
                            (ILabelPresentation) presentation;
                    DefaultSize preferredSize =
                            JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil.getJomtDefaultSizeUtilities(label);

                    // A configured default size wins and turns auto-resize off. Otherwise the
                    // label fits itself to its text once.
                    if (preferredSize.getDefaultUse()) {
                        label.setAutoResize(false);
                        label.setWidth(preferredSize.getDefaultWidth());
                        label.setHeight(
                            preferredSize.getDefaultHeight());
                    } else {
                        // Auto-resize is on only for a single resize, so the label fits its
                        // current text and then keeps that size when edited later.
                        label.setAutoResize(true);
                        label.resize();
                        label.setAutoResize(false);
                    }
                }

                createdElements.add(presentation);
            }
        }

        return convertedObjects;
    }

    /**
     * For each index, a "model" hyperlink is created from topic i and named with the id of element
     * i. The id comes from the presentation interface first, then from the model-element
     * interface. Elements that are neither are skipped. Every entry in both lists must implement
     * IExObservable, or the casts throw ClassCastException.
     */
    private void linkPresentations(List sourceObjects, List presentations) {
        for (int i = 0; i < sourceObjects.size(); i++) {
            IExObservable topic = (IExObservable) sourceObjects.get(i);
            IExObservable element = (IExObservable) presentations.get(i);

            String elementId = null;

            if (element instanceof IUPresentation) {
                IUPresentation presentation = (IUPresentation) element;
                elementId = presentation.getId();
            } else if (element instanceof UElement) {
                UElement modelElement = (UElement) element;
                elementId = modelElement.getId();
            } else {
                continue;
            }

            Hyperlink link = HyperlinkUtil.createHyperlink(topic);
            link.setType("model");
            link.setName(elementId);
        }
    }

    /**
     * The owner handed to bindHyperlinkOwners is the given element. The exception is an
     * external-entity or data-store flow state, which is replaced by its classifier.
     */
    protected void bindHyperlinks(
        IUPresentation presentation, IExObservable owner) {
        if (owner instanceof UObjectFlowState) {
            UObjectFlowState objectFlowState = (UObjectFlowState) owner;

            // This follows the chain built in createModelElement. The flow state's type is a
            // UClassifierInState, and that state's type is the classifier created for the topic.
            if (ClassifierTypes.isExternalEntityObjectFlowState(
                objectFlowState)
                    || ClassifierTypes.isDataStoreObjectFlowState(
                        objectFlowState)) {
                // links point at the classifier behind the flow state
                UClassifierInState classifierInState =
                        (UClassifierInState) objectFlowState.getType();
                owner = classifierInState.getType();
            }
        }

        bindHyperlinkOwners(presentation, owner);
    }

    /**
     * Every hyperlink on the presentation gets the new owner and is registered again through
     * HyperlinkUtil. A UPresentation owner is replaced by its model element, so links end up owned
     * by model elements rather than drawings.
     */
    private void bindHyperlinkOwners(
        IUPresentation presentation, IExObservable owner) {
        List hyperlinks = presentation.getHyperlinks();

        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);

            if (owner instanceof UPresentation) {
                UPresentation modelPresentation = (UPresentation) owner;
                UModelElement model = modelPresentation.getModel();
                hyperlink.setOwner(model);
            } else {
                hyperlink.setOwner(owner);
            }

            HyperlinkUtil.addHyperlink(hyperlink);
        }
    }

    /**
     * Returns null when the source is null, of an unsupported class, or of a type no factory
     * handles; in those cases nothing is queued and no hyperlink is made. External entities and
     * data stores also get an object flow state in the top state of the target activity diagram.
     * That flow state is queued for drawing and returned in place of the classifier.
     */
    private UModelElement createModelElement(
        Object sourceObject, String type, UPackage parentPackage) {
        UModelElement modelElement = null;
        UObjectFlowState flowState = null;

        if (sourceObject == null) {
            return null;
        }

        // Only topics and plain strings carry a name to convert; anything else is skipped with a
        // null result.
        if (!(sourceObject instanceof IMMTopicPresentation)
                && !(sourceObject instanceof String)) {
            return null;
        }

        String topicName = null;

        if (sourceObject instanceof IMMTopicPresentation) {
            IMMTopicPresentation topic = (IMMTopicPresentation) sourceObject;
            // Topic text loses its line feeds, so a two-line topic becomes a one-line element
            // name.
            topicName = getTopicText(topic);
        } else {
            topicName = (String) sourceObject;
        }

        // ER entities go into the model's schema package when the chosen parent is a model root.
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.er_entity.label"))) {
            parentPackage = resolvePackage(parentPackage);
        }

        // Delegates to the per-type factory; a type no factory handles leaves model null.
        model = null;
        modelElement =
                createElementByType(
                    sourceObject,
                    parentPackage,
                    topicName,
                    type);

        // On a null result the method returns before any hyperlink or well-formedness step.
        if (modelElement == null) {
            return null;
        }

        // This path casts targetDiagram to UActivityDiagram, so the current diagram must be an
        // activity diagram or a ClassCastException is thrown.
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            UCompositeState topState = (UCompositeState) ((UActivityDiagram) targetDiagram)
                                .getActivityGraph().getTop();
            SimpleObjectFlowState objectFlowState =
                new SimpleObjectFlowState(entityStore);
            flowState =
                    objectFlowState
                            .createExternalEntity(topState);

            SimpleClassifierInState classifierState =
                    new SimpleClassifierInState(
                        entityStore);
            // The classifier-in-state takes the topic name and a null first argument. The three
            // calls below then link flow state, classifier-in-state and classifier to each other.
            UClassifierInState classifierInState =
                    classifierState.createClassifierInState(
                        null,
                        topicName);
            // The classifier-in-state is typed with the new classifier, records the flow state as
            // one of its users, and becomes the flow state's type. bindHyperlinks later walks this
            // chain back to the classifier.
            classifierState.setType((UClassifier) modelElement);
            classifierInState.addTypeInv(flowState);
            flowState.setType(classifierInState);
        } else
        if (type
            .equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.datastore.label"))) {
            // This mirrors the external-entity branch, but createDataStore produces the flow
            // state; the same activity-diagram precondition holds.
            UCompositeState topState =
                (UCompositeState)((UActivityDiagram) targetDiagram)
                    .getActivityGraph().getTop();
            SimpleObjectFlowState objectFlowState =
                new SimpleObjectFlowState(entityStore);
            flowState = objectFlowState.createDataStore(topState);

            SimpleClassifierInState classifierState =
                    new SimpleClassifierInState(
                        entityStore);
            UClassifierInState classifierInState =
                    classifierState.createClassifierInState(
                        null,
                        topicName);
            classifierState.setType((UClassifier) modelElement);
            classifierInState.addTypeInv(flowState);
            flowState.setType(classifierInState);
        }

        // At this point modelElement is still the classifier even for external entities and data
        // stores. The owner passed to bindHyperlinks is therefore the classifier directly.
        if (topicHyperlinks) {
            if (sourceObject instanceof IMMTopicPresentation) {
                bindHyperlinks(
                    (IMMTopicPresentation) sourceObject,
                    modelElement);
            }
        }

        // The link is created from the topic and named with the model element's id.
        if (modelHyperlinks) {
            if (sourceObject instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) sourceObject;
                Hyperlink hyperlink = HyperlinkUtil.createHyperlink(topic);
                hyperlink.setType("model");
                hyperlink.setName(modelElement.getId());
            }
        }

        if (modelElement != null) {
            // The package is validated before the new element. For flow-state types the flow state
            // is validated and queued instead of the classifier, so the superclass draws the flow
            // state.
            parentPackage.ensureWellFormed();
            modelElement.ensureWellFormed();
            if (flowState != null) {
                flowState.ensureWellFormed();
                models.add(flowState);
            } else {
                models.add(modelElement);
            }
        }

        // This link points the other way from the modelHyperlinks one: it is owned by the new
        // element, named with the topic's id, and registered explicitly.
        if (ownerHyperlinks) {
            if (sourceObject instanceof IMMTopicPresentation) {
                Hyperlink hyperlink = new Hyperlink();
                hyperlink.setOwner(modelElement);
                hyperlink.setType("model");
                hyperlink.setName(
                    ((IMMTopicPresentation) sourceObject).getId());
                HyperlinkUtil.addHyperlink(hyperlink);
            }
        }

        // external entities and data stores are represented by their object flow state
        if (type
            .equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            modelElement = flowState;
        }

        if (type
            .equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.datastore.label"))) {
            modelElement = flowState;
        }

        AppContext.application.setIsFromPrjTree(false);

        return modelElement;
    }

    // stores the result in the inherited model field; an unmatched type leaves it unchanged
    protected UModelElement createElementByType(
        Object sourceObject,
        UPackage parentPackage,
        String topicName,
        String type) {

        // The first matching label wins. Labels that isModelElementType accepts but no branch
        // handles, such as activity class or process class, leave model at the null set by
        // createModelElement. The caller then returns null, and the source is left out of the
        // filtered list.
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.er_entity.label"))) {
            model =
                    ClassifierFactory.createEREntity(
                        entityStore,
                        parentPackage,
                        topicName);
            // Only on a physical-model ER diagram does the entity also get its alias set to the
            // topic name.
            setErAlias(topicName, model);
        } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.class.label"))) {
                model =
                        ClassifierFactory.createClass(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.structure_class.label"))) {
                // A structure class is created exactly like a class. The difference is applied
                // afterwards, when createModelPresentations sets class type 1 on its presentation.
                model =
                        ClassifierFactory.createClass(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.interface.label"))) {
                // Routed through createInterface, which a subclass can override.
                model = createInterface(parentPackage, topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.actor.label"))) {
                model =
                        ClassifierFactory.createActor(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.usecase.label"))) {
                model =
                        ClassifierFactory.createUseCase(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.classifier.label"))) {
                model =
                        ClassifierFactory.createClassifier(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.artifact.label"))) {
                model =
                        ClassifierFactory.createArtifact(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.component.label"))) {
                model =
                        ClassifierFactory.createComponent(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.node.label"))) {
                model =
                        ClassifierFactory.createNode(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.package.label"))) {
                // Packages and subsystems are built through their Simple helpers, owned by
                // parentPackage.
                model =
                        new SimplePackage(entityStore)
                                .createPackage(parentPackage, topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.subsystem.label"))) {
                model =
                        new SimpleSubsystem(entityStore)
                                .createSubsystem(parentPackage, topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.external_entity.label"))) {
                // Only the classifier is made here; createModelElement adds the object flow state
                // that stands for it on the diagram.
                model =
                        ClassifierFactory.createExternalEntity(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.datastore.label"))) {
                model =
                        ClassifierFactory.createDataStore(
                            entityStore,
                            parentPackage,
                            topicName);
            } else
            if (type
                .equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.requirement.label"))) {
                model =
                    ClassifierFactory.createRequirement(
                        entityStore,
                        parentPackage,
                        topicName);
            } else
            if (type
                .equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.testcase.label"))) {
                model =
                    ClassifierFactory.createTestCase(
                        entityStore,
                        parentPackage,
                        topicName);
            }

        // Returns the inherited field, so the caller must reset it beforehand to detect an
        // unmatched type.
        return model;
    }

    /**
     * Protected, so subclasses can replace how interfaces are built; the default uses
     * ClassifierFactory.
     */
    protected UClassifier createInterface(
        UPackage parentPackage, String topicName) {
        return ClassifierFactory.createInterface(
            entityStore,
            parentPackage,
            topicName);
    }

    /**
     * The empty presentation is built first and returns null for an unmapped type or diagram kind.
     * The source is then checked and a per-type builder creates the model element and registers
     * everything. The presentation is placed at loc, which is then moved on, and the requested
     * hyperlinks follow. A presentation discarded at the source check was never added to the
     * store, because addEntity happens only in the add methods.
     */
    private IJomtPresentation createPresentation(
        Object sourceObject, String type)
            throws IllegalModelTypeException {
        IJomtPresentation presentation = null;
        String topicName = null;

        presentation = createEmptyPresentation(type);

        if (presentation == null) {
            return null;
        }

        if (!(sourceObject instanceof IMMTopicPresentation)
                && !(sourceObject instanceof String)) {
            return null;
        }

        if (sourceObject instanceof IMMTopicPresentation) {
            IMMTopicPresentation topic = (IMMTopicPresentation) sourceObject;
            topicName = getTopicText(topic);
        } else {
            topicName = (String) sourceObject;
        }

        // Activity and flowchart labels share one builder. The action-state builders assume
        // targetDiagram is an activity diagram.
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.activity.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.flowchart.label"))) {
            addActionState(
                topicName,
                (IActionStatePresentation) presentation);
            advanceLocationDown(presentation);

            // Partition registration runs after advanceLocationDown has given the presentation its
            // location.
            if (presentation.getModel() instanceof UActionState) {
                PartitionFactory
                    .addToPartition(entityStore,
                        (UActivityDiagram) dgm,
                        presentation.getModel(),
                        (IRectPresentation) presentation);
            }
        } else if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.state.label"))) {
            addCompositeState(
                topicName,
                (ICompositeStatePresentation) presentation);
            advanceLocationDown(presentation);
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.processbox.label"))) {
            addSubactivityState(
                topicName,
                (ISubactivityStatePresentation) presentation);
            advanceLocationDown(presentation);
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
            addFinalState(
                topicName,
                (IFinalStatePresentation) presentation);
            advanceLocationDown(presentation);
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.lifeline.label"))) {
            // Sequence diagrams lay lifelines out left to right. Collaboration diagrams stack them
            // downward. Other diagram kinds never reach here, because createEmptyPresentation
            // returned null for them.
            String diagramType = targetDiagram.getDiagramType();

            if (diagramType.equals("Sequence Diagram")) {
                addClassifierToDiagram(
                    topicName,
                    presentation);
                advanceLocationRight(presentation);
            } else if (diagramType
                    .equals("Collaboration Diagram")) {
                addClassifierToDiagram(
                    topicName,
                    presentation);
                advanceLocationDown(presentation);
            }
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.object.label"))) {
            // Objects are built only on Deployment and Class diagrams; createEmptyPresentation
            // already returned null for other kinds.
            String diagramType = targetDiagram.getDiagramType();

            if (diagramType.equals("Deployment Diagram")
                    || diagramType.equalsIgnoreCase("Class Diagram")) {
                addInstanceToDiagram(
                    topicName,
                    presentation);
                advanceLocationDown(presentation);
            }
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.note.label"))) {
            addCommentToDiagram(
                topicName,
                presentation);
            advanceLocationDown(presentation);
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.text.label"))) {
            addTextToDiagram(
                topicName,
                presentation);
            advanceLocationDown(presentation);
        }

        // Passing the presentation as owner means that, if it is a UPresentation, its links end up
        // owned by its model element.
        if (topicHyperlinks) {
            if (sourceObject instanceof IMMTopicPresentation) {
                bindHyperlinks((IMMTopicPresentation) sourceObject, presentation);
            }
        }

        // Anchor presentations are excluded from the topic-to-presentation link; all other types
        // get one named with the presentation id.
        if (presentationHyperlinks) {
            if (sourceObject instanceof IMMTopicPresentation
                    && !type.equalsIgnoreCase(
                        localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
                IMMTopicPresentation topic = (IMMTopicPresentation) sourceObject;
                Hyperlink hyperlink = HyperlinkUtil.createHyperlink(topic);
                hyperlink.setType("model");
                hyperlink.setName(presentation.getId());
            }
        }

        // The owner is the presentation's model element, and the link is named with the topic's
        // id, matching the model-path owner link.
        if (ownerHyperlinks) {
            if (sourceObject instanceof IMMTopicPresentation) {
                Hyperlink hyperlink = new Hyperlink();
                hyperlink.setOwner(presentation.getModel());
                hyperlink.setType("model");
                hyperlink.setName(((IMMTopicPresentation) sourceObject).getId());
                HyperlinkUtil.addHyperlink(hyperlink);
            }
        }

        return presentation;
    }

    /**
     * True routes a label to createModelElement, and false routes it to createPresentation.
     * Comparison ignores case, and a key with no resource is compared as the raw key, because
     * localize falls back to it.
     */
    protected boolean isModelElementType(String type) {
        return type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.class.label"))
                || type.equalsIgnoreCase(
                    localize(
                        "ui.mindmap_topic_uml_convert.structure_class.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.interface.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.actor.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.usecase.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.classifier.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.artifact.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.component.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.node.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.package.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.subsystem.label"))
                || type
                .equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.activity_class.label"))
                || type
                .equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.process_class.label"))
                || type
                .equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.er_entity.label"))
                || type
                .equalsIgnoreCase(
                    localize(
                        "ui.mindmap_topic_uml_convert.external_entity.label"))
                || type
                .equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.datastore.label"))
                || type
                .equalsIgnoreCase(
                    localize(
                        "ui.mindmap_topic_uml_convert.requirement.label"))
                || type
                .equalsIgnoreCase(
                    localize(
                        "ui.mindmap_topic_uml_convert.testcase.label"));
    }

    /**
     * Picks the presentation class from the label and, for lifelines and objects, from the target
     * diagram's kind. Every result gets a depth one below the diagram's current minimum, which
     * draws it in front of everything already there.
     */
    private IJomtPresentation createEmptyPresentation(String type) {
        IJomtPresentation presentation = null;

        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.activity.label"))
                || type.equalsIgnoreCase(
                    localize("ui.mindmap_topic_uml_convert.flowchart.label"))) {
            presentation = newActionState();
        } else if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.state.label"))) {
            presentation = newCompositeState();
        } else if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.lifeline.label"))) {
            // Lifeline presentations are classifier roles on sequence diagrams and plain objects
            // on collaboration diagrams; any other diagram kind gives null.
            String diagramType = targetDiagram.getDiagramType();

            if (diagramType.equals("Sequence Diagram")) {
                presentation = newClassifierRole(targetDiagram);
            } else if (diagramType
                    .equals("Collaboration Diagram")) {
                presentation = newObject();
            }
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.object.label"))) {
            String diagramType = targetDiagram.getDiagramType();

            if (diagramType.equals("Deployment Diagram")
                    || diagramType.equals("Class Diagram")) {
                presentation = newObjectClass();
            }
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.note.label"))) {
            presentation = newNote();
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.processbox.label"))) {
            presentation = newSubactivityState();
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.anchor.label"))) {
            presentation = newFinalState();
        } else
        if (type.equalsIgnoreCase(
                localize("ui.mindmap_topic_uml_convert.text.label"))) {
            presentation = newText();
        }

        if (presentation == null) {
            return null;
        } else {
            presentation.setDepth(
                PresentationUtil.getMinDepth(targetDiagram) - 1);
        }

        return presentation;
    }

    private IActionStatePresentation newActionState() {
        return new ActionStatePresentation();
    }

    private ISubactivityStatePresentation newSubactivityState() {
        return new SubactivityStatePresentation();
    }

    private IFinalStatePresentation newFinalState() {
        return new FinalStatePresentation();
    }

    /**
     * Composite states start at a fixed 50 by 50 size.
     */
    private ICompositeStatePresentation newCompositeState() {
        ICompositeStatePresentation presentation = new CompositeStatePresentation();
        double width = 50;
        double height = 50;
        presentation.setWidth(width);
        presentation.setHeight(height);

        return presentation;
    }

    /**
     * The parameter shadows the dgm field; the caller passes targetDiagram. x comes from loc,
     * while y is fixed at 30 so that all lifelines start on one line, and advanceLocationRight
     * keeps that y.
     */
    private IObjectPresentation newClassifierRole(UDiagram dgm) {
        IObjectPresentation presentation = new ClassifierRolePresentation();
        presentation.setLocation(new Pnt2d(loc.x, 30));
        ((IClassifierRolePresentation) presentation).setLifelineLength(
            LifelineUtil.getLifelineLength(dgm));

        return presentation;
    }

    /**
     * Notes start at a fixed 150 by 60 size.
     */
    private INotePresentation newNote() {
        INotePresentation presentation = new NotePresentation();
        double width = 150;
        double height = 60;
        presentation.setWidth(width);
        presentation.setHeight(height);

        return presentation;
    }

    private ITextPresentation newText() {
        return new TextPresentation();
    }

    private IObjectPresentation newObject() {
        return new ObjectPresentation();
    }

    private ILabelPresentation newObjectClass() {
        return new ObjectClassPresentation();
    }

    /**
     * A named instance is created in the diagram's namespace. The presentation is added to the
     * store before being bound to that instance, and the namespace and the instance are validated
     * last.
     */
    private void addInstanceToDiagram(
        String topicName, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram sDiagram =
                (SimpleDiagram) SimpleUmlUtil.getSimpleUml(
                    targetDiagram);
        UNamespace namespace = sDiagram.getNamespace();
        UInstance instance =
                DiagramInstanceHelper.createNamedObject(
                    entityStore, namespace, topicName);

        entityStore.addEntity(presentation);
        sDiagram.addPresentation(presentation, instance);
        ((IRectPresentation) presentation).setBodyColorWithDefault();
        namespace.ensureWellFormed();
        instance.ensureWellFormed();
    }

    /**
     * Each lifeline gets a new class named after the topic in the diagram's namespace, and the
     * presentation is bound to that class as its base.
     */
    private void addClassifierToDiagram(
        String topicName, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram =
                (SimpleDiagram) SimpleUmlUtil.getSimpleUml(
                    targetDiagram);
        UNamespace namespace = simpleDiagram.getNamespace();
        UClassifier type =
                ClassifierFactory.createClass(
                    entityStore,
                    namespace,
                    topicName);

        entityStore.addEntity(presentation);
        simpleDiagram.addPresentation(presentation, type);
        ((IRectPresentation) presentation).setBodyColorWithDefault();
        namespace.ensureWellFormed();
        type.ensureWellFormed();
    }

    /**
     * The comment annotates the diagram's parent element and carries the topic text as its name.
     * That parent and the comment are validated last.
     */
    private void addCommentToDiagram(
        String topicName, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram =
                (SimpleDiagram) SimpleUmlUtil.getSimpleUml(
                    targetDiagram);
        SimpleComment simpleComment = new SimpleComment(
            entityStore);
        UComment comment = simpleComment.createComment(null);
        simpleComment.addAnnotatedElement(simpleDiagram.getParent());
        simpleComment.setName(topicName);
        entityStore.addEntity(presentation);
        simpleDiagram.addPresentation(presentation, comment);
        ((IRectPresentation) presentation).setBodyColorWithDefault();
        simpleDiagram.getParent().ensureWellFormed();
        comment.ensureWellFormed();
    }

    /**
     * Text carries the topic name directly and is bound with a null model element, so no model
     * element is created.
     */
    private void addTextToDiagram(
        String topicName, IJomtPresentation presentation)
            throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram =
                (SimpleDiagram) SimpleUmlUtil.getSimpleUml(
                    targetDiagram);
        ((ITextPresentation) presentation).setText(topicName);
        entityStore.addEntity(presentation);
        simpleDiagram.addPresentation(presentation, null);
        ((IRectPresentation) presentation).setBodyColorWithDefault();
    }

    /**
     * targetDiagram must be a state chart diagram. The new state is created under the state
     * machine's top state. When the top state has a presentation, the new one is placed one depth
     * step in front of it.
     */
    private void addCompositeState(
        String topicName, ICompositeStatePresentation statePresentation)
            throws IllegalModelTypeException {
        UCompositeState topState =
                (UCompositeState)((UStateChartDiagram) targetDiagram)
                    .getStateMachine()
                    .getTop();
        SimpleStateChartDiagram sDiagram =
                new SimpleStateChartDiagram(
                    entityStore, targetDiagram);
        SimpleCompositeState sState =
                new SimpleCompositeState(entityStore);
        UCompositeState state =
                sState.createCompositeState(topState);
        sState.setName(topicName);
        entityStore.addEntity(statePresentation);
        sDiagram.addPresentation(statePresentation, state);
        statePresentation.setBodyColorWithDefault();

        if (topState.getPresentations().size() > 0) {
            // draw in front of the top state's presentation
            statePresentation
                    .setDepth(
                        ((ICompositeStatePresentation) topState
                            .getPresentations().get(0)).getDepth() - 1);
        }

        state.ensureWellFormed();
    }

    /**
     * The parent is the composite state found at loc. When that is a nested state rather than the
     * top, the new presentation goes one depth step in front of the parent's first presentation.
     * The state gets the jude.dfd.kind.processbox tagged value, joins a partition on activity
     * diagrams and is sized last.
     */
    private void addSubactivityState(
        String topicName,
        ISubactivityStatePresentation statePresentation)
                throws IllegalModelTypeException {
        UCompositeState topState =
                (UCompositeState)((UActivityDiagram) targetDiagram)
                    .getStateMachine()
                    .getTop();
        UCompositeState parentState =
            CompositeStateFactory.
                findCompositeState((UActivityDiagram) targetDiagram, loc);

        // The top state's presentation is not used for depth, and a null parent leaves the depth
        // set by createEmptyPresentation.
        if (parentState != null && parentState != topState) {
            statePresentation.setDepth(
                ((IStateVertexPresentation)
                    parentState.getPresentations().get(
                        0)).getDepth() - 1);
        }

        SimpleStateChartDiagram sDiagram =
                new SimpleStateChartDiagram(
                    entityStore, targetDiagram);
        SimpleSubactivityState sState =
                new SimpleSubactivityState(entityStore);
        USubactivityState state =
                sState.createSubactivityState(
                    parentState, null);
        sState.setTaggedValue("jude.dfd.kind.processbox", "true");
        sState.setName(topicName);

        if (dgm instanceof UActivityDiagram) {
            PartitionFactory.addToPartition(entityStore,
                    (UActivityDiagram) dgm,
                    state, (IRectPresentation) statePresentation);
        }

        sState.setName(topicName);
        entityStore.addEntity(statePresentation);
        sDiagram.addPresentation(statePresentation, state);
        statePresentation.setBodyColorWithDefault();
        state.ensureWellFormed();

        setSize(statePresentation);
    }

    /**
     * Same parent, depth, partition and sizing steps as the subactivity builder, but it creates a
     * final state tagged with jude.dfd.kind.anchor.
     */
    private void addFinalState(
        String topicName, IFinalStatePresentation statePresentation)
            throws IllegalModelTypeException {
        UCompositeState topState =
                (UCompositeState)((UActivityDiagram) targetDiagram)
                    .getStateMachine()
                    .getTop();
        UCompositeState parentState =
            CompositeStateFactory.findCompositeState((UActivityDiagram) targetDiagram, loc);

        if (parentState != null && parentState != topState) {
            statePresentation.setDepth(
                ((IStateVertexPresentation) parentState
                    .getPresentations().get(0)).getDepth() - 1);
        }

        SimpleStateChartDiagram sDiagram =
                new SimpleStateChartDiagram(
                    entityStore, targetDiagram);
        SimpleFinalState sState =
                new SimpleFinalState(entityStore);
        UFinalState state = sState.createFinalState(parentState);
        sState.setTaggedValue("jude.dfd.kind.anchor", "true");
        sState.setName(topicName);

        if (dgm instanceof UActivityDiagram) {
            PartitionFactory.addToPartition(entityStore,
                    (UActivityDiagram) dgm,
                    state, (IRectPresentation) statePresentation);
        }

        entityStore.addEntity(statePresentation);
        sDiagram.addPresentation(statePresentation, state);
        statePresentation.setBodyColorWithDefault();
        state.ensureWellFormed();

        setSize(statePresentation);
    }

    /**
     * The presentation is marked modified before its size changes. With a configured default it
     * gets that fixed size. Otherwise it is auto-resized, with subactivity states first widened to
     * fit their label, and auto-resize is left on.
     */
    @Override
    protected void setSize(ILabelPresentation presentation) {
        DefaultSize preferredSize =
                JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
        EntityStore.markModified(presentation);

        if (preferredSize.getDefaultUse()) {
            presentation.setAutoResize(false);
            presentation.setWidth(preferredSize.getDefaultWidth());
            presentation.setHeight(preferredSize.getDefaultHeight());
        } else {
            resizeSubactivityState(presentation);
            presentation.resize();
        }
    }

    /**
     * For a subactivity state the width becomes the larger of its label width and minimum width,
     * plus W_OFFSET on each side. For example, a label width of 80 and a minimum of 60 give 80
     * plus twice W_OFFSET.
     */
    protected void resizeSubactivityState(ILabelPresentation presentation) {
        presentation.setAutoResize(true);

        if (presentation instanceof ISubactivityStatePresentation) {
            presentation
                .setWidth(
                    Math.max(((LabelPresentation) presentation)
                        .getDefaultLabelWidth(), presentation.getMinWidth())
                    + SubactivityStatePresentation.W_OFFSET * 2);
        }
    }

    /**
     * Parent and depth are chosen as in the subactivity builder. Both the state and its entry
     * action are named after the topic. The presentation is fitted once to its text, and its
     * height is then fixed at 45.
     */
    private void addActionState(
        String topicName, IActionStatePresentation presentation)
            throws IllegalModelTypeException {
        UCompositeState topState =
                (UCompositeState)((UActivityDiagram) targetDiagram)
                    .getStateMachine()
                    .getTop();
        UCompositeState parentState =
            CompositeStateFactory.
                findCompositeState(
                    (UActivityDiagram) targetDiagram,
                    loc);

        if (parentState != null && parentState != topState) {
            presentation
                    .setDepth(((IStateVertexPresentation) parentState
                        .getPresentations().get(0)).getDepth() - 1);
        }

        SimpleStateChartDiagram sDiagram =
                new SimpleStateChartDiagram(
                    entityStore, targetDiagram);
        SimpleActionState sState =
                new SimpleActionState(entityStore);
        UActionState state =
                sState.createActionState(parentState);

        if (dgm instanceof UActivityDiagram) {
            PartitionFactory.addToPartition(entityStore,
                    (UActivityDiagram) dgm,
                    state, (IRectPresentation) presentation);
        }

        sState.setName(topicName);
        // The entry action's name string also carries the topic text, alongside the state's name.
        state.getEntry().setNameString(topicName);

        entityStore.addEntity(presentation);
        sDiagram.addPresentation(presentation, state);
        presentation.setBodyColorWithDefault();
        state.ensureWellFormed();
        // Width comes from one auto-resize. The height is then overridden to 45 and the container
        // is resized after that final height.
        presentation.setAutoResize(true);
        presentation.resize();
        presentation.setAutoResize(false);

        presentation.setHeight(45d);
        presentation.resizeContainer();
    }

    /**
     * With loc (100, 200) and a presentation at y 30, loc.y becomes 30, the presentation is placed
     * at (100, 30), and loc.x advances to 200. The presentation therefore keeps its own y.
     */
    protected void advanceLocationRight(IJomtPresentation presentation) {
        loc.y = presentation.getLocation().y;
        presentation.setLocation(loc);
        loc.x = loc.x + 100;
    }

    /**
     * With loc (40, 100), the presentation is placed at (40, 100) and loc.y becomes 160; a null
     * presentation leaves loc unchanged.
     */
    protected void advanceLocationDown(IJomtPresentation presentation) {
        if (presentation == null) {
            return;
        }

        presentation.setLocation(loc);

        loc.y = loc.y + 60;
    }

    /**
     * Returns the resource text for the key, or the key itself when no resource exists, so
     * comparisons still work without a translation.
     */
    protected static String localize(String key) {
        String resource =
                ResourceManager.getInstance()
                    .getString(key);

        if (resource == null) {
            return key;
        }

        return resource;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen by execute.
     */
    public void setSourceObjects(List objects) {
        sourceObjects = objects;
    }

    public void setElementTypes(List types) {
        elementTypes = types;
    }

    public void setPackageNames(List packageNames) {
        this.packageNames = packageNames;
    }

    public void setOwnerHyperlinks(boolean generateOwnerHyperlinks) {
        ownerHyperlinks = generateOwnerHyperlinks;
    }

    public void setPresentationHyperlinks(boolean generatePresentationHyperlinks) {
        presentationHyperlinks = generatePresentationHyperlinks;
    }

    public void setModelHyperlinks(boolean generateModelHyperlinks) {
        modelHyperlinks = generateModelHyperlinks;
    }

    /**
     * Only on an ER diagram whose model type equals "Physical Model" does the entity's Simple
     * wrapper get its alias set to the topic name; otherwise nothing changes.
     */
    private void setErAlias(String name, UModelElement modelElement){
        if (dgm instanceof UERDiagram
            && ((UERDiagram) dgm).getModelType().equals(
                "Physical Model")) {
            SimpleEREntity modelEntity =
                (SimpleEREntity) SimpleUmlUtil
                    .getSimpleUml(modelElement);
            modelEntity.setAlias3(name);
        }
    }

    /**
     * A model root is swapped for its schema package when one exists. Any other package, or a
     * model without a schema package, is returned unchanged.
     */
    private UPackage resolvePackage(UPackage parentPackage){
        if (parentPackage instanceof UModel) {
            UPackage actual_package =
                    ModelAccess.getSchemaPackage(
                        (UModel) parentPackage);

            if (actual_package != null) {
                parentPackage = actual_package;
            }
        }
        return parentPackage;
    }

    /**
     * Removes only line feed characters and inserts nothing in their place, so "a\nb" becomes
     * "ab", while "a\r\nb" becomes "a\rb".
     */
    protected String getTopicText(IMMTopicPresentation topic){
        return topic.getText().replaceAll("\n", "");
    }

}
