/*
 * Walks dependency relations and package ownership in the UML model to gather related elements,
 * diagrams and comments for GSN handling. The direct queries read one element's supplier-side or
 * client-side dependency list. collectAllSuppliers recurses through outgoing dependencies and into
 * packages' owned classifiers and packages, then prunes any result nested inside another result.
 * The module-level queries expand packages into their owned elements, either through the
 * simple-UML wrapper or through getAllOwnedElements. The class has no fields, every collect method
 * returns a new list that is empty when its argument is null, and GSN kind tests are delegated to
 * GsnProfile.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GsnModelTraversalCollector {

    /**
     * Scans from's supplier-dependency list and keeps each UDependency whose client collection
     * contains to, in the order the list yields them. A null endpoint gives an empty list rather
     * than an exception.
     */
    public Collection collectDependency(UModelElement from, UModelElement to) {
        List listDependency= new ArrayList();
        if (from == null || to == null) {
            return listDependency;
        }
        
        // Entries that are not UDependency are skipped silently.
        Iterator it = from.getSupplierDependencys().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof UDependency) {
                UDependency dependency = (UDependency) obj;
                if (dependency.getClient().contains(to)) {
                    listDependency.add(dependency);
                }
            }
        }
        return listDependency;
    }
    
    
    /**
     * Gathers each UModelElement listed as a client of any dependency in supplierModel's
     * supplier-dependency list, one level deep, without duplicates and in first-seen order.
     * Example: D1 with clients {A,B} and D2 with clients {B,S}, where S is supplierModel, give
     * [A,B].
     */
    public Collection collectClients(UModelElement supplierModel) {
        List collectedModels = new ArrayList();
        if (supplierModel == null) {
            return collectedModels;
        }
        Iterator itDependency = supplierModel.getSupplierDependencys().iterator();
        while (itDependency.hasNext()) {
            Object objDependency = itDependency.next();
            if (objDependency instanceof UDependency) {
                UDependency dependency = (UDependency) objDependency;
                Iterator itClientModel = dependency.getClient().iterator();
                while (itClientModel.hasNext()) {
                    Object objClient = itClientModel.next();
                    if (objClient instanceof UModelElement) {
                        UModelElement clientModel = (UModelElement) objClient;
                        // The linear contains check is what keeps each client once and preserves
                        // first-seen order.
                        if (collectedModels.contains(clientModel)) {
                            continue;
                        }
                        collectedModels.add(clientModel);
                    }
                }
            }
        }
        // A self-dependency would otherwise list the element as its own client. The list holds it
        // at most once, so a single remove clears it.
        collectedModels.remove(supplierModel);
        return collectedModels;
    }
    
    
    /**
     * Mirror of collectClients: it walks the client-dependency list and each dependency's
     * suppliers, one level only, deduplicated, with clientModel itself removed.
     */
    public Collection collectSuppliers(UModelElement clientModel) {
        List collectedModels = new ArrayList();
        if (clientModel == null) {
            return collectedModels;
        }
        Iterator itDependency = clientModel.getClientDependencys().iterator();
        while (itDependency.hasNext()) {
            Object objDependency = itDependency.next();
            if (objDependency instanceof UDependency) {
                UDependency dependency = (UDependency) objDependency;
                Iterator itSupplierModel = dependency.getSupplier().iterator();
                while (itSupplierModel.hasNext()) {
                    Object objSupplier = itSupplierModel.next();
                    if (objSupplier instanceof UModelElement) {
                        UModelElement clientModel2 = (UModelElement) objSupplier;
                        if (collectedModels.contains(clientModel2)) {
                            continue;
                        }
                        collectedModels.add(clientModel2);
                    }
                }
            }
        }
        collectedModels.remove(clientModel);
        return collectedModels;
    }
    
    

    /**
     * Computes the transitive set of suppliers reachable from clientModel, also descending into
     * packages, then trims it so only outermost elements remain. Example: A depends on package P,
     * P owns class C, and C depends on class D inside P. The walk collects [P, D], because C is
     * entered but not added, and pruning drops D because P encloses it, leaving [P].
     */
    public Collection collectAllSuppliers(UModelElement clientModel) {
        List suppliers = new ArrayList();
        if (clientModel == null) {
            return suppliers;
        }
        collectSupplier(suppliers, clientModel);
        // A dependency cycle can lead the recursion back to the start element. Removing it here
        // keeps it from appearing as its own supplier.
        suppliers.remove(clientModel);
        // This must run after the remove above. Otherwise an element nested under clientModel
        // would be pruned merely because clientModel was still in the list.
        removeSubElements(suppliers);
        return suppliers;
    }

    /**
     * Walks backwards so that removals do not shift the indices still to be visited. Each
     * element's whole namespace chain is checked, so the result does not depend on list order.
     * Example: [X, Q, P] with P ⊃ Q ⊃ X keeps P, removes Q, then removes X because P is still
     * found further up its chain.
     */
    private void removeSubElements(List suppliers) {
        for (int index = suppliers.size() - 1; index >= 0; --index) {
            UModelElement me = (UModelElement) suppliers.get(index);
            if (isContainsOwnedModules(suppliers, me)) {
                suppliers.remove(me);
            }
        }
    }

    /**
     * Climbs element's owners, starting at its direct namespace and stopping at the project model
     * from ModelAccess, and reports whether any owner on the way is in the list. The project model
     * itself is never tested. The loop relies on every chain reaching that model.
     */
    private boolean isContainsOwnedModules(List me, UModelElement element) {
        UModel model = ModelAccess.getProjectModel();
        UNamespace namespace = element.getNamespace();
        while (namespace != model) {
            if (me.contains(namespace)) {
                return true;
            }
            namespace = namespace.getNamespace();
        }
        return false;
    }

    /**
     * Depth-first walk: each newly seen supplier is added and then walked in turn. For packages,
     * each classifier or package from getAllOwnedElements is walked too. Those children are not
     * added themselves; only what they depend on is added.
     */
    private void collectSupplier(List collectedModels, UModelElement clientModelElement) {

        Iterator outgoingRelations = clientModelElement.getClientDependencys().iterator();
        while (outgoingRelations.hasNext()) {
            Object objDependency = outgoingRelations.next();
            if (objDependency instanceof UDependency) {
                UDependency dependency = (UDependency) objDependency;
                Iterator itSupplierModel = dependency.getSupplier().iterator();
                while (itSupplierModel.hasNext()) {
                    Object objSupplier = itSupplierModel.next();
                    if (objSupplier instanceof UModelElement) {
                        UModelElement clientModel2 = (UModelElement) objSupplier;
                        // This membership test is the only visited set. Without it, a cycle such
                        // as A→B→A would recurse without end.
                        if (collectedModels.contains(clientModel2)) {
                            continue;
                        }
                        collectedModels.add(clientModel2);
                        collectSupplier(collectedModels, clientModel2);
                    }
                }
            }

        }
        
        // Ownership descent runs after the dependency scan, so a package's own suppliers enter the
        // list before those of its contents.
        if (clientModelElement instanceof UPackage) {
            Iterator children = (((UPackage) clientModelElement).getAllOwnedElements()).iterator();
            while (children.hasNext()) {
                Object child = children.next();
                if (child instanceof UClassifier || child instanceof UPackage) {
                    collectSupplier(collectedModels, (UModelElement) child);
                }
            }
        }
    }


    /**
     * For each package in targetModels, asks its simple-UML wrapper for all sub-owned elements and
     * keeps the diagrams. Non-package entries are ignored, and every entry must be a UModelElement
     * for the cast. Diagrams reached through two listed packages are not deduplicated.
     */
    public Collection collectAllDiagramsFromModules(Collection targetModels) {
        List collectedDiagrams = new ArrayList();
        if (targetModels == null) {
            return collectedDiagrams;
        }
        Iterator itModels = targetModels.iterator();
        while (itModels.hasNext()) {
            UModelElement model = (UModelElement) itModels.next();
            if (model instanceof UPackage) {
                UPackage targetModule = (UPackage) model;
                SimpleNamespace simpleNamespace = (SimpleNamespace) SimpleUmlUtil.getSimpleUml(targetModule);
                Collection subOwnedElements = simpleNamespace.getAllSubOwnedElements(new ArrayList());
                Iterator itOwnedElements = subOwnedElements.iterator();
                while (itOwnedElements.hasNext()) {
                    Object element = itOwnedElements.next();
                    if (element instanceof UDiagram) {
                        UDiagram diagram = (UDiagram) element;
                        collectedDiagrams.add(diagram);
                    }
                }
            }
        }
        return collectedDiagrams;
    }

    /**
     * Unlike collectAllDiagramsFromModules, this reads the package's getAllOwnedElements directly
     * and sorts the result.
     */
    public Collection collectSortedDiagramsFromModule(UPackage aModule) {
        List collectedDiagrams = new ArrayList();
        
        if (aModule == null) {
            return collectedDiagrams;
        }
        
        Iterator itOwnedElements = aModule.getAllOwnedElements().iterator();
        while (itOwnedElements.hasNext()) {
            Object element = itOwnedElements.next();
            if (element instanceof UDiagram) {
                UDiagram diagram = (UDiagram) element;
                collectedDiagrams.add(diagram);
            }
        }
        
        // The comparator receives this collector. The sort decides which diagram getFirstDiagram
        // returns, and because Collections.sort is stable, diagrams that compare equal keep
        // ownership order.
        Collections.sort(collectedDiagrams, new DiagramNameComparator(this));
        
        return collectedDiagrams;
    }
    
    /**
     * Returns the head of the sorted list, or null when aModule is null or owns no diagrams.
     */
    public UDiagram getFirstDiagram(UPackage aModule) {
        Collection diagrams = collectSortedDiagramsFromModule(aModule);
        if (diagrams.isEmpty()) {
            return null;
        }
        return (UDiagram) diagrams.iterator().next();
    }
    
    
    /**
     * Flattens targetModels into each package itself plus every classifier and package beneath it,
     * passes plain classifiers through, and drops other kinds. Example: [package P owning class C
     * and package Q, classifier K] becomes [P, C, Q, K], with inner order as the wrapper lists
     * them. There is no deduplication, so an element that is listed and also nested in a listed
     * package appears twice.
     */
    public Collection collectModelElements(Collection targetModels) {
        Collection collectedElements = new ArrayList();
        if (targetModels == null) {
            return collectedElements;
        }
        Iterator itModels = targetModels.iterator();
        while (itModels.hasNext()) {
            UModelElement model = (UModelElement) itModels.next();
            if (model instanceof UPackage) {
                collectedElements.add(model);
                UPackage module = (UPackage) model;
                SimpleNamespace simpleNamespace = (SimpleNamespace) SimpleUmlUtil.getSimpleUml(module);
                Collection subOwnedElements = simpleNamespace.getAllSubOwnedElements(new ArrayList());
                Iterator itOwnedElements = subOwnedElements.iterator();
                while (itOwnedElements.hasNext()) {
                    Object element = itOwnedElements.next();
                    if (element instanceof UClassifier || element instanceof UPackage) {
                        collectedElements.add((UModelElement) element);
                    }
                }
            } else if (model instanceof UClassifier) {
                collectedElements.add(model);
            }
        }
        return collectedElements;
    }
    
    
    /**
     * Keeps only those dependencies in model's supplier-dependency list that pass
     * GsnProfile.isSupportedBy, meaning both the stereotype and the "true" tag match. Plain
     * dependencies are left out.
     */
    public Collection collectSupplierSupportedBy(UModelElement model) {
        Collection collected = new ArrayList();
        if (model == null) {
            return collected;
        }
        Iterator itDependency = model.getSupplierDependencys().iterator();
        while (itDependency.hasNext()) {
            Object obj = itDependency.next();
            if (GsnProfile.isSupportedBy(obj)) {
                collected.add((UDependency) obj);
            }
        }
        return collected;
    }
    
    
    /**
     * Same filter as collectSupplierSupportedBy, applied to inContextOf links.
     */
    public Collection collectSupplierInContextOf(UModelElement model) {
        Collection collected = new ArrayList();
        if (model == null) {
            return collected;
        }
        Iterator itDependency = model.getSupplierDependencys().iterator();
        while (itDependency.hasNext()) {
            Object obj = itDependency.next();
            if (GsnProfile.isInContextOf(obj)) {
                collected.add((UDependency) obj);
            }
        }
        return collected;
    }
    
    
    /**
     * Lists the goals owned by targetModule that isTopGoal accepts, in ownership order.
     */
    public Collection collectTopGoalModels(UPackage targetModule) {
        Collection collected= new ArrayList();
        if (targetModule == null) {
            return collected;
        }
        Iterator itOwnedElements = targetModule.getAllOwnedElements().iterator();
        while (itOwnedElements.hasNext()) {
            Object element = itOwnedElements.next();
            if(isTopGoal(element)){
                collected.add((UModelElement) element);
            }
        }
        return collected;
    }
    
    /**
     * A goal qualifies only when its supplier-dependency list is empty. A dependency of any kind
     * there, not only supportedBy, disqualifies it.
     */
    private boolean isTopGoal(Object modelObj){
        if(!GsnProfile.isGoal(modelObj)){
            return false;
        }
        UModelElement model = (UModelElement) modelObj;
        Collection deps = model.getSupplierDependencys();
        if(deps.size() > 0){
            return false;
        }
        return true;
    }
    
    
    /**
     * Gathers the comments attached to each model and to each of its client dependencies. One
     * shared list guards against duplicates, so a comment attached to several elements is added
     * once. Entries must be UModelElement for the cast.
     */
    public Collection collectComments(Collection models) {
        ArrayList comments = new ArrayList();
        if (models == null) {
            return comments;
        }
        Iterator modelIt = models.iterator();
        while (modelIt.hasNext()) {
            UModelElement model = (UModelElement) modelIt.next();

            addModelComments(comments, model);

            Iterator rIt = model.getClientDependencys().iterator();
            while (rIt.hasNext()) {
                Object relation = rIt.next();
                // Dependencies are model elements too, so comments attached to the relation itself
                // are included.
                if (relation instanceof UModelElement) {
                    addModelComments(comments, (UModelElement) relation);
                }
            }
        }
        return comments;
    }

    /**
     * Reads the inverse annotated-element list and appends each UComment not already present.
     */
    private void addModelComments(Collection comments, UModelElement model) {
        Iterator aIt = model.getAnnotatedElementInv().iterator();
        while (aIt.hasNext()) {
            Object annotator = aIt.next();
            if (annotator instanceof UComment) {
                UComment comment = (UComment) annotator;
                if (!comments.contains(comment)) {
                    comments.add(comment);
                }
            }
        }
    }
}
