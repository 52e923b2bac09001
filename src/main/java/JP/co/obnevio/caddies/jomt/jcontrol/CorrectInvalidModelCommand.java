/*
 * Repairs inconsistent references across every entity in the project's store in a single pass, so
 * that elements point only at entities that are still in the store and two-way links agree on both
 * sides. doCorrect takes a snapshot of the store's entities, runs shared checks for every model
 * element, then sends each entity to one branch of a long instanceof chain chosen by its type, and
 * finally restores missing feature owners. The private helpers hold the multi-step repairs that
 * the branches call into. The helpers share the store and an id map built once at the start.
 * SimpleUmlUtil must be bound to the store before any wrapper from getSimpleUml is used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityGraph;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * Correction command that implements the doCorrect hook of CorrectModelCommand. It relies on the
 * inherited project field and on removeElement to detach and delete model elements.
 */
public class CorrectInvalidModelCommand extends CorrectModelCommand {

    /**
     * Visits each entity present at the start exactly once, in snapshot order. Entities added to
     * the store during the pass are not visited. Entities removed earlier in the pass are still
     * visited, because the array already holds them. Each entity goes through the shared
     * model-element checks, then at most one branch of the type chain, then the feature-owner
     * repair at the end.
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        // With no project loaded there is nothing to correct, so the command returns without
        // touching any store.
        if (project == null) {
            return;
        }
        JomtEntityStore store_ = project.doc;
		// Binds the wrapper utility to this store before any getSimpleUml call below, so that the
		// wrappers' remove and set methods act on this store.
		SimpleUmlUtil.setEntityStore(store_);
        // Id-to-element map built from the base store. relinkToMappedElements uses it to replace a
        // reference to an element missing from the store with the element that has the same id.
        HashMap map = ModelAccess.createIdMap(store_.getBaseStore());
        // Package list computed once and reused by the association-end branch to find the package
        // that should own each end.
        List packages = ModelAccess.getPackages(store_);
        // Array copy of the entities, so that removing or adding entities during the loop cannot
        // disturb the iteration.
        Object[] aobj = store_.getAllEntities().toArray();
        for (int i = 0; i < aobj.length; i++) {
            Object obj = aobj[i];
            // A null slot is skipped after the store removal call, so the type checks below never
            // see a null object.
            if (obj == null) {
                store_.removeEntity((StateEditable)null);
                continue;
            }
            // Shared checks for every model element: owned-element ownerships, stereotypes, tagged
            // values and dangling dependencies. After them comes classifier-specific repair.
            if (obj instanceof UModelElement) {
                UModelElement UMElment = (UModelElement)obj;
                if (UMElment instanceof UNamespace) {
                    // Copies the ownerships to an array because removeOwnedElementOwnership
                    // changes the namespace's list while the loop runs. An ownership object that
                    // is no longer in the store is detached from this namespace.
                    Object ownerships[] =
                        ((UNamespace)UMElment).getOwnedElementOwnerships().toArray();
                    for (int k = 0; k < ownerships.length; k++) {
                        if (!store_.containsEntity((UElementOwnership)ownerships[k])) {
                            ((UNamespace)UMElment).removeOwnedElementOwnership((UElementOwnership)ownerships[k]);
                        }
                    }
                }
                // A stereotype referenced by this element but missing from the store is put back
                // into the store rather than dropped from the element.
                List stereotypes = UMElment.getStereotypes();
                for (Iterator iter = stereotypes.iterator(); iter.hasNext();) {
                    UStereotype stereotype = (UStereotype)iter.next();
                    if (stereotype != null && !store_.containsEntity(stereotype)) {
                        store_.addEntity((StateEditable)stereotype);
                    }
                    // When the stereotype does not list this element, its extended elements are
                    // replaced by this element alone. Each stereotype object is therefore tied to
                    // a single element, which matches the splitting done in the UStereotype
                    // branch.
                    if (stereotype != null && !stereotype.getExtendedElements().contains(UMElment)) {
                        stereotype.removeAllExtendedElements();
                        stereotype.addExtendedElement(UMElment);
                    }
                }

                // Removes a tagged value only when it is both missing from the store and has no
                // owning element set. Tags that still name an owner are left for the UUseCase and
                // UTaggedValue branches.
                Object[] tValues = UMElment.getTaggedValue().toArray();
                for (int j = 0, len = tValues.length; j < len; j++) {
                    UTaggedValue tValue = (UTaggedValue)tValues[j];
                    if (tValue != null && !store_.containsEntity(tValue) && tValue.getInvTaggedValue() == null) {
                        store_.removeEntity(tValue);
                        UMElment.removeTaggedValue(tValue);
                    }
                }


                // Runs for every model element, so each element's client and supplier dependency
                // lists are cleaned before the type-specific branches look at dependencies.
                removeDanglingDependencies(UMElment);

                // A ClassifierInState must appear in its type's typeInv list. The classifier is
                // marked modified before the back reference is added, the same pattern used before
                // the other mutations in this pass.
                if (obj instanceof UClassifierInState) {
                    UClassifier classifier = ((UClassifierInState)obj).getType();
                    if (classifier != null) {
                        if (!classifier.getTypeInv().contains(obj)) {
                            EntityStore.markModified(classifier);
                            classifier.addTypeInv((UClassifierInState)obj);
                        }
                    }
                } else if (obj instanceof UClassifier) {
                    // Classifier repairs in order: template parameter signatures, generalizations,
                    // typeInv and baseInv back lists, association ends, and finally the ER domain
                    // type.
                    UClassifier classifier = (UClassifier)obj;
                    // Scans all owned elements for classifiers that serve as a template
                    // parameter's owned element. Any other owned element is skipped by the
                    // continue below.
                    Object as[] = classifier.getAllOwnedElements().toArray();
                    for (int j = 0; j < as.length; j++) {
                        if (!(as[j] instanceof UClassifier) ||
                            ((UClassifier)as[j]).getOwningParameter() == null) {
                            continue;
                        }
                        UTemplateParameter templateparameter = ((UClassifier)as[j]).getOwningParameter();
                        UTemplateSignature templatesignature = classifier.getOwnedTemplateSignature();
                        // The classifier's signature and the parameter's signature disagree. If
                        // the classifier has none, it adopts the parameter's signature, which is
                        // also put into the store. Otherwise the parameter is moved into the
                        // classifier's existing signature.
                        if (templatesignature != templateparameter.getSignatrue()) {
                            // Example: a classifier with no signature owns a parameter classifier
                            // whose parameter belongs to signature S. The classifier gets S as its
                            // owned signature, S gets the classifier as its template, and S is
                            // added to the store.
                            if (templatesignature == null) {
                                EntityStore.markModified(classifier);
                                EntityStore.markModified(templateparameter.getSignatrue());
                                classifier.setOwnedTemplateSignature(templateparameter.getSignatrue());
                                templateparameter.getSignatrue().setTemplate(classifier);
                                store_.addEntity((StateEditable)templateparameter.getSignatrue());
                            } else {
                                EntityStore.markModified(templatesignature);
                                EntityStore.markModified(templateparameter);
                                templateparameter.setSignature(templatesignature);
                                templatesignature.addOwnedParameter(templateparameter);
                            }
                            if (templateparameter != null && !store_.containsEntity(templateparameter)) {
                                store_.addEntity((StateEditable)templateparameter);
                            }
                        }
                        // Whether or not the signatures matched, the template parameter is put
                        // back into the store if it is missing.
                        if (templateparameter != null && !store_.containsEntity(templateparameter)) {
                            store_.addEntity((StateEditable)templateparameter);
                        }
                    }

                    // A generalization that this classifier lists but that is no longer in the
                    // store is removed through removeElement, which also detaches it from the
                    // classifier.
                    Object[] generalizations = classifier.getGeneralizations().toArray();
                    for (int j = 0; j < generalizations.length; j++) {
                        UGeneralization g = (UGeneralization)generalizations[j];
                        if (!store_.containsEntity(g)) {
                            removeElement(g);
                        }
                    }

                    // detect invalid type inv
                    Object[] typeInvs_ = classifier.getTypeInv().toArray();
                    for (int j = 0; j < typeInvs_.length; j++) {
                        UModelElement datatype = (UModelElement)typeInvs_[j];
                        if (datatype == null ||
                            !store_.containsEntity(datatype)) {
                            // The first two markModified calls name the same object, since
                            // classifier is obj.
                            EntityStore.markModified((UClassifier)obj);
                            EntityStore.markModified(classifier);
                            classifier.removeTypeInv(datatype);
                        }
                    }
                    // detect invalid base inv
                    Object[] baseInvs_ = classifier.getBaseInv().toArray();
                    // Same repair for the classifier roles that name this classifier as their
                    // base: null or out-of-store roles are dropped.
                    for (int j = 0; j < baseInvs_.length; j++) {
                        UClassifierRole classifierRole_ = (UClassifierRole)baseInvs_[j];
                        if (classifierRole_ == null ||
                            !store_.containsEntity(classifierRole_)) {
                            EntityStore.markModified((UClassifier)obj);
                            EntityStore.markModified(classifier);
                            classifier.removeBaseInv(classifierRole_);
                        }
                    }


                    // detect invalid association ends

                    List connections = classifier.getAssociationEnds();
                    // copy connections to avoid ConcurrentModificationException
                    UAssociationEnd[] copyConnections =
                        (UAssociationEnd[])connections.toArray(
                            new UAssociationEnd[connections.size()]);
                    // Walks from the end so that a removal at position j leaves the positions
                    // below j unchanged. An end with no association is deleted if it is in the
                    // store, or just detached from the classifier if it is not.
                    for (int j = copyConnections.length - 1; j >= 0; j--) {
                        UAssociationEnd connection = copyConnections[j];
                        UAssociation association = connection.getAssociation();
                        // not connected
                        if (association == null) {
                            if (store_.containsEntity(connection)) {
                                removeElement(connection);
                            } else {
                                EntityStore.markModified((UClassifier)obj);
                                EntityStore.markModified(classifier);
                                classifier.removeAssociationEnd(connection);
                            }
                        } else {
                            // Removes duplicate ends of a live association. Example: the list is
                            // [A, B, A]. At j=2, indexOf(A) is 0, which is below 2, so the entry
                            // at index 2 is removed and [A, B] remains. The first copy always
                            // survives.
                            int firstIndex = connections.indexOf(connection);
                            if (firstIndex < j) {
                                connections.remove(j);
                            }
                        }
                    }
                    // Runs after the association repair for every classifier. updateErDomainType
                    // acts only on classifiers inside the ER domain model.
                    updateErDomainType(store_,classifier);

                }
            }
            // Type-specific branches. Only the first branch whose instanceof test matches runs, so
            // an object of several listed types gets only the earliest branch's handling.
            if (obj instanceof UGuard) {
                if (!canCorrectGuard(store_)) {
                    SimpleUmlUtil.getSimpleUml((UGuard)obj).remove();
                }
            } else if (obj instanceof UTransition) {
                // A transition whose source or target is missing from the store, or a non-internal
                // transition with no presentation, is removed through its wrapper.
                if (!isTransitionValid(store_, (UTransition)obj)) {
                    SimpleUmlUtil.getSimpleUml((UTransition)obj).remove();
                }
            } else if (obj instanceof UGate) {
                // A gate that no message uses as sender or receiver is removed.
                UGate gate = (UGate)obj;
                if (gate.getSenderInvs().isEmpty() &&
                    gate.getReceiverInvs().isEmpty()) {
                    SimpleUmlUtil.getSimpleUml((UGate)obj).remove();
                }
            } else if (obj instanceof UGeneralization) {
                UGeneralization gen = (UGeneralization)obj;
                UGeneralizableElement supt = gen.getSupertype();
                UGeneralizableElement subt = gen.getSubtype();
                // A generalization whose ends are null or missing from the store is deleted.
                // Otherwise both ends are made to list it, and its namespace is moved to the
                // subtype's.
                if (supt == null ||
                    subt == null ||
                    !store_.containsEntity(supt) ||
                    !store_.containsEntity(subt)) {
                    removeElement(gen);
                } else {
                    if (!supt.getSpecializations().contains(gen)) {
                        supt.addSpecialization(gen);
                    }
                    if (!subt.getGeneralizations().contains(gen)) {
                        subt.addGeneralization(gen);
                    }
                    // Gives the generalization the same namespace as its subtype, using the
                    // wrapper so that the ownership records are updated as well.
                    if (gen.getNamespace() != subt.getNamespace()) {
                        ((SimpleGeneralization)SimpleUmlUtil.getSimpleUml(gen)).
                            setNamespace(subt.getNamespace(), gen);
                    }
                    // For an ER subtype relationship, the discriminator attribute must belong to
                    // the supertype. If it does not, the discriminator is cleared rather than
                    // moved.
                    if (obj instanceof ERSubtypeRelationship) {
                        ERSubtypeRelationship subtype = (ERSubtypeRelationship)obj;
                        ERAttribute att = subtype.getDiscriminatorAttribute();
                        if (att != null &&
                            att.getOwner() != subtype.getSupertype()) {
                            ((SimpleERSubtypeRelationship)SimpleUmlUtil.
                                getSimpleUml(subtype)).
                                setDiscriminatorAttribute(null);
                        }
                    }
                }
            } else if (obj instanceof UDependency) {
                UDependency dep = (UDependency)obj;
                // Relinking runs first, so that the client read next is already the replacement
                // element when the original was missing from the store.
                relinkToMappedElements(dep, map, store_);
                List clients = dep.getClient();
                if (clients.isEmpty() == false) {
                    // Only the first client decides the namespace. The dependency moves to that
                    // client's namespace unless it carries the tagged value checked here or is a
                    // matrix value.
                    UModelElement client = (UModelElement)clients.get(0);
                    if (dep.getNamespace() != client.getNamespace()) {
                        if (SimpleModelElement.getTaggedValue(dep,
                            "jude.atlie.base") == null) {
                            if (!ClassifierTypes.isMatrixValue(dep)) {
                                ((SimpleDependency)SimpleUmlUtil.
                                    getSimpleUml(dep)).
                                    setNamespace(client.getNamespace(), dep);
                            }
                        }
                    }
                } else if (!dep.getPresentations().isEmpty()) {
                    if (dep.getPresentations().get(0) instanceof IDependencyPresentation) {
                        IDependencyPresentation idp = (IDependencyPresentation)dep.getPresentations().get(0);
                        if (idp.getDiagram() instanceof UStateChartDiagram) {
                            if (idp.getServerNum() == 2) {
                                SimpleDependency sd = (SimpleDependency)SimpleUmlUtil.getSimpleUml(dep);
                                if (sd.getClient() != idp.getServer(1).getModel()) {
                                    sd.setClient(idp.getServer(1).getModel());
                                }
                                if (sd.getSupplier() != idp.getServer(0).getModel()) {
                                    sd.setSupplier(idp.getServer(0).getModel());
                                }
                            }
                        }
                    }
                } else {
                    removeElement(dep);
                }
                // Also removed when it has no supplier and no presentation, even if it kept a
                // client.
                if (dep.getSupplier().isEmpty() && dep.getPresentations().isEmpty()) {
                    removeElement(dep);
                }
                // The hidden-dependency check runs before the ends are restored from the
                // presentation. restoreDependencyEnds fills a client or supplier that is still
                // empty.
                pruneHiddenDependency(dep);
                restoreDependencyEnds(dep);

            } else if (obj instanceof ULink) {
                ULink link = (ULink)obj;
                // Loops over the link's ends by index, because index j is also used to pick server
                // j of the link's first presentation.
                for (int j = 0; j < link.getConnections().size(); j++){
                    ULinkEnd end = link.getConnection(j);
                    if (end == null) {
                        continue;
                    }
                    // detect invalid link end
                    if (!store_.containsEntity(end)) {
                        // An end that belongs to this link but is missing from the store is added
                        // back rather than dropped.
                        store_.addEntity((StateEditable)end);
                    }

                    // detect invalid link end to link reference
                    if (end.getLink() != link) {
                        // Makes the end point back at this link when it points at another link or
                        // at none.
                        end.setLink(link);
                    }

                    // detect invalid link end to instance link
                    if (!link.getPresentations().isEmpty()) {
                        // Takes the first presentation as an object-link presentation. Its server
                        // at the end's index gives the instance that the end should connect to.
                        IUPresentation pud =
                            ((IObjectLinkPresentation)link.getPresentations().get(0)).getServer(j);
                        UInstance instance_ = null;
                        if (pud != null &&
                            pud.getModel() instanceof UInstance) {
                            instance_ = (UInstance)pud.getModel();
                            // The end is re-pointed when it names another instance, or when the
                            // instance does not list the end among its link ends.
                            if (end.getInstance() != instance_ ||
                                !instance_.getAllLinkEnds().contains(end)) {
                                ((SimpleLinkEnd)SimpleUmlUtil.getSimpleUml(end)).
                                    setInstance(instance_);
                            }
                        }

                    }
                }
            } else if (obj instanceof UTemplateParameter) {
                // The element owned by a template parameter is put back into the store if it is
                // missing.
                UParameterableElement parameterableElement = ((UTemplateParameter)obj).getOwnedParameteredElement();
                if (parameterableElement != null && !store_.containsEntity(parameterableElement)) {
                    store_.addEntity((StateEditable)parameterableElement);
                }
            } else if (obj instanceof UTemplateBinding) {
                UTemplateBinding bind_ = (UTemplateBinding)obj;
                // A template binding whose bound element is no longer in the store is removed.
                if (!store_.containsEntity(bind_.getBoundElement())) {
                    removeElement(bind_);
                }

            } else if (obj instanceof UComment) {
                // detect invalid annotated element
                UComment comment = (UComment)obj;
                // Collects the non-null annotated elements in their original order. The comment's
                // list is rebuilt only if some nulls were found, which the size comparison
                // detects.
                List newAnnotated = new ArrayList();
                for (Iterator it= comment.getAnnotatedElement().iterator();it.hasNext();){
                    UModelElement element = (UModelElement)it.next();
                    if (element == null) {
                        continue;
                    }
                    newAnnotated.add(element);
                }
                if(comment.getAnnotatedElement().size()!=newAnnotated.size()){
                    comment.removeAllAnnotatedElements();
                    for (Iterator it = newAnnotated.iterator(); it.hasNext();) {
                        UModelElement annotated = (UModelElement)it.next();
                        comment.addAnnotatedElement(annotated);
                    }
                }
            } else if (obj instanceof UElementOwnership) {
                UElementOwnership elementOwnership = (UElementOwnership)obj;
                // An ownership is removed if its namespace or owned element is null or missing
                // from the store. It is also removed if the namespace does not list it, or if the
                // owned element points to a different ownership.
                if (elementOwnership.getNamespace() == null ||
                    !store_.containsEntity(elementOwnership.getNamespace())) {
                    SimpleUmlUtil.getSimpleUml(elementOwnership).remove();
                } else if (elementOwnership.getOwnedElement() == null ||
                           !store_.
                           containsEntity(elementOwnership.getOwnedElement())) {
                    SimpleUmlUtil.getSimpleUml(elementOwnership).remove();
                } else {
                    boolean bool_hasRef = true;
                    if (!elementOwnership.getNamespace().getOwnedElementOwnerships().
                        contains(elementOwnership)) {
                        bool_hasRef = false;
                    }
                    if (elementOwnership.getOwnedElement().getNamespaceOwnership() !=
                        elementOwnership) {
                        bool_hasRef = false;
                    }
                    if (!bool_hasRef) {
                        SimpleUmlUtil.getSimpleUml(elementOwnership).remove();
                    }
                }
            } else if (obj instanceof UStereotype) {
                UStereotype stereo = (UStereotype)obj;
                // Splits a stereotype shared by several elements. The first element keeps it, and
                // every later one is detached and given a new stereotype with the same name.
                // Example: a stereotype on [A, B, C] keeps A, while B and C each get their own
                // copy if they are in the store.
                if (stereo.getExtendedElements().size() > 1) {
                    Object[] os = stereo.getExtendedElements().toArray();
                    for (int k = 1; k < os.length; k++) {
                        UModelElement element = (UModelElement)os[k];
                        stereo.removeExtendedElement(element);
                        element.removeStereotype(stereo);
                        if (store_.containsEntity(element)) {
                            JSimpleStereotype simpleStereotype = new JSimpleStereotype(store_);
                            simpleStereotype.createStereotype(element);
                            simpleStereotype.setName(stereo.getNameString());
                        }
                    }
                }
                // After the split, a stereotype with no element, or whose first element is missing
                // from the store, is removed. Otherwise the element is made to list the
                // stereotype.
                if (stereo.getExtendedElements().isEmpty() ||
                    !store_.containsEntity((UModelElement)stereo.getExtendedElements().
                              get(0))) {
                    SimpleUmlUtil.getSimpleUml((UStereotype)obj).remove();
                } else {
                    UModelElement extend = (UModelElement)stereo.
                        getExtendedElements().get(0);
                    if (!extend.getStereotypes().contains(stereo)) {
                        extend.addStereotype(stereo);
                    }
                }
            } else if (obj instanceof UPartition) {
                UPartition partition = (UPartition)obj;
                // A partition whose activity graph is no longer in the store is removed.
                if (!store_.containsEntity(partition.getActivityGraph())) {
                    SimpleUmlUtil.getSimpleUml(partition).remove();
                }
            } else if (obj instanceof UClassifierInState) {
                UClassifierInState classifierInState = (UClassifierInState)obj;
                // States referenced by a ClassifierInState are put back into the store if missing,
                // keeping the reference instead of dropping it. Null entries are skipped.
                Object as[] = classifierInState.getInStates().toArray();
                for (int j = 0; j < as.length; j++) {
                    if (as[j] == null) {
                        continue;
                    }
                    UState state = (UState)as[j];

                    if (!store_.containsEntity(state)) {
                        store_.addEntity((StateEditable)state);
                    }

                }
            } else if (obj instanceof UStateVertex) {
                UStateVertex vertex = null;

                if (obj instanceof UCompositeState) {
                    UCompositeState compositeState = (UCompositeState)obj;
                    // Subvertices of a composite state that are missing from the store are removed
                    // through their wrappers.
                    Object as[] = compositeState.getSubvertexes().toArray();
                    for (int j = 0; j < as.length; j++) {
                        vertex = (UStateVertex)as[j];
                        if (!store_.containsEntity(vertex)) {
                            SimpleUmlUtil.getSimpleUml(vertex).remove();
                        }
                    }
                }
                if (obj instanceof USubmachineState) {
                    USubmachineState submachineState = (USubmachineState)obj;
                    UStateMachine machine = submachineState.getSubmachine();
                    // When a submachine state's machine is in the store, the machine must list the
                    // state among its submachine users, and the state is added if absent.
                    if ((machine != null) && store_.containsEntity(machine)) {
                        if (!machine.getSubmahinceInvs().contains(submachineState)) {
                            machine.addSubmahinceInv(submachineState);
                        }
                    }
                }

                // A state that is used in some ClassifierInState is exempt from the existence
                // check below. Its entry, do and exit actions are put back into the store if
                // missing.
                boolean hasRel = false;
                if (obj instanceof UState) {
                    UState state = (UState)obj;
                    if (!state.getInStatesInv().isEmpty()) {
                        hasRel = true;
                    }

                    UAction action = state.getEntry();
                    if (action != null && !store_.containsEntity(action)) {
                        store_.addEntity((StateEditable)action);
                    }
                    action = state.getDoActivity();
                    if (action != null && !store_.containsEntity(action)) {
                        store_.addEntity((StateEditable)action);
                    }
                    action = state.getExit();
                    if (action != null && !store_.containsEntity(action)) {
                        store_.addEntity((StateEditable)action);
                    }
                }
                vertex = (UStateVertex)obj;

                // 状態図用存在性チェック
                if (!hasRel) {
                    // A vertex is removed when its container is not in the store and the vertex is
                    // also not found in the base store. The transition pruning below still runs on
                    // it.
                    if (!store_.containsEntity(vertex.getContainer()) && !ModelAccess.containsObject(store_.getBaseStore(), (Object)vertex)) {
                        SimpleUmlUtil.getSimpleUml(vertex).remove();
                    }
                }

                // Outgoing and incoming transitions that are no longer in the store are detached
                // from the vertex. Arrays are used because the lists shrink during the loops.
                Object as[] = vertex.getOutgoings().toArray();
                for (int j = 0; j < as.length; j++) {
                    UTransition transition = (UTransition)as[j];
                    if (!store_.containsEntity(transition)) {
                        vertex.removeOutgoing(transition);
                    }
                }
                as = vertex.getIncomings().toArray();
                for (int j = 0; j < as.length; j++) {
                    UTransition transition = (UTransition)as[j];
                    if (!store_.containsEntity(transition)) {
                        vertex.removeIncoming(transition);
                    }
                }
            } else if (obj instanceof UAction) {
                UAction action = (UAction)obj;
                // An action tied to a message that is no longer in the store is removed.
                if (action.getMessage() != null &&
                    !store_.containsEntity(action.getMessage())) {
                    SimpleUmlUtil.getSimpleUml(action).remove();
                }
            } else if (obj instanceof UCombinedFragment) {
                UCombinedFragment banzai = (UCombinedFragment)obj;
                Object structureUse = null;
                // structureUse is null here, so the test holds only when the enclosing interaction
                // has no context. Such a combined fragment is removed when it has no presentation.
                if (banzai.getEnclosingInteraction().getContext() ==
                    structureUse) {
                    if (banzai.getPresentations().size() <= 0) {
                        removeElement(banzai);
                    }
                }
            } else if (obj instanceof UMessage) {
                UMessage message = (UMessage)obj;
                SimpleMessage simpleMessage = (SimpleMessage)SimpleUmlUtil.getSimpleUml(message);
                UInteractionOperand operand = message.getOperand();
                // A message that names an operand which does not list it has its operand reference
                // cleared.
                if (operand != null && !operand.getMessages().contains(message)) {
                    simpleMessage.removeOperand();
                }

                if (message.getAction() != null) {
                    UAction action = message.getAction();
                    if (!store_.containsEntity(action)) {
                        store_.addEntity((StateEditable)action);
                    }
                    UOperation operation = action.getOperation();
                    if (operation != null) {
                        // The message name follows the operation its action calls. Example: a
                        // message named "store" whose action calls operation "save" is renamed to
                        // "save".
                        if (!message.getNameString().equals(operation.getNameString())) {
                            simpleMessage.setName(operation.getNameString());
                        }
                    }
                }
                // In a collaboration diagram, a message without an activator has its predecessor
                // and successor cleared.
                if (isInCollaborationDiagram(message) && message.getActivator() == null) {
                    if (message.getPredecessor() != null) {
                        simpleMessage.setPredecessor(null);
                    }
                    if (message.getSuccessor() != null) {
                        simpleMessage.setSuccessor(null);
                    }
                }
                // Relinking runs last, so successors and predecessors that point outside the store
                // are replaced by same-id messages from the map.
                relinkToMappedElements(message, map, store_);
            }
            else if (obj instanceof UAssociationEndRole) {
                UAssociationEndRole role = (UAssociationEndRole)obj;
                UAssociation association = role.getAssociation();
                // An association end role is moved into the namespace of its association when the
                // two differ.
                if (association.getNamespace() != role.getNamespace()) {
                    ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(role)).
                        setNamespace(association.getNamespace(), role);
                }
            } else if (obj instanceof UAssociationEnd) {
                UAssociationEnd end = (UAssociationEnd)obj;
                // An association end whose type is in the store is moved into the package that
                // findPackage returns for that type.
                if (end.getType() != null && store_.containsEntity(end.getType())) {
                    UPackage pack = ModelAccess.findPackage(packages, end.getType());
                    if (end.getNamespace() != pack) {
                        ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(end)).
                            setNamespace(pack, end);
                    }
                }
            }

            else if (obj instanceof IUPresentation) {
                IUPresentation presentation = (IUPresentation)obj;
                // A server link is kept only when the server is in the store and lists this
                // presentation as a client. A note anchor with any bad server is removed outright,
                // and the break stops the loop because the anchor is gone. Other presentations
                // only lose the bad server.
                IUPresentation subPre[] =
                    (IUPresentation[])presentation.getServers().toArray(new IUPresentation[0]);
                for (int j = 0; j < subPre.length; j++) {
                    if (store_.containsEntity(subPre[j]) &&
                        subPre[j].getClients().contains(presentation)) {
                        continue;
                    }
                    if (presentation instanceof INoteAnchorPresentation) {
                        presentation.remove();
                        break;
                    } else {
                        presentation.removeServer(subPre[j]);
                    }
                }
                // A client link is dropped when the client is missing from the store, or when the
                // client does not list this presentation as a server.
                subPre = (IUPresentation[])presentation.getClients().toArray(new IUPresentation[0]);
                for (int j = 0; j < subPre.length; j++) {
                    if (!store_.containsEntity(subPre[j])) {
                        presentation.removeClient(subPre[j]);
                    } else if (!subPre[j].getServers().contains(presentation)) {
                        presentation.removeClient(subPre[j]);
                    }
                }
                if (obj instanceof ILinkPresentation) {
                    ILinkPresentation linkPresentation = (ILinkPresentation)obj;
                    // Fills a missing source or target of a link presentation with the first
                    // presentation of the type at association-role connection 0 or 1. The model is
                    // taken to be an association role.
                    if(!linkPresentation.isValidPReference()){
                        if(linkPresentation.getSourcePresentation()==null){
                            UClassifier type = ((UAssociationRole)linkPresentation.getModel()).getConnection(0).getType();
                            if(!type.getPresentations().isEmpty()){
                                linkPresentation.setSourcePresentation(
                                        (IUPresentation)type.getPresentations().get(0));
                            }
                        }
                        if(linkPresentation.getTargetPresentation()==null){
                            UClassifier type = ((UAssociationRole)linkPresentation.getModel()).getConnection(1).getType();
                            if(!type.getPresentations().isEmpty()){
                                linkPresentation.setTargetPresentation(
                                        (IUPresentation)type.getPresentations().get(0));
                            }
                        }
                    }
                }
                else if (obj instanceof INoteAnchorPresentation) {
                    INoteAnchorPresentation anchor = (INoteAnchorPresentation)obj;
                    INotePresentation notepre = (INotePresentation)anchor.getNotePresentation();
                    // An anchor with no note or no target presentation is removed from the store.
                    // Otherwise the note and the annotated element are linked in both directions.
                    if (notepre == null) {
                        store_.removeEntity(anchor);
                    } else {
                        UComment note = (UComment)notepre.getModel();
                        if (anchor.getTargetPresentation() == null) {
                            //this anchor is not allowed to exist
                            store_.removeEntity(anchor);
                        }
                        else {
                            UModelElement model = anchor.getAnnotatedElement();
                            if (!model.getAnnotatedElementInv().contains(note)) {
                                model.addAnnotatedElementInv(note);
                            }
                            if (!note.getAnnotatedElement().contains(model)) {
                                note.addAnnotatedElement(model);
                            }
                        }
                    }
                }
                else if (obj instanceof IMMTopicPresentation) {
                    IMMTopicPresentation mmtopic = (IMMTopicPresentation)obj;
                    // A root mind-map topic with a non-null position other than "center" is reset
                    // to "center".
                    if (mmtopic.isRoot()) {
                        String position = mmtopic.getPosition();
                        if (position != null && position.equals("center") == false) {
                            EntityStore.markModified(mmtopic);
                            mmtopic.setPosition("center");
                        }
                    }
                }
                else if (obj instanceof CombinedFragmentPresentation) {
                    CombinedFragmentPresentation cfp = (CombinedFragmentPresentation)obj;
                    // Collects children that have another container or are missing from the store,
                    // then removes them in a second loop so the list is not changed while it is
                    // being iterated.
                    List invalidChildren = new ArrayList();
                    for (IJomtPresentation child : (List<IJomtPresentation>)cfp.getAllSubElements()) {
                        if ((child.getContainer() != cfp) || (! store_.containsEntity(child))) {
                            invalidChildren.add(child);
                        }
                    }
                    for (IJomtPresentation child : (List<IJomtPresentation>)invalidChildren) {
                        cfp.removeSubElement(child);
                        child.setContainer(null);
                    }
                }
            }

            else if (obj instanceof UDiagram) {
                UDiagram diagram = (UDiagram)obj;
                IUPresentation subPre[] =
                    (IUPresentation[])diagram.getPresentations().toArray(new IUPresentation[0]);
                // Presentations missing from the store are detached from the diagram. Those whose
                // model is missing are removed through a SimpleDiagram wrapper instead.
                for (int j = 0; j < subPre.length; j++) {
                    if (!store_.containsEntity(subPre[j])) {
                        diagram.removePresentation(subPre[j]);
                    } else {
                        if (subPre[j].getModel() != null &&
                            !store_.containsEntity(subPre[j].getModel())) {
                            SimpleDiagram s_diagram = new SimpleDiagram(store_, diagram);
                            s_diagram.removePresentation(subPre[j]);
                        }
                    }
                }
                // Topics to delete from a mind map: floating topics the diagram does not present,
                // topics flagged by isTopicToRelocate, and the descendants of both.
                List emptyMMTopicList = new ArrayList();
                // フローティングトピックの不正チェック
                if (obj instanceof UMindMapDiagram) {
                    UMindMapDiagram mmdiagram = (UMindMapDiagram)obj;
                    List diagPresentations = mmdiagram.getPresentations();
                    List floatingTopics = mmdiagram.getFloatingTopics();
                    if (!diagPresentations.containsAll(floatingTopics)) {
                        List tmpFloatingTopics = new ArrayList();
                        for (Object floatingTopic : floatingTopics) {
                            if(!diagPresentations.contains(floatingTopic)) {
                                emptyMMTopicList.add(floatingTopic);
                            }
                        }
                    }
                    for (Object pres : diagPresentations) {
                        if (pres instanceof IMMTopicPresentation) {
                            if (isTopicToRelocate((IMMTopicPresentation) pres, mmdiagram)) {
                                emptyMMTopicList.add(pres);
                            }
                        }
                    }
                    // 誤って登録されるフローティングトピックを検知して削除
                    List floatingChildTopics = new ArrayList();
                    // A topic is also queued when the last element of its getAllParents list is
                    // already queued. Example: if floating topic F is queued and T's parents end
                    // with F, then T is queued too.
                    for (Object pres : diagPresentations) {
                        if (pres instanceof IMMTopicPresentation) {
                            IMMTopicPresentation child = (IMMTopicPresentation) pres;
                            List parentTopics = child.getAllParents();
                            if (parentTopics.size() > 0
                                    && emptyMMTopicList
                                            .contains((IMMTopicPresentation) parentTopics
                                                    .get(parentTopics.size() - 1))) {
                                floatingChildTopics.add(child);
                            }
                        }
                    }
                    emptyMMTopicList.addAll(floatingChildTopics);
                    EntityStore.markModified(mmdiagram);
                    // Each queued topic loses its edge if it has one, or else its floating-topic
                    // registration. The topic itself is then removed from the diagram and the
                    // store.
                    for (Object node : emptyMMTopicList) {
                        if(node==null){
                            mmdiagram.removePresentation((IMMTopicPresentation)node);
                            mmdiagram.removeFloatingTopic((IMMTopicPresentation)node);
                            continue;                            
                        }
                        IMMEdgePresentation edge = ((IMMTopicPresentation) node).getEdge();
                        if (edge != null) {
                            mmdiagram.removePresentation(edge);
                            store_.removeEntity(edge);
                        }
                        else {
                            mmdiagram.removeFloatingTopic((IMMTopicPresentation)node);
                        }
                        mmdiagram.removePresentation((IMMTopicPresentation)node);
                        store_.removeEntity((IMMTopicPresentation)node);
                    }
                }
            } else if (obj instanceof UInstance) {
                UInstance instance_ = (UInstance)obj;
                // Classifiers of an instance that are no longer in the store are removed from the
                // instance.
                Object classifiers[] = instance_.getAllClassifiers().toArray();
                for (int j = 0; j < classifiers.length; j++) {
                    UClassifier classifier = (UClassifier)classifiers[j];
                    if (!store_.containsEntity(classifier)) {
                        instance_.removeClassifier(classifier);
                    }
                }
            } else if (obj instanceof UClassifierRole) {
                UClassifierRole classifierRole_ = (UClassifierRole)obj;
                // A classifier role whose base classifier is missing from the store has its base
                // cleared.
                if (classifierRole_.getBase() != null &&
                    !store_.containsEntity(classifierRole_.getBase())) {
                    classifierRole_.setBase(null);
                }

                // detect invalid sender inv
                Object[] senderInvs_ = classifierRole_.getSenderInvs().toArray();
                // Null or out-of-store messages are removed from the role's sender and receiver
                // back lists, and the role is marked modified before each removal.
                for (int j = 0; j < senderInvs_.length; j++) {
                    UMessage message = (UMessage)senderInvs_[j];
                    if (message == null ||
                        !store_.containsEntity(message)) {
                        EntityStore.markModified(classifierRole_);
                        classifierRole_.removeSenderInv(message);
                    }
                }
                // detect invalid receiver inv
                Object[] receiverInvs_ = classifierRole_.getReceiverInvs().toArray();
                for (int j = 0; j < receiverInvs_.length; j++) {
                    UMessage message = (UMessage)receiverInvs_[j];
                    if (message == null ||
                        !store_.containsEntity(message)) {
                        EntityStore.markModified(classifierRole_);
                        classifierRole_.removeReceiverInv(message);
                    }
                }

                List conversedBy = classifierRole_.getConveredBy();
                // Fragments covering this role that are not interaction operands and have no
                // presentation are removed.
                for (int j = 0; j < conversedBy.size(); j++) {
                    UInteractionFragment interactionFragment = (UInteractionFragment)conversedBy.get(j);
                    if (interactionFragment instanceof UInteractionOperand) {
                        continue;
                    }
                    if (interactionFragment.getPresentations().isEmpty()) {
                        removeElement(interactionFragment);
                    }
                }

            } else if (obj instanceof UCollaboration) {
                UCollaboration collaboration = (UCollaboration)obj;
                // A collaboration that represents a classifier or operation no longer in the store
                // is removed. A null represented classifier or operation counts as valid.
                if ((collaboration.getRepresentedClassifier() != null &&
                     !store_.containsEntity(collaboration.getRepresentedClassifier())
                     ) ||
                    (collaboration.getRepresentedOperation() != null &&
                     !store_.containsEntity(collaboration.getRepresentedOperation()))) {
                    removeElement(collaboration);
                }
            } else if (obj instanceof UInteraction) {
                UInteraction interaction = (UInteraction)obj;
                // Messages of an interaction that are no longer in the store are detached from it.
                Object as[] = interaction.getMessages().toArray();
                for (int j = 0; j < as.length; j++) {
                    UMessage message = (UMessage)as[j];
                    if (!store_.containsEntity(message)) {
                        interaction.removeMessage(message);
                    }
                }
            } else if (obj instanceof UInteractionUse) {
                UInteractionUse structureUse = (UInteractionUse)obj;
                // An interaction use without any presentation is removed.
                if (structureUse.getPresentations().isEmpty()) {
                    removeElement(structureUse);
                }
            } else if (obj instanceof UInteractionOperand) {
                UInteractionOperand interactionOperand_ = (UInteractionOperand)obj;
                // An operand is removed unless its enclosing fragment exists, is in the store, and
                // lists the operand among its operands.
                if (interactionOperand_.getEnclosingFragment() == null ||
                    !store_.containsEntity(interactionOperand_.getEnclosingFragment()) ||
                    !interactionOperand_.getEnclosingFragment().
                    getOperands().contains(interactionOperand_)) {
                    removeElement(interactionOperand_);
                } else {
                    // A guard that is missing from the store is replaced through the wrapper,
                    // which sets the guard again from the old guard's name string.
                    if (interactionOperand_.getGuard() != null &&
                        !store_.containsEntity(interactionOperand_.getGuard())) {
                        ((SimpleInteractionOperand)SimpleUmlUtil.
                         getSimpleUml(interactionOperand_)).
                            setGuard(interactionOperand_.getGuard().
                                     getNameString());
                    }
                }
            } else if (obj instanceof UStateMachine) {
                // detect cyclic subactivity
                if (obj instanceof UActivityGraph) {
                    // Activity-graph repair in order: unlink process boxes in mismatched frames,
                    // break cycles of subactivities, then remove duplicate partitions.
                    UActivityGraph activityGraph = (UActivityGraph)obj;

                    // remove mismatched CompositeState(Partition Frame)'s subactivity
                    removeMismatchedSubactivities(activityGraph);

                    // remove remaining cyclic subactivity
                    while (breakSubactivityCycle(activityGraph));

                    // remove same partition
                    List partitions = new ArrayList();
                    // Removes duplicate partitions, keeping the first occurrence of each in order.
                    // Example: [P, Q, P] becomes [P, Q]. The graph's list is rebuilt only when the
                    // sizes differ.
                    for (Iterator iterator = activityGraph.getPartitions().iterator();
                         iterator.hasNext(); ) {
                        Object partition = iterator.next();
                        if (!partitions.contains(partition)) {
                            partitions.add(partition);
                        }
                    }
                    if (partitions.size() !=
                        activityGraph.getPartitions().size()) {
                        activityGraph.removeAllPartitions();
                        for (Iterator iterator = partitions.iterator();
                             iterator.hasNext(); ) {
                            UPartition partition = (UPartition)iterator.
                                next();
                            activityGraph.addPartition(partition);
                        }
                    }
                }

                UStateMachine stateMachine = (UStateMachine)obj;
                SimpleStateMachine simpleStateMachine =
                    (SimpleStateMachine)
                    SimpleUmlUtil.getSimpleUml(stateMachine);
                // Every state machine, activity graphs included, drops submachine states that are
                // no longer in the store from its submachine-user list.
                Object[] submachineStateInv =
                    stateMachine.getSubmahinceInvs().toArray();
                for (int j = 0; j < submachineStateInv.length; j++) {
                    USubmachineState submachineState =
                        (USubmachineState)submachineStateInv[j];
                    if (!store_.containsEntity(submachineState)) {
                        simpleStateMachine.
                            removeSubmahinceInv(submachineState);
                    }
                }

            } else if (obj instanceof UUseCase) {
                UUseCase uuc = (UUseCase)obj;
                // restore usecase model tagged value

                Object as[] = uuc.getTaggedValue().toArray();
                // A tag on this use case whose owner field names another element is repaired. If
                // that element also holds the tag, the use case gets its own clone at the same
                // index. Otherwise the tag's owner is reset to the use case.
                for (int j = 0; j < as.length; j++) {
                    final UTaggedValue tag = (UTaggedValue)as[j];
                    UModelElement inv = tag.getInvTaggedValue();
                    if (uuc != inv) {
                        if (inv != null && inv.getTaggedValue().contains(tag)) {
                            UTaggedValue tag2 = (UTaggedValue)tag.clone();
                            store_.addEntity(tag2);
                            uuc.removeTaggedValue(tag);
                            // Inserts the clone at index j of the list returned by getTaggedValue,
                            // so the tag order is kept after the original is removed.
                            uuc.getTaggedValue().add(j, tag2);
                            tag2.setInvTaggedValue(uuc);
                        } else {
                            tag.setInvTaggedValue(uuc);
                        }
                    }
                }
            } else if (obj instanceof UTaggedValue) {
                // detect invalid elements
                UTaggedValue temp = (UTaggedValue)obj;

                // detect invalid tag
                if (temp.getInvTaggedValue() == null ||
                    !store_.containsEntity(temp.getInvTaggedValue())) {
                    ((SimpleTaggedValue)SimpleUmlUtil.getSimpleUml(temp)).
                        removeElementFromEntityStore();
                }

            } else if (obj instanceof UParameter) {
                UParameter parameter = (UParameter)obj;
                UBehavioralFeature behavioralFeature =
                    parameter.getBehavioralFeature();
                // A parameter without a behavioral feature is removed. Otherwise it is removed
                // only if its feature has another parameter with the same kind and name.
                if (behavioralFeature == null) {
                    removeElement(parameter);
                } else {
                    // remove Parameter if there is duplicat pair of kind and name in the behavedFeture.
                    removeDuplicateParameter(parameter, behavioralFeature);
                }
                // A JUParameter with no multiplicity gets a new default UMultiplicity object.
                if (parameter instanceof JUParameter) {
                    if (((JUParameter)parameter).getMultiplicity() == null) {
                        ((JUParameter)parameter).setMultiplicity(new UMultiplicity());
                    }
                }
            } else if (obj instanceof ERAttribute) {
                ERAttribute attr = (ERAttribute)obj;
                // An ER attribute that references a primary key is flagged as a foreign key.
                if (!attr.isForeignKey() &&
                    attr.getReferencedPrimaryKey() != null) {
                    ((SimpleERAttribute)SimpleUmlUtil.getSimpleUml(attr)).
                        setForeignKey(true);
                }
            } else if ( obj instanceof UExtend) {
                UExtend uextend = (UExtend)obj;
                // Extension points listed as locations of an extend but missing from the store are
                // removed. A null location list is skipped.
                final List loc = uextend.getLocations();
                if ( loc != null) {
                    final Object[] l = loc.toArray();
                    for (int j = 0; j < l.length; j++) {
                        UExtensionPoint connection =(UExtensionPoint)l[j];
                        if( ! store_.containsEntity(connection)) {
                            EntityStore.markModified(uextend);
                            uextend.removeLocation(connection);
                        }
                    }
                }
            } else if (obj instanceof UTemplateSignature) {
                UTemplateSignature signature = (UTemplateSignature)obj;
                UTemplateableElement template = signature.getTemplate();
                boolean validSignature = true;
                // A signature is invalid if any of its bindings is missing from the store or names
                // another signature. An invalid signature is detached from its template and
                // removed.
                for(UTemplateBinding binding: (List<UTemplateBinding>)signature.getTemplateBindings()) {
                    if (! store_.containsEntity(binding) || (binding.getSignature() != signature)) {
                        validSignature = false;
                        break;
                    }
                }
                if( !validSignature) {
                    EntityStore.markModified(signature);
                    signature.setTemplate(null);
                    removeElement((UElement)signature);
                }
                else if( template.getOwnedTemplateSignature() != signature ) {
                    if( store_.containsEntity(template.getOwnedTemplateSignature())) {
                        signature.setTemplate(null);
                        removeElement((UElement)signature);
                    }
                    else {
                        EntityStore.markModified(template);
                        template.setOwnedTemplateSignature(signature);
                    }
                }
            }

            // Runs for every entity after the type chain. A feature with no owner whose namespace
            // is a classifier takes that classifier as its owner.
            if ((obj instanceof UAttribute) || (obj instanceof UOperation)) {
                UFeature f = (UFeature)obj;
                if ((f.getOwner() == null) && (f.getNamespace() instanceof UClassifier)) {
                    f.setOwner((UClassifier)f.getNamespace());
                }
            }
        }
    }

    /**
     * Returns true in two cases. The first is a root topic that is not the diagram's root and is
     * not registered as floating. The second is a non-root floating topic that sits on the right
     * side at location (0, 0). Every other topic returns false.
     */
    private boolean isTopicToRelocate(IMMTopicPresentation node, UMindMapDiagram diagram) {
        List floating = diagram.getFloatingTopics();
        if (node.isRoot()) {
            if (node != diagram.getRoot() && floating.contains(node) == false) {
                return true;
            }
        }
        else {
            if (floating.contains(node)) {
                if (node.isPositionRight() && node.getLocation().getX() == 0 &&
                                        node.getLocation().getY() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on classifiers inside the ER domain model. It flags the classifier as a domain and
     * fills an empty domain type with the default ER data type name. A type name with no matching
     * data type gets a new data type with optional length and precision.
     */
    private void updateErDomainType(JomtEntityStore store_,
                                    UClassifier domain) {
        if (isInModel(domain)) {
            SimpleClassifier simpleClassifier =
                (SimpleClassifier)SimpleUmlUtil.getSimpleUml(domain);
            simpleClassifier.setIsDomain(true);
            String er_type_string = simpleClassifier.getERDomainType();
            UClassifier datatype = ModelAccess.getDefaultERDataType();
            if (er_type_string == null) {
                simpleClassifier.setERDomainType(datatype.getNameString());
            } else if (ModelAccess.findDataType(er_type_string) == null) {
                SimpleClassifier simpleDataType =
                    (SimpleClassifier)SimpleUmlUtil.getSimpleUml(ClassifierFactory.createDataType(store_,
                            ModelAccess.getERDatatypeModel(), er_type_string));
                simpleDataType.setERDataTypeLength(ERUtilities.OPTIONAL);
                simpleDataType.setERDataTypePrcision(ERUtilities.OPTIONAL);
            }
        }
    }

    /**
     * Walks up the namespace chain starting at the classifier itself. Example: a domain in package
     * P inside the ER domain model returns true at the second step, and a classifier outside it
     * returns false when the chain ends at null.
     */
    private boolean isInModel(UClassifier domain) {
        UNamespace model = ModelAccess.getERDomainModel();
        for (UNamespace ns = domain; ns != null; ns = ns.getNamespace()) {
            if (ns == model) {
                return true;
            }
        }
        return false;
    }

    private void pruneHiddenDependency(UDependency dep) {
        // A hidden dependency that is not a matrix value and has no presentation is removed.
        if(SimpleDependency.isHideDependency(dep) && !ClassifierTypes.isMatrixValue(dep)) {
            if (dep.getPresentations().isEmpty()) {
                removeElement(dep);
            }
        }
    }

    /**
     * Follows parent graphs through process boxes. If the chain leads back to this graph, all its
     * process boxes are unlinked and true is returned. If the chain ends or loops without returning
     * here, false is returned.
     */
    private boolean breakSubactivityCycle(UActivityGraph activityGraph) {
        UActivityGraph parentActivityGraph =
            getParentActivityGraph(activityGraph);
        // Records graphs already seen, so a parent chain that loops without returning to the start
        // ends with false. Example: A to B to C to B stops when B repeats.
        List visited = new ArrayList();
        while (parentActivityGraph != null) {
            if (parentActivityGraph == activityGraph) {
                SimpleActivityGraph simple =
                    (SimpleActivityGraph)SimpleUmlUtil.
                    getSimpleUml(activityGraph);
                // When the chain returns to this graph, each of its process boxes is unlinked from
                // its submachine-user list.
                Object[] processBoxes = getProcessBoxes(activityGraph);
                for (int i = 0; i < processBoxes.length; i++) {
                    simple.removeSubmahinceInv(
                        (USubmachineState)processBoxes[i]);
                }
                return true;
            }
            if (visited.contains(parentActivityGraph)) {
                return false;
            }
            visited.add(parentActivityGraph);
            parentActivityGraph = getParentActivityGraph(parentActivityGraph);
        }
        return false;
    }

    private UActivityGraph getParentActivityGraph(UActivityGraph activityGraph) {
        // The parent is the activity graph of the diagram that shows the first process box. The
        // box's first presentation is assumed to sit on an activity diagram.
        Object[] processBoxes = getProcessBoxes(activityGraph);
        if (processBoxes.length > 0) {
            IUPresentation presentation =
                (IUPresentation)((USubactivityState)processBoxes[0])
                    .getPresentations().get(0);
            UDiagram diagram = presentation.getDiagram();
            return ((UActivityDiagram)diagram).getActivityGraph();
        } else {
            return null;
        }
    }

    private void removeMismatchedSubactivities(UActivityGraph activityGraph) {
        // The container of the first process box is the reference frame. Every later box whose
        // container differs is unlinked from the graph. Example: boxes in frames F, F and G leave
        // only the box in G unlinked.
        Object[] processBoxes = getProcessBoxes(activityGraph);
        UCompositeState parentFrame = null;
        for (int i = 0; i < processBoxes.length; i++) {
            USubactivityState processBox =
                (USubactivityState)processBoxes[i];
            if (parentFrame == null) {
                parentFrame = processBox.getContainer();
            } else if (parentFrame != processBox.getContainer()) {
                SimpleActivityGraph simple =
                    (SimpleActivityGraph)SimpleUmlUtil.
                    getSimpleUml(activityGraph);
                simple.removeSubmahinceInv(processBox);
            }
        }
    }

    /**
     * Returns, as an array, the submachine users that are subactivity states and that
     * ClassifierTypes classifies as process boxes. Callers can then unlink them without changing
     * the list being iterated.
     */
    private Object[] getProcessBoxes(UActivityGraph activityGraph) {
        List processBoxes = new ArrayList();
        for (Iterator iterator =
             activityGraph.getSubmahinceInvs().iterator();
             iterator.hasNext(); ) {
            Object submachineStateInv = iterator.next();
            if (submachineStateInv instanceof USubactivityState &&
                ClassifierTypes.isProcessBox(
                    (UModelElement)submachineStateInv)) {
                processBoxes.add(submachineStateInv);
            }
        }

        return processBoxes.toArray();
    }



    /**
     * Replaces references to elements missing from the store with the element that has the same id
     * in the map. For dependencies this applies only when there is exactly one client or supplier.
     * For messages it applies to successors and predecessors.
     */
    private void relinkToMappedElements(UModelElement element, Map map, EntityStore store_) {
        if (element instanceof UDependency) {
            UDependency dep = (UDependency)element;
            if (dep.getClient().size() == 1) {
                UModelElement client_ = (UModelElement)dep.getClient().get(0);
                // The client is replaced only when it is missing from the store and the map holds
                // a model element for its id. The new client is then made to list the dependency.
                if (client_ != null && !store_.containsEntity(client_) && map.get(client_.getId()) instanceof UModelElement) {
                    UModelElement client_new = (UModelElement)map.get(client_.getId());
                    dep.removeClient(client_);
                    dep.addClient(client_new);
                    if (!client_new.getClientDependencys().contains(dep)) {
                        client_new.addClientDependency(dep);
                    }
                }
            }
            if (dep.getSupplier().size() == 1) {
                UModelElement supplier_ = (UModelElement)dep.getSupplier().get(0);
                if (supplier_ != null && !store_.containsEntity(supplier_) && map.get(supplier_.getId()) instanceof UModelElement) {
                    UModelElement supplier_new = (UModelElement)map.get(supplier_.getId());
                    dep.removeSupplier(supplier_);
                    dep.addSupplier(supplier_new);
                    if (!supplier_new.getSupplierDependencys().contains(dep)) {
                        supplier_new.addSupplierDependency(dep);
                    }
                }
            }
        } else if (element instanceof UMessage) {
            UMessage message = (UMessage)element;

            Object as[] = message.getSuccessors().toArray();
            for (int i = 0; i < as.length; i++) {
                UMessage successor_ = (UMessage)as[i];
                // A null or out-of-store successor is removed. If the map has a message with its
                // id, that message becomes the successor and its predecessors are replaced by this
                // message alone.
                if (successor_ == null || !store_.containsEntity(successor_)) {
                    EntityStore.markModified(message);
                    message.removeSuccessor(successor_);
                    // update successor with new one
                    if (successor_ != null && map.get(successor_.getId()) instanceof UMessage) {
                        successor_ = (UMessage)map.get(successor_.getId());
                        message.addSuccessor(successor_);
                        successor_.removeAllPredecessors();
                        successor_.addPredecessor(message);
                    }
                }
            }
            as = message.getPredecessors().toArray();
            for (int i = 0; i < as.length; i++) {
                UMessage predecessor_ = (UMessage)as[i];
                // Mirrors the successor repair: a replacement predecessor found in the map gets
                // this message as its only successor.
                if (predecessor_ == null || !store_.containsEntity(predecessor_)) {
                    EntityStore.markModified(message);
                    message.removePredecessor(predecessor_);
                    // update predecessor with new one
                    if (predecessor_ != null && map.get(predecessor_.getId()) instanceof UMessage) {
                        predecessor_ = (UMessage)map.get(predecessor_.getId());
                        message.addPredecessor(predecessor_);
                        predecessor_.removeAllSuccessors();
                        predecessor_.addSuccessor(message);
                    }
                }
            }
        }
    }

    /**
     * Removes the parameter when another parameter of the same feature has the same kind and name.
     * The first match ends the search. Example: two "in" parameters named x on one operation lead
     * to the one being visited here being removed.
     */
    private void removeDuplicateParameter(
        UParameter parameter,
        UBehavioralFeature feature) {

        for (Iterator iterator = feature.getParameters().iterator();
             iterator.hasNext();) {
            UParameter candidate = (UParameter) iterator.next();
            // The empty branch skips the parameter itself and any candidate that differs in kind
            // or name.
            if (candidate.equals(parameter) ||
                !candidate.getKind()
                    .equals(parameter.getKind()) ||
                !candidate.getNameString()
                    .equals(parameter.getNameString())) {
            } else {
                removeElement(parameter);
                break;
            }
        }
    }

    private void restoreDependencyEnds(UDependency dep) {
        // Fills an empty client from the first presentation's two servers: server 0 becomes the
        // client unless the wrapper's supplier equals server 0's model, in which case server 1
        // does. A missing presentation returns, which also skips the supplier step.
        if (dep.getClient().isEmpty()) {
            if (dep.getPresentations().isEmpty() ||
                dep.getPresentations().get(0) == null)
                return;
            if (dep.getPresentations().get(0) instanceof IDependencyPresentation) {
                IDependencyPresentation idp = (IDependencyPresentation)dep.getPresentations().get(0);
                    if (idp.getServerNum() == 2) {
                        SimpleDependency sd = (SimpleDependency)SimpleUmlUtil.getSimpleUml(dep);
                        if (sd.getSupplier() != idp.getServer(0).getModel()) {
                            sd.setClient(idp.getServer(0).getModel());
                        }
                        else {
                            sd.setClient(idp.getServer(1).getModel());
                        }
                    }
            }
        }
        // Fills an empty supplier the same way, choosing whichever server's model is not the
        // current client.
        if (dep.getSupplier().isEmpty()) {
            if (dep.getPresentations().isEmpty() ||
                dep.getPresentations().get(0) == null)
                return;
            if (dep.getPresentations().get(0) instanceof IDependencyPresentation) {
                IDependencyPresentation idp = (IDependencyPresentation)dep.getPresentations().get(0);
                    if (idp.getServerNum() == 2) {
                        SimpleDependency sd = (SimpleDependency)SimpleUmlUtil.getSimpleUml(dep);
                        if (sd.getClient() != idp.getServer(0).getModel()) {
                            sd.setSupplier(idp.getServer(0).getModel());
                            }
                        else {
                            sd.setSupplier(idp.getServer(1).getModel());
                        }
                    }
            }
        }
    }

    /**
     * Cleans only this element's own lists. It drops client dependencies that do not name the
     * element as a client or have no supplier, and supplier dependencies that do not name it as a
     * supplier or have no client. Removals are collected first so the lists are not changed while
     * they are iterated.
     */
    private void removeDanglingDependencies(UModelElement element) {
        List clientDependencies = element.getClientDependencys();
        if (clientDependencies != null && clientDependencies.size() > 0) {
            List removingDeps = new ArrayList();
            for (Iterator iter = clientDependencies.iterator();
                 iter.hasNext(); ) {
                UDependency dep = (UDependency)iter.next();
                if (!dep.getClient().contains(element) ||
                    dep.getSupplier().isEmpty()) {
                    removingDeps.add(dep);
                }
            }
            clientDependencies.removeAll(removingDeps);
        }
        List supplierDependencies = element.getSupplierDependencys();
        if (supplierDependencies != null && supplierDependencies.size() > 0) {
            List removingDeps = new ArrayList();
            for (Iterator iter = supplierDependencies.iterator();
                 iter.hasNext(); ) {
                UDependency dep = (UDependency)iter.next();
                if (!dep.getSupplier().contains(element) ||
                    dep.getClient().isEmpty()) {
                    removingDeps.add(dep);
                }
            }
            supplierDependencies.removeAll(removingDeps);
        }
    }

    private boolean canCorrectGuard(JomtEntityStore store_) {
        return true;
    }

    /**
     * Both ends must be in the store. A transition that is not internal also needs at least one
     * presentation. An internal transition is valid without one.
     */
    private boolean isTransitionValid(JomtEntityStore store_, UTransition transition) {

        if (!store_.containsEntity(transition.getSource()) ||
            !store_.containsEntity(transition.getTarget())) {
            return false;
        }
        if (transition.getInternalTransitionInv() == null) {
            List presentations = transition.getPresentations();
            if(presentations == null || presentations.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the message's interaction has a context whose diagram is a collaboration
     * diagram. A null interaction or context gives false.
     */
    private boolean isInCollaborationDiagram(UMessage message) {
        if (message.getInteraction() != null &&
            message.getInteraction().getContext() != null &&
            message.getInteraction().getContext().getDiagram() instanceof UCollaborationDiagram) {
            return true;
        } else {
            return false;
        }
    }
}
