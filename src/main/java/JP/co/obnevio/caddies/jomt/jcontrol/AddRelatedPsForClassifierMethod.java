/*
 * Adds presentations to a diagram that draw one model element's relations, attaching one end of
 * each new edge to a given presentation of that element and the other end to presentations of
 * related elements already on the same diagram. Public entry points either relate everything or
 * only the relations named in a selection list, and each dispatches on the model's runtime type to
 * helpers for associations, ER relationships, connectors, includes, extends, generalizations,
 * dependencies, template bindings and containment. Every new presentation goes through
 * addPresentation, which stores it in the current project, registers it with the diagram and
 * appends it to createdPresentations, the list returned to callers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ColorValue;

/**
 * Holds the state for relate passes around one presentation. createdPresentations and
 * handledDependencies keep their contents between calls on the same instance, and an optional
 * filter set through setFilter narrows most relation kinds to the elements it names. Before
 * drawing a model relation, most helpers ask hasSharedServer whether that relation already joins
 * the same two presentations.
 */
public class AddRelatedPsForClassifierMethod {

    /**
     * Diagram receiving the new presentations; the relation helpers only use an opposite
     * presentation when diagram.getPresentations() contains it, so related elements shown only on
     * other diagrams get no edge here.
     */
    protected UDiagram diagram;
    /**
     * Element whose relations are drawn; its runtime type decides which helpers run, and identity
     * comparisons against it detect self-relations such as a self-association, self-include or
     * self-dependency.
     */
    protected UModelElement model;
    /**
     * Presentation of model that every new edge attaches to. Helpers cast it to IRectPresentation,
     * ILabelPresentation, IClassifierPresentation or IUseCasePresentation as the relation kind
     * requires, so it must be of the matching presentation type for the model being related.
     */
    private IUPresentation modelPresentation;
    /**
     * Every presentation created through addPresentation, in creation order; the public relate
     * methods return this list. Presentations made by the nested instances built for association
     * class boxes go to those instances' own lists instead.
     */
    private List createdPresentations;
    /**
     * Dependencies whose other end, as read by the pass, is the model itself. The client pass
     * records such a dependency and the supplier pass then skips it, so a self-dependency gets one
     * edge although it appears in both getClientDependencys and getSupplierDependencys.
     */
    private List handledDependencies;

    /**
     * Null means no restriction. Otherwise a list of RelatedElementFilter entries; isInFilter
     * compares each entry's getElement() with a relation by identity, and relations not listed are
     * skipped.
     */
    private List filter = null;

    /**
     * Stores the three arguments and starts both bookkeeping lists empty; the filter stays null
     * until setFilter is called.
     */
    public AddRelatedPsForClassifierMethod(
            UDiagram diagram, UModelElement model, IUPresentation modelPresentation) {
        this.diagram = diagram;
        this.model = model;
        this.modelPresentation = modelPresentation;
        createdPresentations = new ArrayList();
        handledDependencies = new ArrayList();
    }
    
    /**
     * Full pass including containment of every owned element, specializations toward the model and
     * bindings of the model's own template signature; returns createdPresentations.
     */
    public List relateAllPresentations() throws IllegalModelTypeException {
        return relatePresentations(true);
    }

    /**
     * Runs createPresentations first, which relates associations, connectors, use case links,
     * containment, generalizations, dependencies and bindings where the model is bound, then adds
     * the edges that reach the model from the other side: specializations and bindings of its own
     * template signature. The returned list is the same createdPresentations instance, since
     * createPresentations returns that field.
     */
    public List relatePresentations(boolean isRecursive) throws IllegalModelTypeException {
        createdPresentations = createPresentations();

        // A model outside the four relatable kinds leaves createPresentations with nothing added,
        // so the list is returned as it was.
        if (!isRelatableClassifier()) {
            return createdPresentations;
        }
        // The containment step inside createPresentations already walks owned elements; this loop
        // repeats it, and relateContainment skips any pair for which findContainments finds an
        // existing containment edge.
        if (isRecursive) {
            if (model instanceof UNamespace) {
                UNamespace namespace = (UNamespace) model;
                for (UModelElement element : (List<UModelElement>) namespace.getAllOwnedElements()) {
                    relateContainment(namespace, element);
                }
            }
        }
        // Specializations are handled here while createPresentations covers the opposite direction
        // through relateGeneralizations, so both directions of inheritance get drawn.
        relateSpecializations();

        // Covers bindings of templates whose signature the model owns; bindAllTemplateBindings
        // inside createPresentations covers bindings where the model is the bound element.
        bindTemplates();
        return createdPresentations;
    }

    /**
     * Selective variant: each helper skips relations that are not in selectedElement, and
     * containment, specializations and the model's own template signature are not handled at all.
     * Most helpers call contains on selectedElement, so it must be non-null. Returns null for a
     * non-relatable model, otherwise the accumulated createdPresentations.
     */
    public List createSelectedPresentations(List selectedElement) throws IllegalModelTypeException {
        if (!isRelatableClassifier()) {
            return null;
        }

        // The association-class branch must come first: relateAssociationClasses also treats the
        // model as a UClassifier, so the plain classifier branch would otherwise take it.
        if (model instanceof UAssociationClass) {
            relateSelectedAssociationClasses(selectedElement);
        } else if (model instanceof UClassifier) {
            // ER entities reach this branch as classifiers; their ends are read as
            // ERRelationshipEnd, so they get ER relationship presentations instead of plain
            // association lines.
            if (model instanceof EREntity) {
                relateSelectedErEntityRelationships(selectedElement);
            } else {
                relateSelectedAssociations(selectedElement);
            }
        }

        // Checked independently of the classifier branches, so a model that is both kinds gets
        // both association and connector edges.
        if (model instanceof UConnectableElement) {
            relateSelectedConnectors(selectedElement);
        }

        // Use case models relate include and extend links, each in both roles.
        if (model instanceof UUseCase) {
            relateSelectedIncludes(selectedElement);
            relateSelectedExtends(selectedElement);
        }

        // These steps run for every relatable model; each helper checks the model's type itself
        // where it needs to.
        relateSelectedGeneralizations(selectedElement);

        // Client before supplier, so handledDependencies already holds any self-dependency when
        // the supplier pass runs.
        relateSelectedClientDependencies(selectedElement);
        relateSelectedSupplierDependencies(selectedElement);

        bindSelectedTemplateBindings(selectedElement);

        return createdPresentations;
    }

    /**
     * Gate for every entry point: classifiers, packages, association ends and ports. Any other
     * model yields no new presentations, and the selective entry points return null for it.
     */
    protected boolean isRelatableClassifier() {
        return model instanceof UClassifier || model instanceof UPackage
                || model instanceof UAssociationEnd || model instanceof UPort;
    }

    /**
     * Full pass over every relation kind without the extra specialization and own-signature steps.
     * Returns createdPresentations unchanged when the model is not relatable; otherwise appends
     * each new edge and returns the same list.
     */
    public List createPresentations() throws IllegalModelTypeException {
        if (!isRelatableClassifier()) {
            return createdPresentations;
        }

        // Association classes draw their association paths and anchors; plain classifiers draw
        // association or ER relationship lines toward the types of the opposite ends.
        if (model instanceof UAssociationClass) {
            
            relateAssociationClasses();
        } else if (model instanceof UClassifier) {
            if (model instanceof EREntity) {
                relateErEntityRelationships();
            } else {
                relateAssociationEnds();
            }
        } else if (model instanceof UAssociationEnd) {
        }

        if (model instanceof UConnectableElement) {
            // A null selection makes relateSelectedConnectors consider every connector end of the
            // model.
            relateSelectedConnectors(null);
        }

        if (model instanceof UUseCase) {
            relateIncludes();
            relateExtends();
        }

        // Nests the model's presentation inside its namespace's presentations; canContain returns
        // false for a null namespace, so a model without one is skipped here.
        relateContainment(model.getNamespace(), model);
        
        // Then nests every owned element of a namespace model inside the model's presentations;
        // entries of the owned list that are not model elements are ignored.
        if (model instanceof UNamespace) {
            for (Object obj : ((UNamespace) model).getAllOwnedElements()) {
                if (obj instanceof UModelElement) {
                    relateContainment((UNamespace) model, (UModelElement) obj);
                }
            }
        }
        // Draws edges from the model, as subtype, to each supertype presentation on the diagram.
        relateGeneralizations();

        // Client pass first, so a self-dependency is recorded in handledDependencies before the
        // supplier pass sees it.
        relateClientDependencies();
        relateSupplierDependencies();

        // Draws edges from the model, as bound element, to the presentations of each binding's
        // template.
        bindAllTemplateBindings();
        return createdPresentations;
    }

    /**
     * For each pair of a label presentation of the container and one of the element, both on this
     * diagram, adds a containment presentation with the container as parent, unless the content is
     * already nested there by getContainer or a containment edge between the pair exists. With two
     * container and three element presentations, up to six containments can be created.
     */
    private void relateContainment(UNamespace container, UModelElement element)
        throws IllegalModelTypeException {

        if (!canContain(container, element)) {
            return;
        }

        List containerPresentations = container.getPresentations();

        for (Object containerProcessee : containerPresentations) {
            if (!(containerProcessee instanceof ILabelPresentation)) {
                continue;
            }
            for (Object contentProcessee : element.getPresentations()) {
                if (!(contentProcessee instanceof ILabelPresentation)) {
                    continue;
                }
                ILabelPresentation containerPresentation =
                    (ILabelPresentation) containerProcessee;
                ILabelPresentation contentPresentation =
                    (ILabelPresentation) contentProcessee;

                // Pairs on other diagrams are ignored, and so is content whose container is
                // already this container presentation.
                if (!diagram.equals(containerPresentation.getDiagram())
                    || !diagram.equals(contentPresentation.getDiagram())
                    || contentPresentation.getContainer()
                        == containerPresentation) {
                    continue;
                }

                // Existing containment edges between exactly this parent and child are looked up
                // so repeated calls do not add a second one.
                List containments =
                    findContainments(containerPresentation, contentPresentation);
                if (!containments.isEmpty()) {
                    continue;
                }

                IContainmentPresentation newContainment = new ContainmentPresentation();
                newContainment.setParentPresentation(containerPresentation);
                newContainment.setChildPresentation(contentPresentation);
                // A containment has no model element of its own, so addPresentation receives null
                // as the model element.
                addPresentation((UModelElement) null, newContainment);
            }
        }
    }

    /**
     * Scans the container's client relations for containment presentations whose parent and child
     * are these two presentations, compared by identity; the result is empty when none exists, and
     * relateContainment only tests it for emptiness.
     */
    private List findContainments(ILabelPresentation containerPresentation,
        ILabelPresentation contentPresentation) {
        List containments = new ArrayList();

        for (Object clientRelation : containerPresentation.getClients()) {
            if (!(clientRelation instanceof IContainmentPresentation)) {
                continue;
            }
            IContainmentPresentation containment =
                (IContainmentPresentation) clientRelation;
            if (containment.getParentPresentation() != containerPresentation
                || containment.getChildPresentation() != contentPresentation) {
                continue;
            }
            containments.add(containment);
        }
        return containments;
    }

