/*
 * Flattens a selected GSN module into the diagram it appears on. execute() runs ordered guard
 * checks, each showing a warning through GsnMessages and stopping on failure, and asks the user to
 * confirm before dropping in-context links or note anchors. Then, in one transaction, it refreshes
 * the module's presentations and moves its owned elements into the current diagram's namespace
 * under unique names. It also moves the module diagram's presentations over, re-points
 * supported-by dependencies at the module's top goal and aligns the moved presentations. Last it
 * deletes the module diagram and package. The GsnModelTraversalCollector field answers the
 * supplier and client queries.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.gsn.model.GsnDiagramEditor;
import com.fenralia.astah.extension.gsn.model.GsnModelNamer;
import com.fenralia.astah.extension.gsn.model.GsnModelTraversalCollector;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.gsn.util.GsnPresentationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.PresentationAligner;

public class DeployModuleCommand extends AbstractCommand {

    /**
     * Shared by every dependency, diagram and top-goal query this command makes on the module
     * package.
     */
    private GsnModelTraversalCollector traversalCollector = new GsnModelTraversalCollector();
    /**
     * Used once, after the move, to align the moved presentations against the top goal and the
     * module's own presentation.
     */
    private PresentationAligner relinker = new PresentationAligner();
    /**
     * Shows each warning in the handle methods and the two confirmation dialogs whose 0 result
     * lets the deploy go on.
     */
    private GsnMessages feedback = new GsnMessages();

    @Override
    public void execute() {
        EntityStore store = getEntityStore();
        if(store == null){return;}

        DiagramView activeDiagram = getActiveDiagramView();
        if(activeDiagram == null){return;}

        UDiagram diagram = activeDiagram.getDiagram();
        // Only diagrams whose type string is exactly "Gsn Diagram" can host a deploy; any other
        // diagram ends the command silently.
        if( !"Gsn Diagram".equals(diagram.getDiagramType()) ) {return;}

        PresentationHolder selectedModuleHolder = findSelectedModule(activeDiagram);
        if(selectedModuleHolder == null){return;}

        // The holder's element is cast to UPackage and its presentation to IModulePresentation,
        // since findSelectedModule has already checked that the element is a module.
        UPackage pack =  getModulePackage(selectedModuleHolder);
        IModulePresentation source = getModulePresentation(selectedModuleHolder);
        List allPresentations = pack.getPresentations();
        UDiagram moduleDiagram = findFirstDiagram(pack);

        // The order of these checks decides which warning the user sees when several conditions
        // hold. A module with no diagram is reported first, then one that has a dependency to or
        // from another module, then a module diagram that is the current diagram. After that comes
        // a module with a presentation on some other diagram, then a current diagram nested at any
        // depth inside the module package.
        if(moduleDiagram == null){
            handleNoDiagram();
            return;
        } else if(hasModuleRelation(pack)) {
            handleModuleExists();
            return;
        } else if(diagram.equals(moduleDiagram)) {
            handleSameDiagram();
            return;
        } else if(hasPresentationElsewhere(diagram, allPresentations)) {
            handleDiagramElsewhere();
            return;
        } else if(isDiagramInPackage(diagram, pack)) {
            handleNotInModule();
            return;
        }

        // A top goal is needed only when some supplier reached by a supported-by link exists,
        // because those dependencies are re-pointed at it later.
        boolean hasSupportedBy = hasSupportedBy(pack);
        IGoalPresentation topGoal = null;
        if(hasSupportedBy) {
            topGoal = findTopGoalPresentation(moduleDiagram, pack);
            if(topGoal == null){
                handleNoGoal();
                return;
            }
        }

        Collection suppliers = traversalCollector.collectSupplierInContextOf(pack);
        // With in-context suppliers present, the user must confirm their loss; declining ends the
        // command before any edit.
        if(!hasNoSupplier(suppliers)){return;}
        // A note on the current diagram that annotates the package also needs confirmation before
        // the deploy goes on.
        if(!hasAnnotatingNote(diagram, pack)) {return;}

        UNamespace namespace = diagram.getNamespace();

        List allOwnedElements = pack.getAllOwnedElements();

        // The module diagram's presentations are copied into a new list here, so every later step
        // works on the set taken before the move.
        List allModulePresentations = new ArrayList();
        allModulePresentations.addAll(moduleDiagram.getPresentations());

        try {
            // Every edit from here to store.endTransaction() is one transaction. Any exception rolls the whole
            // deploy back through store.abortTransaction().
            store.beginTransaction();

            // Runs before renameElements so the module's presentations are refreshed while the
            // elements are still in the package.
            arrangePresentations(store, moduleDiagram, allPresentations, allModulePresentations);

            // renames with setNamespace
            renameElements(store, namespace, allOwnedElements);

            GsnDiagramEditor.movePresentation(store, moduleDiagram, diagram, allModulePresentations);

            if(hasSupportedBy) {
                Collection suppliersToTopGoal =  traversalCollector.collectSupplierSupportedBy(pack);
                relinkDependencies(store, suppliersToTopGoal, topGoal);
            }

            // topGoal is null here when the module has no supported-by suppliers.
            relinker.alignToReference(topGoal, allModulePresentations, source);

            // deleteFromModel
            removePackageAndDiagram(store, pack, moduleDiagram);

            // Remove illegal presentations
            GsnDiagramEditor.removeIllegalPresentations(store, diagram);

            store.endTransaction();

        } catch (IllegalModelTypeException ilegalModelTypeException) {
            store.abortTransaction();
            MessageDialogs.showException(ilegalModelTypeException);

        } catch (Exception exception) {
            store.abortTransaction();
            MessageDialogs.showException(exception);

        } finally {
            // Runs after success and after either catch, but not after the early returns above,
            // which leave the selection untouched.
            restoreView(activeDiagram);
        }
    }

    private UPackage getModulePackage(PresentationHolder holder) {
        return (UPackage)holder.getElement();
    }

    private IModulePresentation getModulePresentation(PresentationHolder holder){
        return (IModulePresentation)holder.getPresentation();
    }

    /**
     * True when at least one supplier is reached through a supported-by link from the package.
     */
    private boolean hasSupportedBy(UPackage pack) {
        return !traversalCollector.collectSupplierSupportedBy(pack).isEmpty();
    }

    private EntityStore getEntityStore() {
        return AppContext.ProjectHolder.getCurrentProject().doc;
    }

    private DiagramView getActiveDiagramView(){
        DiagramView iview =  AppContext.application.getCurrentDiagramView();
        // The instanceof test also turns a null current view into null.
        if( !(iview instanceof DiagramView) ) {return null;}
        return iview;

    }

    private PresentationHolder findSelectedModule(DiagramView activeDiagram){

        Object[] selectedModels = activeDiagram.getSelectedModels();
        // Exactly one selected model is required, and it must be a PresentationHolder whose
        // element is a GSN module. Otherwise null ends execute() without a message.
        if(selectedModels.length != 1){return null;}
        if( !(selectedModels[0] instanceof PresentationHolder) ) {return null;}
        PresentationHolder holder = (PresentationHolder)selectedModels[0];
        if(!GsnProfile.isModule(holder.getElement())){return null;}
        return holder;
    }

    private UDiagram findFirstDiagram(UPackage selectedPackage) {
        return traversalCollector.getFirstDiagram(selectedPackage);
    }

    private boolean hasModuleRelation(UPackage pack){

        // Suppliers and clients are both scanned, and the first module found on either side
        // returns true at once.
        Collection suppliers = traversalCollector.collectSuppliers(pack);
        for (Iterator iter = suppliers.iterator(); iter.hasNext();) {
            UModelElement supplier = (UModelElement)iter.next();
            if(GsnProfile.isModule(supplier)) {return true;}
        }

        Collection clients = traversalCollector.collectClients(pack);
        for (Iterator it = clients.iterator(); it.hasNext();) {
            UModelElement client = (UModelElement)it.next();
            if(GsnProfile.isModule(client)) {return true;}
        }
        return false;
    }

    private IGoalPresentation findTopGoalPresentation(UDiagram diagram, UPackage pack){

        // Among all candidate top-goal models, only goal presentations lying on the given diagram
        // count, and ties go to the smallest name. Two goals named "G2" and "G1" give G1, because
        // compareNames returns true once the later name sorts first.
        Collection candidate = traversalCollector.collectTopGoalModels(pack);
        IGoalPresentation topGoal = null;
        for (Iterator it = candidate.iterator(); it.hasNext();) {
            UModelElement model = (UModelElement)it.next();
            List l = model.getPresentations();
            for (Iterator iterator = l.iterator(); iterator.hasNext();) {
                Object object = iterator.next();
                if(! (object instanceof IGoalPresentation) ) { continue; }
                IGoalPresentation goalPresentation = (IGoalPresentation)object;
                if(!isPresentationIn(diagram, goalPresentation)) {continue;}

                if(null==topGoal){
                    topGoal = goalPresentation;
                    continue;
                }

                if( compareNames(topGoal, goalPresentation) )
                    topGoal = goalPresentation;
            }
        }
        return topGoal;
    }

    private boolean isPresentationIn(UDiagram diagram, IUPresentation presentation) {
        return diagram.getPresentations().contains(presentation);
    }


    private boolean compareNames(IGoalPresentation presentationA, IGoalPresentation presentationB) {
        String a = presentationA.getModel().getNameString();
        String b = presentationB.getModel().getNameString();
        // String.compareTo is case-sensitive, so "Z" sorts before "a".
        if( b.compareTo(a) < 0){  return true;
        } else{ return false; }
    }

    private void renameElements(EntityStore store, UNamespace diagramNamespace, Collection elements){

        for (Iterator iter = elements.iterator(); iter.hasNext();) {

            UModelElement element = (UModelElement) iter.next();
            // Dependencies are skipped here, so they are never renamed or moved to the diagram
            // namespace.
            if(element instanceof UDependency) {continue;}
            String name = uniqueName(diagramNamespace, element);
            relocateElement(store, element, diagramNamespace, name);
        }
    }

    private void relocateElement(EntityStore store, UModelElement element, UNamespace diagramNamespace, String name) {

        SimpleModelElement simpleModelElement = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
        // The name is set before the namespace change, so the element arrives in the diagram
        // namespace already carrying its unique name.
        simpleModelElement.setName( name );
        simpleModelElement.setNamespace( diagramNamespace, element );
    }

    private String uniqueName(UNamespace diagramNamespace, UModelElement element){

        String defaultName = element.getNameString();
        // The element's own name is tried first, then numbered suffixes starting at 0. If "Goal"
        // and "Goal_0" are taken, the loop tries "Goal_0" and then "Goal_1", and returns "Goal_1".
        String elementName = defaultName;
        int i = 0;
        for (; !isUniqueName(diagramNamespace, element, elementName);) {
            elementName = defaultName + "_" + i++;
        }
        return elementName;
    }

    private boolean isUniqueName(UNamespace namespace, UModelElement element, String givenName){

        // Only classifiers, packages and diagrams are checked for clashes; diagrams are checked
        // together with their diagram type. Any other element counts as unique and keeps its name.
        if (element instanceof UClassifier)
            return GsnModelNamer.isUniqueClassifierName(namespace, givenName);
        else if (element instanceof UPackage)
            return GsnModelNamer.isUniquePackageName(namespace, givenName);
        else if(element instanceof UDiagram)
            return GsnModelNamer.isUniqueDiagramName(namespace, givenName, ((UDiagram)element).getDiagramType());

        return true;
    }

    private void relinkDependencies(EntityStore store, Collection dependencies, IGoalPresentation targetPresentation){

        UModelElement targetGoal = targetPresentation.getModel();
        Iterator it = dependencies.iterator();
        for (;it.hasNext(); ){
            // Each item must be a UDependency; the collection comes from
            // collectSupplierSupportedBy.
            UDependency dependency = (UDependency)it.next();
            relinkDependency(store, targetGoal, targetPresentation, dependency);
        }
    }

    private void relinkDependency(EntityStore store, UModelElement targetGoal, IGoalPresentation targetPresentation, UDependency dependency) {

        // Two changes per dependency: the supplier becomes the top goal model, and each binary
        // relation presentation drawn for it takes the top goal presentation as its source.
        SimpleDependency simpleDependency = new SimpleDependency(store, dependency);
        // relinkSupplier
        simpleDependency.setSupplier(targetGoal);
        // relinkPresentation
        Iterator iterator = dependency.getPresentations().iterator();
        for (; iterator.hasNext();) {
            Object object = iterator.next();
            if(object instanceof IBinaryRelationPresentation){
                IBinaryRelationPresentation binary = (IBinaryRelationPresentation)object;
                binary.setSourcePresentation(targetPresentation);
            }
        }
    }


    private void removePackageAndDiagram(EntityStore store, UPackage pack, UDiagram diagram){

        // The module diagram is removed before the package that owns it, and each removal is
        // followed by ContainmentUtil.afterRemove.
        removeElement(store, diagram);
        removeElement(store, pack);
    }

    private void removeElement(EntityStore store, UModelElement element) {

        SimpleUmlUtil.getSimpleUml(element).remove();
        ContainmentUtil.afterRemove(element);
    }

    private void restoreView(DiagramView diagramView){

        // Each selected element is first deselected one by one, then the view's selection is
        // cleared and the canvas repainted.
        List list = diagramView.getSelectedElements();
        if(list != null){
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                PresentationElement element = (PresentationElement)iterator.next();
                element.setSelected(false);
            }
        }

        diagramView.clearSelection();
        diagramView.getCanvas().refresh();
    }


    // Feedback

    private void handleNoDiagram(){
        feedback.showGsnDiagramNotFound();
    }

    private void handleModuleExists(){
        feedback.showRelatedModuleWarning();
    }

    private void handleSameDiagram(){
        feedback.showSameDiagramWarning();
    }

    private void handleDiagramElsewhere(){
        feedback.showExistingModuleWarning();
    }

    private void handleNotInModule(){
        feedback.showParentModuleWarning();
    }

    private void handleNoGoal(){
        feedback.showTopGoalNotFound();
    }

    private boolean hasPresentationElsewhere(UDiagram diagram, List allPresentations) {
        // Returns true as soon as one of the package's presentations sits on a diagram other than
        // the current one.
        for (Iterator iter = allPresentations.iterator(); iter.hasNext();) {
            IUPresentation presentation = (IUPresentation) iter.next();
            if(!diagram.equals(presentation.getDiagram())) {return true;}
        }
        return false;
    }

    private boolean isDiagramInPackage(UDiagram diagram, UPackage pack) {
        // Collects the package's owned elements at every depth through its SimpleNamespace, then
        // checks whether the current diagram is among them.
        SimpleNamespace simpleNamespace = (SimpleNamespace)SimpleUmlUtil.getSimpleUml(pack);
        List ownedElements = simpleNamespace.getAllSubOwnedElements(new ArrayList());
        return ownedElements.contains(diagram);
    }

    private boolean hasNoSupplier(Collection suppliers) {

        // An empty supplier collection passes without asking; otherwise only a 0 answer from the
        // dialog lets the deploy continue.
        if(suppliers.isEmpty()){return true;}
        if(feedback.confirmDeleteIncontextOf()==0){return true;}
        return false;
    }

    private boolean hasAnnotatingNote(UDiagram diagram, UPackage pack) {

        boolean noteFound = false;
        List list = diagram.getPresentations();
        // Only note presentations are looked at, and the search stops at the first note whose
        // comment annotates the package.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            IUPresentation iuPresentation = (IUPresentation) iter.next();
            if( !(iuPresentation instanceof NotePresentation) ) {continue;}
            UComment note = (UComment) ((NotePresentation)iuPresentation).getModel();
            if(note.getAnnotatedElement().contains(pack)) { noteFound = true; break; }
        }
        if(!noteFound) {return true;}
        if(feedback.confirmDeleteNoteAnchor()==0){return true;}
        return false;
    }

    private void arrangePresentations(EntityStore store, UDiagram dgm, List allPresentations, List allModulePresentations) {
        ClipboardTarget ct = AppContext.clipboard;
        List movedList = new ArrayList();
        movedList.addAll(allModulePresentations);
        // The module diagram's presentations come first in the refreshed list, followed by the
        // package's own presentations.
        movedList.addAll(allPresentations);
        GsnPresentationUtil.refreshEntities(ct, movedList);
    }
}