    /**
     * Packages may hold packages and classifiers, classifiers may hold classifiers; everything
     * else, including a null container, returns false because instanceof is false for null.
     */
    private boolean canContain(UNamespace container, UModelElement element) {
        if (container instanceof UPackage) {

            if (element instanceof UPackage
                || element instanceof UClassifier) {
                return true;
            }
        } else if (container instanceof UClassifier
            && element instanceof UClassifier) {
            return true;
        }
        return false;
    }

    /**
     * Selective pass that additionally covers specializations and the model's own template
     * signature, both limited to selectedElement. createdPresentations is first replaced by
     * collectSelectedPresentations' result, which is null for a non-relatable model, and the
     * method then returns null as well.
     */
    public List relateSelectedPresentations(List selectedElement) throws IllegalModelTypeException {
        createdPresentations = collectSelectedPresentations(selectedElement);

        if (!isRelatableClassifier()) {
            return null;
        }

        relateSelectedSpecializations(selectedElement);

        bindSelectedTemplates(selectedElement);

        return createdPresentations;
    }
    
    /**
     * Performs the same selective steps as createSelectedPresentations and returns
     * createdPresentations, or null for a non-relatable model.
     */
    private List collectSelectedPresentations(List selectedElement) throws IllegalModelTypeException {
        if (!isRelatableClassifier()) {
            return null;
        }

        if (model instanceof UAssociationClass) {
            relateSelectedAssociationClasses(selectedElement);
        } else if (model instanceof UClassifier) {
            if (model instanceof EREntity) {
                relateSelectedErEntityRelationships(selectedElement);
            } else {
                relateSelectedAssociations(selectedElement);
            }
        }

        if (model instanceof UConnectableElement) {
            relateSelectedConnectors(selectedElement);
        }

        if (model instanceof UUseCase) {
            relateSelectedIncludes(selectedElement);
            relateSelectedExtends(selectedElement);
        }

        relateSelectedGeneralizations(selectedElement);

        relateSelectedClientDependencies(selectedElement);
        relateSelectedSupplierDependencies(selectedElement);

        bindSelectedTemplateBindings(selectedElement);

        return createdPresentations;
    }
    /**
     * Model as template: walks the bindings of its owned signature and, for each selected binding
     * the filter admits, draws edges from the bound element's presentations to the model
     * presentation. Non-templateable models and models without a signature add nothing.
     */
    private void bindSelectedTemplates(List selectedElements) throws IllegalModelTypeException {
        if (!(model instanceof UTemplateableElement)) {
            return;
        }

        UTemplateSignature signature = ((UTemplateableElement) model).getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }

        for (UTemplateBinding binding : (List<UTemplateBinding>) signature.getTemplateBindings()) {
            if(!selectedElements.contains(binding)){
                continue;
            }

            UTemplateableElement element = binding.getBoundElement();
            if(filter != null && !isInFilter(binding))continue;
            createBindingPresentations(binding, element.getPresentations());
        }
    }

    /**
     * Same as bindSelectedTemplates without the selection check, so every binding of the model's
     * signature is drawn unless the filter excludes it.
     */
    private void bindTemplates() throws IllegalModelTypeException {
        if (!(model instanceof UTemplateableElement)) {
            return;
        }

        UTemplateSignature signature = ((UTemplateableElement) model).getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }

        for (UTemplateBinding binding : (List<UTemplateBinding>) signature.getTemplateBindings()) {
            UTemplateableElement element = binding.getBoundElement();
            if(filter != null && !isInFilter(binding))continue;
            createBindingPresentations(binding, element.getPresentations());
        }
    }

    /**
     * Draws one binding edge from each presentation p of the bound element to the model
     * presentation, for every p on this diagram that is not an association path or anchor. A pair
     * already joined by a presentation of this binding is skipped. Both p and the model
     * presentation are cast to IRectPresentation for end positioning.
     */
    private void createBindingPresentations(UTemplateBinding binding, List elementPresentations)
        throws IllegalModelTypeException {
        for (IUPresentation p : (List<IUPresentation>) elementPresentations) {
            if (p instanceof AssociationClassAnchorPresentation
                || p instanceof AssociationPathPresentation
                || !this.diagram.getPresentations().contains(p)) {
                continue;
            }
            if (this.hasSharedServer(binding, p, this.modelPresentation)) {
                continue;
            }
            ITemplateBindingPresentation newPresentation = new TemplateBindingPresentation();
            addPresentation(binding, newPresentation);
            newPresentation.setSourcePresentation(p);
            newPresentation.setTargetPresentation(this.modelPresentation);
            // Both end offsets are computed for the pair of model presentation and p, so the
            // offset index is the number of relations the two presentations share, minus one.
            setSourceEndPosition(
                    (IBinaryRelationPresentation) newPresentation,
                    (IRectPresentation) this.modelPresentation, p);
            setTargetEndPosition(
                    (IBinaryRelationPresentation) newPresentation, (IRectPresentation) p,
                    this.modelPresentation);
        }
    }

    /**
     * Model as bound element: for each selected binding the filter admits, the template is reached
     * through getSignature().getTemplate(), and edges go from the model presentation to that
     * template's presentations on the diagram.
     */
    public void bindSelectedTemplateBindings(List selectedElements) throws IllegalModelTypeException {
        if (!(model instanceof UTemplateableElement)) {
            return;
        }
        for (UTemplateBinding binding
                : (List<UTemplateBinding>) ((UTemplateableElement) model).getTemplateBinding()) {
            if(!selectedElements.contains(binding)){
                continue;
            }

            UTemplateableElement element = binding.getSignature().getTemplate();
            if(filter != null && !isInFilter(binding))continue;
            createReverseBindingPresentations(binding, element.getPresentations());
        }
    }
    /**
     * Same as bindSelectedTemplateBindings for every binding of the model; called at the end of
     * createPresentations.
     */
    public void bindAllTemplateBindings() throws IllegalModelTypeException {
        if (!(model instanceof UTemplateableElement)) {
            return;
        }
        for (UTemplateBinding binding
                : (List<UTemplateBinding>) ((UTemplateableElement) model).getTemplateBinding()) {
           UTemplateableElement element = binding.getSignature().getTemplate();
           if(filter != null && !isInFilter(binding))continue;
            createReverseBindingPresentations(binding, element.getPresentations());
        }
    }
    /**
     * Mirror of createBindingPresentations with the model presentation as source and the template
     * presentation p as target; the shared-server check and the excluded presentation kinds are
     * the same.
     */
    private void createReverseBindingPresentations(UTemplateBinding binding, List elementPresentations)
        throws IllegalModelTypeException {
        for (IUPresentation p : (List<IUPresentation>) elementPresentations) {
            if (p instanceof AssociationClassAnchorPresentation
                || p instanceof AssociationPathPresentation
                || !this.diagram.getPresentations().contains(p)) {
                continue;
            }
            if (this.hasSharedServer(binding, this.modelPresentation, p)) {
                continue;
            }
            ITemplateBindingPresentation newPresentation = new TemplateBindingPresentation();
            addPresentation(binding, newPresentation);
            newPresentation.setSourcePresentation(this.modelPresentation);
            newPresentation.setTargetPresentation(p);
            setSourceEndPosition(
                    (IBinaryRelationPresentation) newPresentation,
                    (IRectPresentation) this.modelPresentation, p);
            setTargetEndPosition(
                    (IBinaryRelationPresentation) newPresentation, (IRectPresentation) p,
                    this.modelPresentation);
        }
    }
    
    /**
     * Draws ER relationship lines for each selected relationship end of the entity. A
     * self-relationship has two ends typed by the entity: the first end adds the opposite end to
     * processedAssociationEnds, so the second is skipped. Example: ends e1 and e2 of R, both typed
     * by the model; e1 finds e2, records it and draws; e2 is then found in the list and skipped,
     * leaving one line.
     */
    private void relateSelectedErEntityRelationships(List erselements) throws IllegalModelTypeException {
        List processedAssociationEnds = new ArrayList();
        for (ERRelationshipEnd end : (List<ERRelationshipEnd>) ((EREntity) model).getAssociationEnds()) {
            ERRelationshipImp erassociation = (ERRelationshipImp) end.getAssociation();

            if(!erselements.contains(erassociation)) continue;
            if(filter != null && !isInFilter(erassociation))continue;

            List connections = erassociation.getConnections();
            UAssociationEnd oppositeEnd = findOppositeEnd(end, connections);

            if (oppositeEnd == null) {
                continue;
            }

            UClassifier oppositeType = oppositeEnd.getType();

            // The processed check comes after the opposite end is found, and relationships without
            // a second end have already been dropped above.
            if (processedAssociationEnds.contains(end)) {
                continue;
            }
            if (model == oppositeType) {
                processedAssociationEnds.add(oppositeEnd);
            }
            createErRelationshipPresentations(end, erassociation, connections, oppositeType);

        }

    }
    /**
     * Unselective counterpart of relateSelectedErEntityRelationships with the same filter check
     * and self-relationship handling.
     */
    private void relateErEntityRelationships() throws IllegalModelTypeException {

        List processedAssociationEnds = new ArrayList();

        for (ERRelationshipEnd end : (List<ERRelationshipEnd>) ((EREntity) model).getAssociationEnds()) {
            ERRelationshipImp erassociation = (ERRelationshipImp) end.getAssociation();
            if(filter != null && !isInFilter(erassociation))continue;

            List connections = erassociation.getConnections();
            UAssociationEnd oppositeEnd = findOppositeEnd(end, connections);

            if (oppositeEnd == null) {
                continue;
            }

            UClassifier oppositeType = oppositeEnd.getType();

            if (processedAssociationEnds.contains(end)) {
                continue;
            }
            if (model == oppositeType) {
                processedAssociationEnds.add(oppositeEnd);
            }
            createErRelationshipPresentations(end, erassociation, connections, oppositeType);

        }
    }

    /**
     * For each label presentation of the opposite entity on this diagram, adds one ER relationship
     * line unless this relationship already joins the pair. For a self-relationship only the model
     * presentation itself qualifies, so the line loops back to the same box instead of joining
     * other boxes of the entity. Returns the opposite type's presentation list.
     */
    private List createErRelationshipPresentations(
        ERRelationshipEnd end,
        ERRelationshipImp erassociation,
        List connections,
        UClassifier oppositeType)
        throws IllegalModelTypeException {

        List classifierPresentations = oppositeType.getPresentations();
        for (IUPresentation presentation : (List<IUPresentation>) classifierPresentations) {

            if (!(presentation instanceof ILabelPresentation)) {
                continue;
            }

            ILabelPresentation oppositePresentation = (ILabelPresentation) presentation;

            if (!this.diagram.getPresentations().contains(oppositePresentation)) {
                continue;
            }

            if ((this.model == oppositeType) && (this.modelPresentation != oppositePresentation)) {
                continue;
            }

            if (hasSharedServer(erassociation, this.modelPresentation, oppositePresentation)) {
                continue;
            }

            IERRelationshipPresentation erRelationshipPresentation = new ERRelationshipPresentation();
            addPresentation(erassociation, erRelationshipPresentation);

            // Direction follows the relationship's connection order: when the model's end is the
            // first connection the model presentation is the source, otherwise the target. With
            // connections [eA, eB] and end eB, the opposite presentation becomes the source.
            if (end == connections.get(0)) {
                erRelationshipPresentation.setSourcePresentation(this.modelPresentation);
                erRelationshipPresentation.setTargetPresentation(oppositePresentation);
            } else {
                erRelationshipPresentation.setSourcePresentation(oppositePresentation);
                erRelationshipPresentation.setTargetPresentation(this.modelPresentation);
            }

            // Unlike direction, end offsets always treat the model presentation as the client
            // rectangle and the opposite one as supplier.
            setSourceEndPosition(
                (IBinaryRelationPresentation) erRelationshipPresentation,
                (IRectPresentation) modelPresentation,
                oppositePresentation);
            setTargetEndPosition(
                (IBinaryRelationPresentation) erRelationshipPresentation,
                oppositePresentation,
                modelPresentation);
        }
        return classifierPresentations;
    }

    /**
     * Common path for every new presentation: it is added to the current project's entity store,
     * binary relations other than association class anchors get their routing points adjusted, the
     * diagram wrapper registers it with its model element, and it is appended to
     * createdPresentations. Requires a current project, since its doc field is read directly.
     */
    private void addPresentation(UModelElement me, IUPresentation presentation)
        throws IllegalModelTypeException {

        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
        doc.addEntity(presentation);
        
        if (presentation instanceof IBinaryRelationPresentation
            && !(presentation instanceof IAssociationClassAnchorPresentation)) {
            adjustRouting((IBinaryRelationPresentation) presentation);
        }
        simpleDiagram.addPresentation(presentation, me);

        this.createdPresentations.add(presentation);
    }

    /**
     * Selected includes in both roles. The first loop takes getInclude, where the model is the
     * base, and draws toward each addition; the second takes getAdditionInvs, where the model is
     * the addition, and draws toward each base. A self-include, whose addition is the model, is
     * recorded in the first loop so the second skips it.
     */
    private void relateSelectedIncludes(List selectedElements) throws IllegalModelTypeException {
        List processedIncludeRelations = new ArrayList();

        for (UInclude include : (List<UInclude>) ((UUseCase) model).getInclude()) {
            if(!selectedElements.contains(include))
                continue;

            UUseCase addition = include.getAddition();
            if(filter != null && !isInFilter(include))continue;
            if(processedIncludeRelations.contains(include)){
                continue;
            }

            if(model == addition){
                processedIncludeRelations.add(include);
            }

            createReverseIncludePresentations(include, addition);
        }

        for (UInclude include : (List<UInclude>) ((UUseCase) model).getAdditionInvs()) {
            if(!selectedElements.contains(include))
                continue;

            UUseCase base = include.getBase();
            if(processedIncludeRelations.contains(include)){
                continue;
            }
            if(model == base){
                processedIncludeRelations.add(include);
            }
            createIncludePresentations(include, base);
        }
    }

    /**
     * Unselective form of relateSelectedIncludes with the same two loops and self-include
     * bookkeeping.
     */
    private void relateIncludes() throws IllegalModelTypeException {
        List processedIncludeRelations = new ArrayList();

        for (UInclude include : (List<UInclude>) ((UUseCase) model).getInclude()) {
            UUseCase addition = include.getAddition();
            if(filter != null && !isInFilter(include))continue;
            if(processedIncludeRelations.contains(include)){
                continue;
            }

            if(model == addition){
                processedIncludeRelations.add(include);
            }

            createReverseIncludePresentations(include, addition);
        }

        for (UInclude include : (List<UInclude>) ((UUseCase) model).getAdditionInvs()) {
            UUseCase base = include.getBase();
            if(processedIncludeRelations.contains(include)){
                continue;
            }
            if(model == base){
                processedIncludeRelations.add(include);
            }
            createIncludePresentations(include, base);
        }
    }

    /**
     * Model as addition: for each use case presentation of the base on this diagram, adds an
     * include edge with the model presentation as addition. In a self-include only the model
     * presentation itself is used as base. The model presentation is cast to IUseCasePresentation.
     */
    private void createIncludePresentations(UInclude include, UUseCase base)
        throws IllegalModelTypeException {
        for (IUPresentation p : (List<IUPresentation>) base.getPresentations()) {
            if (!(p instanceof IUseCasePresentation)) {
                continue;
            }
            IUseCasePresentation baseP = (IUseCasePresentation) p;
            if (!this.diagram.getPresentations().contains(baseP)
             || ((this.model == base) && (this.modelPresentation != baseP))) {
                continue;
            }
            if (this.hasSharedServer(include, this.modelPresentation, baseP)) {
                continue;
            }
            IIncludePresentation newP = new IncludePresentation();
            this.addPresentation(include, newP);
            newP.setAddition((IUseCasePresentation) this.modelPresentation);
            newP.setBase(baseP);
        }
                
    }

    /**
     * Model as base: mirror of createIncludePresentations drawing toward each addition
     * presentation; returns the addition's presentation list.
     */
    private List createReverseIncludePresentations(UInclude include, UUseCase addition)
        throws IllegalModelTypeException {
        List additionPres = addition.getPresentations();
        for (IUPresentation p : (List<IUPresentation>) additionPres) {
            if (!(p instanceof IUseCasePresentation)) {
                continue;
            }
            IUseCasePresentation additionP = (IUseCasePresentation) p;
            if (!this.diagram.getPresentations().contains(additionP)) {
                continue;
            }
            if ((this.model == addition) && (this.modelPresentation != additionP)) {
                continue;
            }
            if (this.hasSharedServer(include, this.modelPresentation, additionP)) {
                continue;
            }
            IIncludePresentation newP = new IncludePresentation();
            this.addPresentation(include, newP);
            newP.setBase((IUseCasePresentation) this.modelPresentation);
            newP.setAddition(additionP);
        }
        return additionPres;
    }

    /**
     * Selected extends in both roles. getExtend yields extends where the model is the extension,
     * drawn toward each base; getExtendBaseInv yields those where the model is the base, drawn
     * toward each extension. A self-extend is recorded in the first loop and skipped in the
     * second.
     */
    private void relateSelectedExtends(List selectedElements) throws IllegalModelTypeException {
        List processedExtendRelations = new ArrayList();

        for (UExtend extend : (List<UExtend>) ((UUseCase) model).getExtend()) {
            if(!selectedElements.contains(extend))
                continue;

            UUseCase baseP = extend.getBase();
            if(filter != null && !isInFilter(extend))continue;

            if(processedExtendRelations.contains(extend)){
                continue;
            }
            if(model == baseP){
                processedExtendRelations.add(extend);
            }
            createReverseExtendPresentations(extend, baseP);
        }

        for (UExtend extend : (List<UExtend>) ((UUseCase) model).getExtendBaseInv()) {
            if(!selectedElements.contains(extend))
                continue;

            UUseCase extension = extend.getExtension();
            if(processedExtendRelations.contains(extend)){
                continue;
            }
            if(model == extension){
                processedExtendRelations.add(extend);
            }
            createExtendPresentations(extend, extension);
        }
    }
    /**
     * Unselective form of relateSelectedExtends with the same self-extend bookkeeping.
     */
    private void relateExtends() throws IllegalModelTypeException {
        List processedExtendRelations = new ArrayList();

        for (UExtend extend : (List<UExtend>) ((UUseCase) model).getExtend()) {
            UUseCase baseP = extend.getBase();
            if(filter != null && !isInFilter(extend))continue;

            if(processedExtendRelations.contains(extend)){
                continue;
            }
            if(model == baseP){
                processedExtendRelations.add(extend);
            }
            createReverseExtendPresentations(extend, baseP);
        }

        for (UExtend extend : (List<UExtend>) ((UUseCase) model).getExtendBaseInv()) {
            UUseCase extension = extend.getExtension();
            if(processedExtendRelations.contains(extend)){
                continue;
            }
            if(model == extension){
                processedExtendRelations.add(extend);
            }
            createExtendPresentations(extend, extension);
        }
    }

    /**
     * Model as base: one extend edge per extension presentation on this diagram, with the self
     * case limited to the model presentation and pairs already joined by this extend skipped.
     */
    private void createExtendPresentations(
        UExtend extend, UUseCase extension)
        throws IllegalModelTypeException {
        for (IUPresentation presentation : (List<IUPresentation>) extension.getPresentations()) {
            if (!(presentation instanceof IUseCasePresentation)) {
                continue;
            }
            IUseCasePresentation extensionP = (IUseCasePresentation) presentation;
            if (!this.diagram.getPresentations().contains(extensionP)) {
                continue;
            }
            if ((this.model == extension)
                    && (this.modelPresentation != extensionP)) {
                continue;
            }
            if (this.hasSharedServer(extend, this.modelPresentation, extensionP)) {
                continue;
            }
            IExtendPresentation newP = new ExtendPresentation();
            this.addPresentation(extend, newP);
            newP.setBase((IUseCasePresentation) this.modelPresentation);
            newP.setExtension(extensionP);            
        }
    }

    /**
     * Model as extension: mirror of createExtendPresentations toward each base presentation;
     * returns the base's presentation list.
     */
    private List createReverseExtendPresentations(
        UExtend extend, UUseCase base)
        throws IllegalModelTypeException {
        List basePres = base.getPresentations();
        for (IUPresentation p : (List<IUPresentation>) basePres) {
            if (!(p instanceof IUseCasePresentation)) {
                continue;
            }
            IUseCasePresentation basePresentation = (IUseCasePresentation) p;
            if (!this.diagram.getPresentations().contains(basePresentation)) {
                continue;
            }
            if ((this.model == base) && (this.modelPresentation != basePresentation)) {
                continue;
            }
            if (this.hasSharedServer(extend, this.modelPresentation, basePresentation)) {
                continue;
            }
            IExtendPresentation newP = new ExtendPresentation();
            this.addPresentation(extend, newP);
            newP.setExtension((IUseCasePresentation) this.modelPresentation);
            newP.setBase(basePresentation);
        }
        return basePres;
    }

    /**
     * Model as supertype: for each selected specialization the filter admits, draws generalization
     * edges from the subtype's presentations up to the model presentation.
     */
    private void relateSelectedSpecializations(List selectedElements) throws IllegalModelTypeException {
        if (model instanceof UGeneralizableElement) {
            for (UGeneralization generalization : (List<UGeneralization>) ((UGeneralizableElement) model).getSpecializations()) {
                if (!selectedElements.contains(generalization)) {
                    continue;
                }
                UGeneralizableElement specialization = generalization.getSubtype();
                if(filter != null && !isInFilter(generalization))continue;


                createSpecializationPresentations(generalization, specialization);
            }
        }
    }

    /**
     * Unselective form, run from relatePresentations; models that are not generalizable add
     * nothing.
     */
    private void relateSpecializations()
        throws IllegalModelTypeException {
        if (model instanceof UGeneralizableElement) {
            for (UGeneralization generalization : (List<UGeneralization>) ((UGeneralizableElement)
                            model).getSpecializations()) {
                UGeneralizableElement specialization = generalization.getSubtype();
                if(filter != null && !isInFilter(generalization))continue;
                createSpecializationPresentations(generalization, specialization);
            }
        }
    }

    /**
     * For every presentation p of the subtype that is on this diagram and is not an association
     * path or anchor, adds a generalization with the model presentation as super and p as sub,
     * unless this generalization already joins the pair. ER subtype relationships get their own
     * presentation class, and setRectForErSubType runs only after both ends and offsets are set.
     */
    private List createSpecializationPresentations(
        UGeneralization generalization, UGeneralizableElement specialization)
        throws IllegalModelTypeException {

        List specializationPresentations = specialization.getPresentations();

        for (IUPresentation p : (List<IUPresentation>) specializationPresentations) {
            if (!isLinkablePresentation(p) || !this.diagram.getPresentations().contains(p)) {
                continue;
            }
            if (this.hasSharedServer(generalization, this.modelPresentation, p)) {
                continue;
            }
            IGeneralizationPresentation newP = null;
            if (generalization instanceof ERSubtypeRelationship) {
               newP = new ERSubtypeRelationshipPresentation();
            } else {
               newP = new GeneralizationPresentation();
            }
            addPresentation(generalization, newP);
            newP.setSuperPresentation(this.modelPresentation);
            newP.setSubPresentation(p);
            // p is cast to IRectPresentation here, so linkable subtype presentations must be
            // rectangles.
            setSourceEndPosition(newP, (IRectPresentation) this.modelPresentation, p);
            setTargetEndPosition(newP, (IRectPresentation) p, this.modelPresentation);
            if (generalization instanceof ERSubtypeRelationship) {            
                ((IERSubtypeRelationshipPresentation) newP).setRectForErSubType();
            }
        }
        return specializationPresentations;
    }

    /**
     * Model as subtype: for each selected generalization the filter admits, draws edges from the
     * model presentation up to the supertype's presentations.
     */
    private void relateSelectedGeneralizations(List selectedElements) throws IllegalModelTypeException {
        if (model instanceof UGeneralizableElement) {
            for (UGeneralization generalization : (List<UGeneralization>) ((UGeneralizableElement) model).getGeneralizations()) {
                if(!selectedElements.contains(generalization)){
                    continue;
                }

                UGeneralizableElement generalizable = generalization.getSupertype();

                if(filter != null && !isInFilter(generalization))continue;

                createGeneralizationPresentations(generalization, generalizable);
            }
        }
    }

    /**
     * Unselective form, run from createPresentations.
     */
    private void relateGeneralizations()
        throws IllegalModelTypeException {

        if (model instanceof UGeneralizableElement) {
            for (UGeneralization generalization : (List<UGeneralization>) ((UGeneralizableElement)
                    model).getGeneralizations()) {
                UGeneralizableElement generalizable = generalization.getSupertype();
                if(filter != null && !isInFilter(generalization))continue;
                createGeneralizationPresentations(generalization, generalizable);
            }
        }
    }

    /**
     * Mirror of createSpecializationPresentations with p as super and the model presentation as
     * sub; returns the supertype's presentation list.
     */
    private List createGeneralizationPresentations(
        UGeneralization generalization, UGeneralizableElement generalizable)
        throws IllegalModelTypeException {

        List generalizablePresentations = generalizable.getPresentations();

        for (IUPresentation p : (List<IUPresentation>) generalizablePresentations) {
            if (!isLinkablePresentation(p) || !this.diagram.getPresentations().contains(p)) {
                continue;
            }
            if (this.hasSharedServer(generalization, this.modelPresentation, p)) {
                continue;
            }
            IGeneralizationPresentation newP = null;
            if (generalization instanceof ERSubtypeRelationship) {
               newP = new ERSubtypeRelationshipPresentation();
            } else {
               newP = new GeneralizationPresentation();
            }
            addPresentation(generalization, newP);
            newP.setSuperPresentation(p);
            newP.setSubPresentation(this.modelPresentation);
            setSourceEndPosition(newP, (IRectPresentation) this.modelPresentation, p);
            setTargetEndPosition(newP, (IRectPresentation) p, this.modelPresentation);
            if (generalization instanceof ERSubtypeRelationship) {            
                ((IERSubtypeRelationshipPresentation) newP).setRectForErSubType();
            }
        }
        return generalizablePresentations;
    }

    /**
     * Excludes association path and anchor presentations so generalizations never attach to an
     * association line or its anchor; protected so subclasses can change which presentations
     * qualify.
     */
    protected boolean isLinkablePresentation(IUPresentation presentation) {
        return !((presentation instanceof AssociationClassAnchorPresentation)
                || (presentation instanceof AssociationPathPresentation));
    }

    /**
     * Association lines for a plain classifier. Ends and opposite ends whose type is undefined are
     * skipped, the opposite end comes from findOppositeEnd, and a self-association is drawn once
     * through processedAssociationEnds. Each label presentation of the opposite type on this
     * diagram not already joined by this association gets a line, or for an association class a
     * path presentation. For an association end model, the end and its opposite end are the roles
     * walked.
     */
    private void relateAssociationEnds()
        throws IllegalModelTypeException {

        List processedAssociationEnds = new ArrayList();
        List relatedRoles = new ArrayList();
        
        if (model instanceof UClassifier) {
            relatedRoles = ((UClassifier) model).getAssociationEnds();
        } else if (model instanceof UAssociationEnd) {
            relatedRoles.add(model);
            relatedRoles.add(SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) model));
        }

        for (UAssociationEnd end : (List<UAssociationEnd>) relatedRoles) {

            if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(end)).isTypeUndefined()) {
                continue;
            }

            UAssociation association = end.getAssociation();

            if (filter != null && !isInFilter(association)) {
                continue;
            }

            List connections = association.getConnections();
            UAssociationEnd oppositeEnd = findOppositeEnd(end, connections);

            if (oppositeEnd == null) {
                continue;
            }

            if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(oppositeEnd)).isTypeUndefined()) {
                continue;
            }

            UClassifier oppositeType = oppositeEnd.getType();

            if (processedAssociationEnds.contains(end)) {
                continue;
            }
            if (model == oppositeType) {
                processedAssociationEnds.add(oppositeEnd);
            }
            List classifierPresentations = oppositeType.getPresentations();

            // anchored is shared by all opposite presentations of one end: once
            // createAssociationPathPresentation reports an association class box without anchors,
            // later paths for the same end neither create a new box nor anchor existing ones.
            boolean anchored = false;
            for (IUPresentation presentation : (List<IUPresentation>) classifierPresentations) {
                if (!isLabelPresentation(presentation)) {
                    continue;
                }
                ILabelPresentation oppositePresentation = (ILabelPresentation) presentation;
                if (!this.diagram.getPresentations().contains(oppositePresentation)
                    || ((this.model == oppositeType)
                        && (this.modelPresentation != oppositePresentation))) {
                    continue;
                }
                if (hasSharedServer(association, this.modelPresentation, oppositePresentation)) {
                    continue;
                }
                if (association instanceof UAssociationClass) {
                    anchored = createAssociationPathPresentation(end, association, connections, anchored, oppositePresentation);

                } else {
                    createAssociationPresentation(end, association, connections, oppositePresentation);
                }
            }
        }
    }
    /**
     * Hook used by relateAssociationEnds to pick opposite presentations; protected so subclasses
     * can narrow it.
     */
    protected boolean isLabelPresentation(IUPresentation p) {
        return p instanceof ILabelPresentation;
    }

    /**
     * Connector edges for a connectable model that has at least one presentation. Each connector
     * must be selected unless selectedElements is null, pass the filter and have another end; that
     * end's role supplies the opposite presentations. A connector from an element to itself only
     * connects the model presentation to itself.
     */
    private void relateSelectedConnectors(List selectedElements) throws IllegalModelTypeException {
        if (model instanceof UConnectableElement && !model.getPresentations().isEmpty()) {
            for (UConnectorEnd end : (List<UConnectorEnd>) ((UConnectableElement) model).getConnectorEnds()) {
                UConnector connector = (UConnector) end.getAssociation();
                if (selectedElements != null) {
                    if (!selectedElements.contains(connector)) {
                        continue;
                    }
                }
                if(filter != null && !isInFilter(connector))continue;

                List connections = connector.getConnections();

                UConnectorEnd connectorEnd = (UConnectorEnd) findOppositeEnd(end, connections);
                if (connectorEnd == null) {
                    continue;
                }

                UConnectableElement connector1 = connectorEnd.getRole();
                List pList = connector1.getPresentations();

                for (IUPresentation p : (List<IUPresentation>) pList) {
                    if (!(p instanceof ILabelPresentation)) {
                        continue;
                    }
                    ILabelPresentation oppositePresentation = (ILabelPresentation) p;

                    if (!this.diagram.getPresentations().contains(oppositePresentation)) {
                        continue;
                    }
                    if ((this.model == connector1)
                        && (this.modelPresentation != oppositePresentation)) {
                        continue;
                    }
                    if (hasSharedServer(connector, this.modelPresentation, oppositePresentation)) {
                        continue;
                    }

                    createConnectorPresentation(end, connector, connections, oppositePresentation);
                }
            }
        }
    }
    /**
     * Builds one connector presentation between the model presentation and an opposite
     * presentation. Direction follows connection order as for associations. Port and part ends are
     * then attached: a port paired with a part is attached to the part's classifier presentation,
     * and two ports go through linkPortServers. Display flags come from configuration.
     */
    protected void createConnectorPresentation(UConnectorEnd end, UConnector association,
            List connections, ILabelPresentation oppositePresentation)
            throws IllegalModelTypeException {

        IConnectorPresentation newP = newConnectorPresentation(association);
        // An override of newConnectorPresentation may return null to suppress the connector; then
        // nothing is added.
        if (newP == null) {
            return;
        }
        addPresentation(association, newP);

        if (end == connections.get(0)) {
            newP.setSourcePresentation(this.modelPresentation);
            newP.setTargetPresentation(oppositePresentation);
        } else {
            newP.setSourcePresentation(oppositePresentation);
            newP.setTargetPresentation(this.modelPresentation);
        }

        // Three cases: the model is a port and the other end a part, the reverse, or both are
        // ports; any other pairing leaves the ends where they are.
        if (modelPresentation instanceof IPortPresentation
                && oppositePresentation instanceof IPartPresentation) {

            IPortPresentation port = (IPortPresentation) modelPresentation;
            IPartPresentation part = (IPartPresentation) oppositePresentation;

            attachPortToPart(port, findClassifierPresentation(part));
        } else if (oppositePresentation instanceof IPortPresentation
                && modelPresentation instanceof IPartPresentation) {

            IPortPresentation port = (IPortPresentation) oppositePresentation;
            IPartPresentation part = (IPartPresentation) modelPresentation;

            attachPortToPart(port, findClassifierPresentation(part));
        } else if (oppositePresentation instanceof IPortPresentation
                && modelPresentation instanceof IPortPresentation) {

            linkPortServers((IPortPresentation) oppositePresentation, (IPortPresentation) modelPresentation);
        }

        setSourceEndPosition(newP, (IRectPresentation) modelPresentation,
                oppositePresentation);
        setTargetEndPosition(newP, oppositePresentation, modelPresentation);

        // Connector display flags come from configuration keys; the association-end visibility
        // kind key is shared with association presentations.
        newP.setStereotypeVisibility(ConfigSettings.getBoolean("uml.connector.stereotype_visibility"));
        newP.setConstraintVisibility(ConfigSettings.getBoolean("uml.connector.constraint_visibility"));
        newP.setMultiplicityVisibility(ConfigSettings.getBoolean("uml.connector.multiplicity_visibility"));
        newP.setRoleNameVisibility(ConfigSettings.getBoolean("uml.connector.role_name_visibility"));
        newP.setNameDirectionVisible(
            ConfigSettings.getBoolean("uml.connector.name_direction_visibility"));
        newP.setAssociationEndVisibilitykindVisibility(
            ConfigSettings.getBoolean("uml.association_end.visibility_kind.visibility"));
    }

    /**
     * Factory hook; the base class always returns a new ConnectorPresentation, and
     * createConnectorPresentation accepts a null result from overrides.
     */
    protected ConnectorPresentation newConnectorPresentation(UConnector association) {
        return new ConnectorPresentation();
    }


    /**
     * Acts only when exactly one of the two ports has a server at index 0; the unattached port is
     * then attached. On a diagram whose type is "BlockDefinition Diagram" that port goes to the
     * classifier presentation found from itself, on other diagrams to the classifier presentation
     * of the port that is already attached. The diagram type is read from the opposite port's
     * diagram.
     */
    private void linkPortServers(IPortPresentation oppositePort, IPortPresentation port) {
        UDiagram diagram = oppositePort.getDiagram();
        IUPresentation server = oppositePort.getServer(0);
        IUPresentation server1 = port.getServer(0);

        if (server != null && server1 == null) {
            if (diagram !=null && diagram.getDiagramType().equals("BlockDefinition Diagram")) {
                findPartWithPort((UPort) port.getModel());

                attachPortToPart(port, findClassifierPresentation(port));
            } else {
                findPartWithPort((UPort) port.getModel());

                attachPortToPart(port, findClassifierPresentation(oppositePort));
            }

        } else if (server == null && server1 != null) {
            if (diagram !=null && diagram.getDiagramType().equals("BlockDefinition Diagram")) {
                findPartWithPort((UPort) port.getModel());

                attachPortToPart(oppositePort, findClassifierPresentation(oppositePort));
            } else {
                findPartWithPort((UPort) oppositePort.getModel());

                attachPortToPart(oppositePort, findClassifierPresentation(port));
            }
        }
    }


    /**
     * Attaches a port to the presentation of its part, found through its connector ends inside the
     * given classifier presentation, otherwise to the classifier presentation itself, and places
     * it on the target's top edge. Example: a target with center x 240 and minY 100 puts the port
     * at (240, 93). When the port already resolves to the chosen part or classifier, the first two
     * branches are passed over; the last still attaches to the classifier if no part presentation
     * was found.
     */
    private void attachPortToPart(IPortPresentation portPresentation,
            IClassifierPresentation classifierPresentation) {
        IPartPresentation partPresentation =
        findPartPresentation(findPartWithPort((UPort) portPresentation.getModel()),
            classifierPresentation);

        if (partPresentation != null && findClassifierPresentation(portPresentation) != partPresentation) {
            portPresentation.addServer(partPresentation, 0);

            portPresentation.setLocation(new Pnt2d(partPresentation.getCenterX(), partPresentation.getMinY() - 7.0));
        } else if (classifierPresentation != null && findClassifierPresentation(portPresentation) != classifierPresentation) {
            portPresentation.addServer(classifierPresentation, 0);

            portPresentation.setLocation(new Pnt2d(classifierPresentation.getCenterX(), classifierPresentation.getMinY() - 7.0));
        } else if (partPresentation == null && classifierPresentation != null) {
            portPresentation.addServer(classifierPresentation, 0);

            portPresentation.setLocation(new Pnt2d(classifierPresentation.getCenterX(), classifierPresentation.getMinY() - 7.0));
        }
    }


    /**
     * Returns the first presentation of an association-end property whose container is the
     * classifier presentation; each of its presentations is cast to IPartPresentation. Other
     * property kinds, a null property and no match give null.
     */
    private IPartPresentation findPartPresentation(UProperty uproperty, IClassifierPresentation classifierPresentation) {
        if (uproperty instanceof UAssociationEnd) {
            for (Object presentation : uproperty.getPresentations()) {
                if (((IPartPresentation) presentation).getContainer() == classifierPresentation) {
                    return (IPartPresentation) presentation;
                }
            }
        }
        return null;
    }

    /**
     * First partWithPort named among the port's connector ends, or null when none names one.
     */
    private UProperty findPartWithPort(UPort port) {
        for (UConnectorEnd end : (List<UConnectorEnd>) port.getConnectorEnds()) {
            if (end.getPartWithPort() != null) {
                return end.getPartWithPort();
            }
        }
        return null;
    }

    /**
     * Resolves the classifier presentation that holds a presentation: a part's container, a
     * classifier itself, or for a port either the first presentation on a "BlockDefinition
     * Diagram" whose model equals the port's owner, or on a null or other diagram the port's first
     * server, followed through a part to that part's container. Any other presentation, an
     * unattached port or no match gives null.
     */
    private IClassifierPresentation findClassifierPresentation(ILabelPresentation presentation) {
        if (presentation instanceof IPartPresentation) {
            return (IClassifierPresentation) presentation.getContainer();
        } else if (presentation instanceof IPortPresentation) {
            UDiagram diagram = presentation.getDiagram();

            if (diagram !=null && diagram.getDiagramType().equals("BlockDefinition Diagram")) {
                UModelElement model = presentation.getModel();

                if (model instanceof UFeature) {
                    model = ((UFeature) model).getOwner();
                }
                // The matching presentation is cast to IClassifierPresentation, so the owner's
                // first presentation on the diagram must be one.
                for (IUPresentation p : (List<IUPresentation>) diagram.getPresentations()) {
                    if (model.equals(p.getModel())) {
                        return (IClassifierPresentation) p;
                    }
                }
            } else {
                IUPresentation server = presentation.getServer(0);

                if (server instanceof IClassifierPresentation) {
                    return (IClassifierPresentation) server;
                } else if (server instanceof IPartPresentation) {
                    return findClassifierPresentation((IPartPresentation) server);
                } else {
                    return null;
                }
            }
        } else if (presentation instanceof IClassifierPresentation) {
            return (IClassifierPresentation) presentation;
        }
        return null;
    }

    
    /**
     * Selective counterpart of relateAssociationEnds for classifiers: same undefined-type checks,
     * self-association bookkeeping and anchored flag, limited to selected associations the filter
     * admits.
     */
    private void relateSelectedAssociations(List selectedElements) throws IllegalModelTypeException {
        List processedAssociationEnds = new ArrayList();

        for (UAssociationEnd end : (List<UAssociationEnd>) ((UClassifier) model).getAssociationEnds()) {
            if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(end)).isTypeUndefined()) {
                continue;
            }
            UAssociation association = end.getAssociation();
            if (!selectedElements.contains(association)) {
                continue;
            }
            if(filter != null && !isInFilter(association))continue;

            List connections = association.getConnections();
            UAssociationEnd oppositeEnd = findOppositeEnd(end, connections);

            if (oppositeEnd == null) {
                continue;
            }

            if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(oppositeEnd)).isTypeUndefined()) {
                continue;
            }

            UClassifier oppositeType = oppositeEnd.getType();

            if (processedAssociationEnds.contains(end)) {
                continue;
            }
            if (model == oppositeType) {
                processedAssociationEnds.add(oppositeEnd);
            }
            List classifierPresentations = oppositeType.getPresentations();

            boolean anchored = false;

            for (IUPresentation p : (List<IUPresentation>) classifierPresentations) {
                if (!(p instanceof ILabelPresentation)) {
                    continue;
                }
                ILabelPresentation oppositePresentation = (ILabelPresentation) p;

                if (!this.diagram.getPresentations().contains(oppositePresentation)) {
                    continue;
                }
                if ((this.model == oppositeType)
                    && (this.modelPresentation != oppositePresentation)) {
                    continue;
                }
                if (hasSharedServer(association, this.modelPresentation, oppositePresentation)) {
                    continue;
                }

                if (association instanceof UAssociationClass) {
                    anchored = createAssociationPathPresentation(end, association, connections, anchored, oppositePresentation);

                } else {
                    createAssociationPresentation(end, association, connections, oppositePresentation);
                }
            }
        }
    }

    
    /**
     * Plain association line between the model and one opposite presentation. Direction follows
     * connection order, end offsets use the model presentation as client, and display flags come
     * from configuration. The name label, if the new presentation has one, gets its visibility
     * from configuration last.
     */
    private void createAssociationPresentation(UAssociationEnd end,
            UAssociation association, List connections, ILabelPresentation oppositePresentation)
            throws IllegalModelTypeException {

        IAssociationPresentation newP = new AssociationPresentation();
        addPresentation(association, newP);

        if (end == connections.get(0)) {
            newP.setSourcePresentation(this.modelPresentation);
            newP.setTargetPresentation(oppositePresentation);
        } else {
            newP.setSourcePresentation(oppositePresentation);
            newP.setTargetPresentation(this.modelPresentation);
        }

        setSourceEndPosition(newP, (IRectPresentation) modelPresentation,
                oppositePresentation);
        setTargetEndPosition(newP, oppositePresentation, modelPresentation);
        newP.setNameDirectionVisible(
            ConfigSettings.getBoolean("uml.association_name_direction_visibility"));
        newP.setStereotypeVisibility(
            ConfigSettings.getBoolean("uml.association.stereotype_visibility"));
        newP.setConstraintVisibility(
            ConfigSettings.getBoolean("uml.association.constraint_visibility"));
        newP.setAssociationEndVisibilitykindVisibility(
            ConfigSettings.getBoolean("uml.association_end.visibility_kind.visibility"));

        // A diagram-level style overrides the default visibility kind setting
        if (diagram != null) {
            // Boolean.valueOf yields true only for the text true in any letter case, so any other
            // style value sets the flag to false.
            Map styleMap = diagram.getStyleMap();
            if (styleMap != null && styleMap.get("association_end.visibility_kind.visibility") != null) {
                newP.setAssociationEndVisibilitykindVisibility(
                        Boolean.valueOf(
                                (String) styleMap.get("association_end.visibility_kind.visibility")));
            }
        }
        ILabelPresentation namep = newP.getNamePresentation();
        if (namep != null) {
            namep.setVisibility(ConfigSettings.getBoolean(
                    "uml.association_name_visibility"));
        }
    }

    
    /**
     * Draws an association class path between the model and one opposite presentation. Association
     * class boxes for this association on the diagram are gathered while anchored is false; a box
     * with no anchors sets anchored, and neither it nor later boxes are gathered. With nothing
     * gathered and anchored false, a new box is created and anchored to the path; otherwise each
     * gathered box is anchored to it. Returns anchored for the next call; association end models
     * return at once.
     */
    private boolean createAssociationPathPresentation(UAssociationEnd end, UAssociation association,
        List connections, boolean anchored, ILabelPresentation oppositePresentation)
        throws IllegalModelTypeException {
        if (model instanceof UAssociationEnd) {
            return anchored;
        }

        List associationPresentations = association.getPresentations();
        List AssociationClassPresentations = new ArrayList(0);
        for (int i = 0; i < associationPresentations.size(); i++) {
            Object obj = associationPresentations.get(i);
            if (!this.diagram.getPresentations().contains(obj) || !(obj instanceof AssociationClassPresentation)) {
                continue;
            }
            if (((AssociationClassPresentation) obj).getAssociationClassAnchorPresentations().isEmpty()) {
                anchored = true;
            }
            if (!anchored) {
                AssociationClassPresentations.add(obj);
            }
        }

        IAssociationPathPresentation newAssociationPathPresentation =
            new AssociationPathPresentation();
        addPresentation(association, newAssociationPathPresentation);

        if (end == connections.get(0)) {
            newAssociationPathPresentation
                .setSourcePresentation(this.modelPresentation);
            newAssociationPathPresentation.setTargetPresentation(oppositePresentation);
        } else {
            newAssociationPathPresentation.setSourcePresentation(oppositePresentation);
            newAssociationPathPresentation
                .setTargetPresentation(this.modelPresentation);
        }

        
        newAssociationPathPresentation.setNameDirectionVisible(
            ConfigSettings.getBoolean("uml.association_name_direction_visibility"));
        newAssociationPathPresentation.setStereotypeVisibility(
            ConfigSettings.getBoolean("uml.association.stereotype_visibility"));
        newAssociationPathPresentation.setConstraintVisibility(
            ConfigSettings.getBoolean("uml.association.constraint_visibility"));
        newAssociationPathPresentation.setAssociationEndVisibilitykindVisibility(
            ConfigSettings.getBoolean("uml.association_end.visibility_kind.visibility"));

        // No association class box on the diagram yet: create one below the midpoint of the path
        if (AssociationClassPresentations.isEmpty() && !anchored) {
            IAssociationClassPresentation classifierPresentation = new AssociationClassPresentation();
            ClassifierFactory.initPresentation(classifierPresentation);
            IAssociationClassAnchorPresentation anchor = new AssociationClassAnchorPresentation();

            // Example: the model presentation at (100, 40) and the opposite one at (300, 160) give
            // a midpoint of (200, 100), so the new box is placed at (200, 180).
            Pnt2d p = new Pnt2d(
                    (((ILabelPresentation) this.modelPresentation).getLocation().x
                    + oppositePresentation.getLocation().x) / 2.,
                    (((ILabelPresentation) this.modelPresentation).getLocation().y
                    + oppositePresentation.getLocation().y) / 2.);
            classifierPresentation.setLocation(
                    new Pnt2d(p.x, p.y + 80));

            // The anchor is registered before the box, and both are linked only after the box is
            // sized and colored.
            addPresentation(association, anchor);
            addPresentation(association, classifierPresentation);

            classifierPresentation.setWidth(classifierPresentation.getMinWidth());
            classifierPresentation.setHeight(classifierPresentation.getHeight());
            classifierPresentation.setBodyColorWithDefault();

            anchor.setSourcePresentation(classifierPresentation);
            anchor.setTargetPresentation(newAssociationPathPresentation);

            // A nested instance relates the association's own relations to the new box; what it
            // creates goes to its own list, not to createdPresentations.
            new AddRelatedPsForClassifierMethod(
                    this.diagram, association, classifierPresentation).relateAllPresentations();
        }
        // Boxes that already anchor this path are skipped, so each gathered box gets at most one
        // anchor to it.
        for (int i = 0; i < AssociationClassPresentations.size(); i++) {

            if (hasAssociationClassAnchor(
                    (IAssociationClassPresentation) AssociationClassPresentations.get(i),
                    newAssociationPathPresentation)) {
                continue;
            }
            IAssociationClassAnchorPresentation newAnchorP = new AssociationClassAnchorPresentation();
            addPresentation(association, newAnchorP);
            newAnchorP.setSourcePresentation((AssociationClassPresentation) AssociationClassPresentations.get(i));
            newAnchorP.setTargetPresentation(newAssociationPathPresentation);
        }
        return anchored;
    }

    
    /**
     * True when any anchor of the box points at this path, compared with equals; each anchor is
     * cast to AssociationClassAnchorPresentation.
     */
    private boolean hasAssociationClassAnchor(
        IAssociationClassPresentation associationClassPresentation,
        IAssociationPathPresentation associationPathPresentation) {

        List anchorPresentations = associationClassPresentation.getAssociationClassAnchorPresentations();
        for (int i = 0; i < anchorPresentations.size(); i++) {
            if (((AssociationClassAnchorPresentation) anchorPresentations.get(i))
                    .getAssociationPathPresentation().equals(associationPathPresentation)) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * Runs the full relateAssociationClasses when at least one of the model's association ends
     * belongs to a selected association; otherwise nothing is added.
     */
    private void relateSelectedAssociationClasses(List selectedElements) throws IllegalModelTypeException {
        boolean isExecute = false;
        List associationList = ((UClassifier) model).getAssociationEnds();
        for (UAssociationEnd end : (List<UAssociationEnd>) associationList) {
            UAssociation association = end.getAssociation();
            if (selectedElements.contains(association)) {
                isExecute = true;
            }
        }
        if (isExecute) {
            relateAssociationClasses();
        }
    }

    /**
     * Model as association class. First, for each end of the association the type's presentations
     * on this diagram are gathered, and a type with none gets a new presentation. Next every pair
     * of gathered classifier or subsystem presentations is joined by linkAssociationPaths. Last,
     * the association class's own association ends are drawn as a classifier's would be, through
     * createAssociationPresentations.
     */
    private void relateAssociationClasses()
        throws IllegalModelTypeException {

        List modelPresentations = this.diagram.getPresentations();
        List foundPresentations = new ArrayList(0);
        List associationEndList = ((UAssociationClass) model).getConnections();

        for (int i = 0; i < associationEndList.size(); i++) {
            UAssociationEnd associationEnd = (UAssociationEnd) associationEndList.get(i);
            UClassifier classifier = associationEnd.getType();
            List classifierPresentations = classifier.getPresentations();
            boolean isExistedInDiagram = false;
            for (int j = 0; j < classifierPresentations.size(); j++) {
                if (modelPresentations.contains(classifierPresentations.get(j))) {
                    isExistedInDiagram = true;
                    foundPresentations.add(classifierPresentations.get(j));
                }
            }
            // The end's index sets the new presentation's position: x = 10 + 200 * (index + 1), y
            // = 10, so the first end's type lands at (210, 10) and the second at (410, 10).
            if (!isExistedInDiagram) {
                createClassifierPresentation(foundPresentations, i, classifier);
            }
        }

        // Pairs are taken with j > i, so three gathered presentations give the pairs (0,1), (0,2)
        // and (1,2); entries that are neither classifier nor subsystem presentations are skipped
        // on either side.
        for (int i = 0; i < foundPresentations.size(); i++) {
            ILabelPresentation fromPresentation = null;
            IUPresentation fp = (IUPresentation) foundPresentations.get(i);
            if (fp instanceof IClassifierPresentation || fp instanceof ISubsystemPresentation) {
                fromPresentation = (ILabelPresentation) fp;
            } else {
                continue;
            }
            for (int j = i + 1; j < foundPresentations.size(); j++) {
                ILabelPresentation toPresentation = null;
                IUPresentation tp = (IUPresentation) foundPresentations.get(j);
                if (tp instanceof IClassifierPresentation
                    || tp instanceof ISubsystemPresentation) {
                    toPresentation = (ILabelPresentation) tp;
                } else {
                    continue;
                }
                linkAssociationPaths(fromPresentation, toPresentation);
            }
        }

        // Self-association bookkeeping as in relateAssociationEnds: the opposite end is recorded
        // when it is also typed by the model.
        List processedAssociationEnds = new ArrayList();

        for (UAssociationEnd end : (List<UAssociationEnd>) ((UClassifier) model).getAssociationEnds()) {
            UAssociation association = end.getAssociation();
            if(filter != null && !isInFilter(association))continue;

            List connections = association.getConnections();
            UAssociationEnd oppositeEnd = findOppositeEnd(end, connections);

            if (oppositeEnd == null) {
                continue;
            }

            UClassifier oppositeType = oppositeEnd.getType();

            if (processedAssociationEnds.contains(end)) {
                continue;
            }
            if (model == oppositeType) {
                processedAssociationEnds.add(oppositeEnd);
            }

            createAssociationPresentations(end, association, connections, oppositeType);
        }
    }

    
    /**
     * Returns at once for two distinct presentations of the same element; otherwise makes sure an
     * association path for this association class joins the pair, creating one when
     * findAssociationPaths finds none. When the model presentation is an association class box,
     * each found or created path not yet anchored to it gets an anchor.
     */
    private void linkAssociationPaths(
        ILabelPresentation fromPresentation, ILabelPresentation toPresentation)
        throws IllegalModelTypeException {

        boolean isDifferent = true;
        if (fromPresentation.getModel() == toPresentation.getModel()
                && fromPresentation != toPresentation) {
            isDifferent = false;
        }
        if (!isDifferent) {
            return;
        }
        List foundAssociationPaths = findAssociationPaths(fromPresentation, toPresentation);
        boolean isEmpty = foundAssociationPaths.isEmpty();
        if (isEmpty) {

            IAssociationPathPresentation newP = new AssociationPathPresentation();
            // The path is registered with the association class itself as its model element, which
            // findAssociationPaths later compares against.
            addPresentation(model, newP);
            newP.setSourcePresentation(fromPresentation);
            newP.setTargetPresentation(toPresentation);
            foundAssociationPaths.add(newP);

        }

        if (modelPresentation instanceof IAssociationClassPresentation) {
            for (int i = 0; i < foundAssociationPaths.size(); i++) {
                if (hasAssociationClassAnchor(
                        (IAssociationClassPresentation) modelPresentation,
                        (IAssociationPathPresentation) foundAssociationPaths.get(i))) {
                    continue;
                }
                IAssociationClassAnchorPresentation newAnchorP = new AssociationClassAnchorPresentation();
                addPresentation(model, newAnchorP);
                newAnchorP.setAssociationPathPresentation((IAssociationPathPresentation) foundAssociationPaths.get(i));
                newAnchorP.setAssociationClassPresentation((IAssociationClassPresentation) modelPresentation);
            }
        }

    }

    /**
     * For each label presentation of the opposite type on this diagram not already joined by this
     * association, draws a plain association line, or for an association class a path with a new
     * box and anchor below its midpoint. Returns without drawing when the model presentation is
     * not a label presentation; the midpoint step casts it to IClassifierPresentation.
     */
    private void createAssociationPresentations(UAssociationEnd end,
            UAssociation association, List connections, UClassifier classifier)
            throws IllegalModelTypeException {
        if (!(modelPresentation instanceof ILabelPresentation)) {
            return;
        }
        List classifierPresentations = classifier.getPresentations();
        for (IUPresentation pp : (List<IUPresentation>) classifierPresentations) {
            if (!(pp instanceof ILabelPresentation)) {
                continue;
            }
            ILabelPresentation oppositePresentation = (ILabelPresentation) pp;
            if (!this.diagram.getPresentations().contains(oppositePresentation)
                    || ((this.model == classifier)
                        && (this.modelPresentation != oppositePresentation))) {
                continue;
            }
            if (hasSharedServer(association, this.modelPresentation, oppositePresentation)) {
                continue;
            }

            if (!(association instanceof UAssociationClass)) {
                IAssociationPresentation newP = new AssociationPresentation();
                addPresentation(association, newP);
                if (end == connections.get(0)) {
                    newP.setSourcePresentation(this.modelPresentation);
                    newP.setTargetPresentation(oppositePresentation);
                } else {
                    newP.setSourcePresentation(oppositePresentation);
                    newP.setTargetPresentation(this.modelPresentation);
                }

                setSourceEndPosition(newP, (IRectPresentation) modelPresentation,
                        oppositePresentation);
                setTargetEndPosition(newP, oppositePresentation, modelPresentation);

            } else {
                
                IAssociationPathPresentation associationPathPresentation =
                    new AssociationPathPresentation();
                addPresentation(association, associationPathPresentation);

                if (end == connections.get(0)) {
                    associationPathPresentation.setSourcePresentation(this.modelPresentation);
                    associationPathPresentation.setTargetPresentation(oppositePresentation);
                } else {
                    associationPathPresentation.setSourcePresentation(oppositePresentation);
                    associationPathPresentation
                        .setTargetPresentation(this.modelPresentation);
                }

                setSourceEndPosition(associationPathPresentation,
                        (IRectPresentation) this.modelPresentation, oppositePresentation);
                setTargetEndPosition(associationPathPresentation,
                        oppositePresentation, this.modelPresentation);

                IAssociationClassPresentation associationClassPresentation =
                    new AssociationClassPresentation();
                // The new box gets its minimum width before placement; its height is set from its
                // current value.
                associationClassPresentation.setWidth(
                        associationClassPresentation.getMinWidth());
                associationClassPresentation.setHeight(
                        associationClassPresentation.getHeight());
                IAssociationClassAnchorPresentation anchor = new AssociationClassAnchorPresentation();

                // Same midpoint rule as createAssociationPathPresentation: the box sits 80 units
                // below the midpoint of the two presentations' locations.
                Pnt2d p = new Pnt2d(
                        (((IClassifierPresentation) (this.modelPresentation))
                        .getLocation().x + oppositePresentation.getLocation().x) / 2.,
                        (((IClassifierPresentation) this.modelPresentation)
                        .getLocation().y + oppositePresentation.getLocation().y) / 2.);

                associationClassPresentation.setLocation(
                        new Pnt2d(p.x, p.y + 80));

                addPresentation(association, anchor);
                addPresentation(association, associationClassPresentation);

                anchor.setSourcePresentation(associationClassPresentation);
                anchor.setTargetPresentation(associationPathPresentation);

                // Nested pass relating the association's own relations to the new box; its results
                // stay in the nested instance's list.
                new AddRelatedPsForClassifierMethod(
                        this.diagram, association, associationClassPresentation).relateAllPresentations();

            }
        }
    }

    
    /**
     * Creates a presentation for an association end type that is missing from the diagram and
     * appends it to the caller's list, so the pair linking in relateAssociationClasses includes
     * it. The color comes from JomtUtilities with the basic.reuse_color setting. Association
     * classes get an association class box and a nested relate pass, subsystems a subsystem
     * presentation, other classifiers a plain classifier presentation.
     */
    private void createClassifierPresentation(List presentations, int index,
            UClassifier classifier)
            throws IllegalModelTypeException {
        ColorValue newColor = JomtUtilities.getPrefferedColor(
                ConfigSettings.getBoolean("basic.reuse_color"),
                classifier);

        if (classifier instanceof UAssociationClass) {
            IAssociationClassPresentation newPresentation = new AssociationClassPresentation();
            ClassifierFactory.initPresentation(newPresentation);
            newPresentation.setLocation(new Pnt2d(10 + 200 * (index + 1), 10.0));
            addPresentation(classifier, newPresentation);

            JomtUtilities.setPreferedColor(newPresentation, newColor);
            presentations.add(newPresentation);

            new AddRelatedPsForClassifierMethod(
                    this.diagram, classifier, newPresentation).relateAllPresentations();

        } else if (classifier instanceof USubsystem) {
            IPackagePresentation newPresentation = createSubsystemPresentation();
            newPresentation.setLocation(new Pnt2d(10 + 200 * (index + 1), 10.0));
            addPresentation(classifier, newPresentation);
            newPresentation.resize();

            JomtUtilities.setPreferedColor(newPresentation, newColor);
            presentations.add(newPresentation);

        } else {
            IClassifierPresentation newPresentation = new ClassifierPresentation();
            ClassifierFactory.initPresentation(newPresentation);
            newPresentation.setLocation(new Pnt2d(10 + 200 * (index + 1), 10.0));
            addPresentation(classifier, newPresentation);
            newPresentation.resize();

            JomtUtilities.setPreferedColor(newPresentation, newColor);
            presentations.add(newPresentation);
        }
    }

    /**
     * Subsystem presentation with detail visibility from configuration and parameter direction
     * kind shown.
     */
    private IPackagePresentation createSubsystemPresentation() {
        ISubsystemPresentation subsystemPresentation = new SubsystemPresentation();

        subsystemPresentation.setDetailVisibility(ConfigSettings
                .getBoolean("uml.subsystem.detail_visibility"));

        subsystemPresentation.setParameterDirectionKindVisibility(true);

        return subsystemPresentation;
    }

    
    /**
     * Returns a list holding the first association path on the diagram whose servers 0 and 1 are
     * the two presentations, in either order, and whose model is this model; the list is empty
     * when none matches.
     */
    private List findAssociationPaths(
            ILabelPresentation clientPresentation,
            ILabelPresentation supplierPresentation) {

        List associationPathPresentations = new ArrayList(0);
        List presentations = this.diagram.getPresentations();
        IAssociationPathPresentation associationPathPresentation = null;
        for (int i = 0; i < presentations.size(); i++) {
            if (!(presentations.get(i) instanceof IAssociationPathPresentation)) {
                continue;
            }
            associationPathPresentation =
                    (IAssociationPathPresentation) presentations.get(i);
            if ((associationPathPresentation.getServer(0) == clientPresentation
                    && associationPathPresentation.getServer(1) == supplierPresentation)
                    || (associationPathPresentation.getServer(0) == supplierPresentation
                        && associationPathPresentation.getServer(1) == clientPresentation)) {
                if (associationPathPresentation.getModel() != model) {
                    continue;
                }
                associationPathPresentations.add(associationPathPresentation);
                return associationPathPresentations;
            }
        }
        return associationPathPresentations;
    }

    
    /**
     * True when some presentation of aModel already has both given presentations among its
     * servers, meaning the relation is drawn between them. Example: an association drawn between
     * boxes X and Y has servers [X, Y], so a call with X and Y returns true and the caller skips
     * the pair. When both arguments are the same presentation, any presentation of aModel that has
     * it as a server counts.
     */
    private boolean hasSharedServer(UModelElement aModel, IUPresentation p, IUPresentation oppositePresentation) {
        List psentations = aModel.getPresentations();
        for (IUPresentation pres : (List<IUPresentation>) psentations) {
            List servers = pres.getServers();
            if (servers.contains(p) && servers.contains(oppositePresentation)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Identity match against each filter entry's element; callers check that the filter is
     * non-null first, since iterating a null list throws.
     */
    private boolean isInFilter(UModelElement model) {
        for (RelatedElementFilter e : (List<RelatedElementFilter>) this.filter) {
            if (e.getElement() == model) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first connection that is not the same object as end: the other end of a binary
     * association, the first other end of a wider one, and null when end is the only connection or
     * the list is empty. A self-association still has two distinct end objects, so its second end
     * is returned.
     */
    private UAssociationEnd findOppositeEnd(
            UAssociationEnd end, List connections) {

        for (UAssociationEnd rel : (List<UAssociationEnd>) connections) {
            if (end == rel) {
                continue;
            }
            return rel;
        }
        return null;
    }
   
    /**
     * Model as supplier: for each selected dependency the filter admits, draws edges from
     * presentations of its first client to the model presentation. Dependencies carrying any
     * hiddenDependency tagged value are skipped, and so is a self-dependency already recorded by
     * the client pass. Each dependency must have at least one client, since only get(0) is read.
     */
    private void relateSelectedSupplierDependencies(List selectedElements) throws IllegalModelTypeException {
        List diagramPresentations = this.diagram.getPresentations();

        for (UDependency dependency : (List<UDependency>) this.model.getSupplierDependencys()) {
            if (!selectedElements.contains(dependency)) {
                continue;
            }
            
            SimpleDependency simpleDependency = (SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
            if (simpleDependency.getTaggedValue("hiddenDependency") != null) {
                continue;
            }

            UModelElement clientModel = (UModelElement) dependency.getClient().get(0);

            if(filter != null && !isInFilter(dependency))continue;

            if(this.handledDependencies.contains(dependency)){
                continue;
            }
            if(model == clientModel){
                this.handledDependencies.add(dependency);
            }

            createSupplierDependencyPresentations(diagramPresentations, dependency, clientModel);
        }
    }

    /**
     * Unselective form of relateSelectedSupplierDependencies, run after relateClientDependencies.
     */
    private void relateSupplierDependencies()
        throws IllegalModelTypeException {
        List diagramPresentations = this.diagram.getPresentations();
        for (UDependency dependency : (List<UDependency>) this.model.getSupplierDependencys()) {
            SimpleDependency simpleDependency = (SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
            if (simpleDependency.getTaggedValue("hiddenDependency") != null) {
                continue;
            }
    
            UModelElement clientModel = (UModelElement) dependency.getClient().get(0);
            if(filter != null && !isInFilter(dependency))continue;
            if(this.handledDependencies.contains(dependency)){
                continue;
            }
            if(model == clientModel){
                this.handledDependencies.add(dependency);
            }

            createSupplierDependencyPresentations(diagramPresentations, dependency, clientModel);
        }
    }

    /**
     * For each client presentation that is relatable, visible if it is a LabelPresentation, on
     * this diagram and not already joined by this dependency, draws a usage or plain dependency
     * with the model presentation as supplier. In a self-dependency only the model presentation
     * itself is used. Returns the client's presentation list.
     */
    private List createSupplierDependencyPresentations(List diagramPresentations, UDependency dependency, UModelElement clientModel)
        throws IllegalModelTypeException {
        List clientPresentations = clientModel.getPresentations();

        for (IUPresentation p : (List<IUPresentation>) clientPresentations) {
            if (!isRelatablePresentation(p)) {
                continue;
            }
            if (p instanceof LabelPresentation
                    && !((LabelPresentation) p).getVisibility()) {
                continue;
            }
            
            if (!diagramPresentations.contains(p)) {
                continue;
            }
            if ((this.model == clientModel)
                    && (this.modelPresentation != p)) {
                continue;
            }
            if (hasSharedServer(dependency, this.modelPresentation, p)) {
                continue;
            }

            if (dependency instanceof UUsage) {
                IUsagePresentation usagePresentation = new UsagePresentation();
                addPresentation(dependency, usagePresentation);
                usagePresentation.setSupplierPresentation(modelPresentation);
                usagePresentation.setClientPresentation(p);

                setSourceEndPosition(usagePresentation, (IRectPresentation) modelPresentation,
                        p);
                setTargetEndPosition(usagePresentation, (IRectPresentation) p,
                        modelPresentation);
            } else {
                IDependencyPresentation newP = new DependencyPresentation();
                addPresentation(dependency, newP);
                newP.setSupplierPresentation(modelPresentation);
                newP.setClientPresentation(p);

                setSourceEndPosition(newP, (IRectPresentation) modelPresentation,
                        p);
                setTargetEndPosition(newP, (IRectPresentation) p,
                        modelPresentation);
            }
        }
        return clientPresentations;
    }

    /**
     * Excludes association path and anchor presentations as dependency ends; protected so
     * subclasses can change the rule.
     */
    protected boolean isRelatablePresentation(IUPresentation p) {
        return !((p instanceof AssociationClassAnchorPresentation)
                || (p instanceof AssociationPathPresentation));
    }
    
    /**
     * Model as client: mirror of relateSelectedSupplierDependencies toward presentations of each
     * dependency's first supplier. A self-dependency is recorded in handledDependencies here so
     * the supplier pass later skips it.
     */
    private void relateSelectedClientDependencies(List selectedElements) throws IllegalModelTypeException {
        List diagramPresentations = this.diagram.getPresentations();
        for (UDependency dependency : (List<UDependency>) this.model.getClientDependencys()) {
            if (!selectedElements.contains(dependency)) {
                continue;
            }
            SimpleDependency simpleDependency = (SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
            if (simpleDependency.getTaggedValue("hiddenDependency") != null) {
                continue;
            }
    
            UModelElement supplierModel = (UModelElement) dependency.getSupplier().get(0);
            if(filter != null && !isInFilter(dependency))continue;


            if(this.handledDependencies.contains(dependency)){
                continue;
            }
            if(model == supplierModel){
                this.handledDependencies.add(dependency);
            }

            createClientDependencyPresentations(diagramPresentations, dependency, supplierModel);
        }
    }
    
    /**
     * Unselective form of relateSelectedClientDependencies; in createPresentations it runs before
     * the supplier pass.
     */
    private void relateClientDependencies()
        throws IllegalModelTypeException {
        List diagramPresentations = this.diagram.getPresentations();
        for (UDependency dependency : (List<UDependency>) this.model.getClientDependencys()) {
            SimpleDependency simpleDependency = (SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
            if (simpleDependency.getTaggedValue("hiddenDependency") != null) {
                continue;
            }

            UModelElement supplierModel = (UModelElement) dependency.getSupplier().get(0);
            if(filter != null && !isInFilter(dependency))continue;

            if(this.handledDependencies.contains(dependency)){
                continue;
            }
            if(model == supplierModel){
                this.handledDependencies.add(dependency);
            }

            createClientDependencyPresentations(diagramPresentations, dependency, supplierModel);
            }
    }

    /**
     * Draws edges from the model presentation to each relatable supplier presentation on this
     * diagram not already joined by this dependency. A usage toward a presentation that already
     * has a hidden dependency among its clients is drawn only when isUsageMatchingInterface
     * accepts the pair; other usages and all plain dependencies are drawn directly.
     */
    private List createClientDependencyPresentations(List diagramPresentations,
        UDependency dependency, UModelElement supplierModel)
        throws IllegalModelTypeException {
        List supplierPresentations = supplierModel.getPresentations();

        for (IUPresentation p : (List<IUPresentation>) supplierPresentations) {
            if (!isRelatablePresentation(p)) {
                continue;
            }
            if (!diagramPresentations.contains(p)) {
                continue;
            }
            if ((this.model == supplierModel)
                    && (this.modelPresentation != p)) {
                continue;
            }
            if (hasSharedServer(dependency, this.modelPresentation, p)) {
                continue;
            }
            if (dependency instanceof UUsage) {
                if (hasHiddenDependencyClient(p)) {
                    if (isUsageMatchingInterface((UUsage) dependency, p)) {
                        createUsagePresentation(dependency, p);
                    }
                } else {
                    createUsagePresentation(dependency, p);
                }
            } else {
                createDependencyPresentation(dependency, p);
            }
        }
        return supplierPresentations;
    }

    /**
     * Interface usages match classifier presentations whose interface type is 1, class usages
     * those whose interface type is 0; any other combination, including non-classifier
     * presentations, returns false.
     */
    private boolean isUsageMatchingInterface(UUsage usage, IUPresentation supp) {
        if (PresentationCheck.isInterfaceUsage(usage)) {
            if (supp instanceof IClassifierPresentation
                    && ((IClassifierPresentation) supp).getInterfaceType() == 1) {
                return true;
            }
        } else if (PresentationCheck.isClassUsage(usage)
                && supp instanceof IClassifierPresentation
                && ((IClassifierPresentation) supp).getInterfaceType() == 0) {
            return true;
        }

        return false;
    }

    /**
     * True when any client relation of p has a dependency model that ClassifierTypes reports as
     * hidden; each client is cast to IUPresentation.
     */
    private boolean hasHiddenDependencyClient(IUPresentation p) {
        List clients = p.getClients();

        for (Object client : clients) {
            if (isHiddenDependency((IUPresentation) client)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only dependency models are checked; a client with any other model counts as not hidden.
     */
    private boolean isHiddenDependency(IUPresentation clientPresentation) {
        UModelElement clientModel = clientPresentation.getModel();

        if (clientModel instanceof UDependency) {
            return ClassifierTypes.isHideDependency((UDependency) clientModel);
        }

        return false;
    }

    /**
     * Plain dependency with the model presentation as client and p as supplier; offsets use the
     * model presentation as the client rectangle.
     */
    private void createDependencyPresentation(UDependency dependency,
            IUPresentation p) throws IllegalModelTypeException {
        IDependencyPresentation newP = new DependencyPresentation();
        addPresentation(dependency, newP);
        newP.setSupplierPresentation(p);
        newP.setClientPresentation(modelPresentation);

        setSourceEndPosition(newP, (IRectPresentation) modelPresentation,
                p);
        setTargetEndPosition(newP, (IRectPresentation) p,
                modelPresentation);
    }

    /**
     * Usage counterpart of createDependencyPresentation with the same ends and offsets.
     */
    private void createUsagePresentation(UDependency dependency,
            IUPresentation p) throws IllegalModelTypeException {
        IUsagePresentation newP = new UsagePresentation();
        addPresentation(dependency, newP);
        newP.setSupplierPresentation(p);
        newP.setClientPresentation(modelPresentation);

        setSourceEndPosition(newP, (IRectPresentation) modelPresentation,
                p);
        setTargetEndPosition(newP, (IRectPresentation) p,
                modelPresentation);
    }

    /**
     * End offsets are applied only in center point mode. Without a current diagram view the method
     * answers true, so offsets are still set for presentations created outside an open view.
     */
    private boolean isCenterPntMode() {
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView != null) {
            return diagramView.getController().
                getMode().isSetCenterPntMode();
        }
        return true;
    }

    // Offsets spread the ends of parallel relations between the same presentations apart
    private void setSourceEndPosition(IBinaryRelationPresentation relation,
        IRectPresentation clientPresentation, IUPresentation supplierPresentation) {

        // Outside center point mode the relation keeps whatever source end it already has.
        if (!isCenterPntMode()) {
            return;
        }

        // With right angle lines, parallel relations between the same two presentations are fanned
        // out: the count of shared client relations minus one indexes sx, whose values step
        // outward from the center as 0.5, 0.6, 0.4, 0.7, 0.3 and so on. Example: three shared
        // clients give index 2, so the end sits at 0.4 across, and on an icon-notation classifier
        // at 0.2 down from sy.
        if (isRightAngleLine()) {
            List commonClients = commonClients(clientPresentation, supplierPresentation);
            double[] sx = {0.5, 0.6, 0.4,
                           0.7, 0.3, 0.8,
                           0.2, 0.9, 0.1,
                           1.0, 0};
            // Index 11 and above lies past the 11-entry tables and falls back to the default
            // position below.
            int clientCount = commonClients.size() - 1;
            // Icon-notation classifiers use sy for the vertical fraction, which starts at 0.3
            // instead of the center.
            if (isClassifierWithNotation(clientPresentation)) {
                double[] sy = {0.3, 0.4, 0.2,
                               0.5, 0.1, 0.6,
                               0, 0.7, 0.8,
                               0.9, 1.0};
                if (clientCount < sx.length) {
                    relation.setSourceEnd(sx[clientCount], sy[clientCount]);
                } else {
                    relation.setSourceEnd(0.5, 0.3);
                }
            } else {
                if (clientCount < sx.length) {
                    // Other rectangles reuse sx for both fractions, so successive ends move along
                    // the rectangle's diagonal: index 1 gives (0.6, 0.6), index 2 gives (0.4,
                    // 0.4).
                    relation.setSourceEnd(sx[clientCount], sx[clientCount]);
                } else {
                    relation.setSourceEnd(0.5, 0.5);
                }
            }
        } else {
            // Without right angle lines every end is anchored at a fixed point: (0.5, 0.3) on
            // icon-notation classifiers, the center elsewhere.
            if (isClassifierWithNotation(clientPresentation)) {
                relation.setSourceEnd(0.5, 0.3);
            } else {
                relation.setSourceEnd(0.5, 0.5);
            }
        }
    }

    /**
     * Target-side mirror of setSourceEndPosition using the supplier rectangle for the notation
     * check. It calls commonClients on the same two presentations, and since the intersection size
     * does not depend on order, both ends of one relation get the same index and the fanned-out
     * ends stay paired. Protected so subclasses can reuse it.
     */
    protected void setTargetEndPosition(IBinaryRelationPresentation relation,
        IRectPresentation supplierPresentation, IUPresentation clientPresentation) {

        if (!isCenterPntMode()) {
            return;
        }

        if (isRightAngleLine()) {
            List commonClients = commonClients(clientPresentation, supplierPresentation);
            double[] tx = {0.5, 0.6, 0.4,
                           0.7, 0.3, 0.8,
                           0.2, 0.9, 0.1,
                           1.0, 0};
            int clientCount = commonClients.size() - 1;
            if (isClassifierWithNotation(supplierPresentation)) {
                double[] ty = {0.3, 0.4, 0.2,
                               0.5, 0.1, 0.6,
                               0, 0.7, 0.8,
                               0.9, 1.0};
                if (clientCount < tx.length) {
                    relation.setTargetEnd(tx[clientCount], ty[clientCount]);
                } else {
                    relation.setTargetEnd(0.5, 0.3);
                }
            } else {
                if (clientCount < tx.length) {
                    relation.setTargetEnd(tx[clientCount], tx[clientCount]);
                } else {
                    relation.setTargetEnd(0.5, 0.5);
                }
            }
        } else {
            if (isClassifierWithNotation(supplierPresentation)) {
                relation.setTargetEnd(0.5, 0.3);
            } else {
                relation.setTargetEnd(0.5, 0.5);
            }
        }
    }

    /**
     * Relations listed among the clients of both presentations: a copy of the first list retained
     * against the second, so neither presentation's own list is changed. Its size drives the end
     * offset index.
     */
    private List commonClients(IUPresentation clientPresentation, IUPresentation supplierPresentation) {
        List cPresentations = new ArrayList();

        cPresentations.addAll(clientPresentation.getClients());
        cPresentations.retainAll(supplierPresentation.getClients());
        return cPresentations;
    }

    /**
     * Reads the global line style on each call; only the exact value line_right_angle enables
     * fanned-out ends.
     */
    private boolean isRightAngleLine() {
        return "line_right_angle".equals(Notifier.getLineStyle());
    }

    /**
     * True only for classifier presentations with notation type 1 or 3 whose model
     * PresentationCheck reports as having icon notation; these get the 0.3 vertical default
     * instead of the center.
     */
    private boolean isClassifierWithNotation(IRectPresentation oclient) {
        if (oclient instanceof IClassifierPresentation) {
            if (oclient.getNotationType() == 1
                    || oclient.getNotationType() == 3) {
                return PresentationCheck.hasIconNotation(oclient.getModel());
            }
        }
        return false;
    }

    /**
     * Set before calling a relate method; a null list removes the restriction, and entries must be
     * RelatedElementFilter objects, since isInFilter casts them to that type.
     */
    public void setFilter(List ef) {
        this.filter = ef;
    }


    /**
     * Delegates to RelationPresentationUtil.adjustPoints; addPresentation calls it for every new
     * binary relation except association class anchors.
     */
    private void adjustRouting(IBinaryRelationPresentation association) {
        RelationPresentationUtil.adjustPoints(association);
    }


}
