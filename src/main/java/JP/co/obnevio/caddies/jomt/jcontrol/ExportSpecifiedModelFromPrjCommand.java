/*
 * Exports only the diagram selected in the project view: a working copy of the project is stripped
 * of other elements, then a save file and a remembered directory are chosen by diagram kind.
 * cleanupElements calls apply() on a presenter for each classifier from classifiersToKeep and each
 * diagram from diagramsToKeep, looking each one up again by id in workingStore. classifiersToKeep
 * is empty here, so only the selection, if any, reaches the presenters. removeUnusedElements runs
 * the inherited removal, reparents the diagram under the project model when needed, and then
 * prunes the model's package around it. defaultSaveFile and setLastDirectory both read the current
 * selection again, so they assume it has not changed since the export began.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProjectFileLoader;
import JP.co.obnevio.caddies.jomt.jview.ExportFileSelector;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.PresenterFactory;
import unnamed.SharedPresenterFactory;

import com.fenralia.judebiz.model.DiagramChecks;

/**
 * 「プロジェクトの不要な要素を削除してモデルをエクスポート」コマンドクラス
 */
public class ExportSpecifiedModelFromPrjCommand extends ExportSpecifiedModelCommand {

    @Override
    protected void initContext() {
        // The shared presenter factory is stored as elementRemover; cleanupElements uses it for
        // diagrams, while classifiers go through PresenterFactory.getInstance().
        elementRemover = SharedPresenterFactory.getInstance();
    }

    @Override
    protected void cleanupElements() {
        List list = classifiersToKeep();
        // Both kept lists are registered with PresenterFactory before any presenter is requested
        // for their elements.
        PresenterFactory.registerClassifiers(list);
        for (int i = 0; i < list.size(); i++) {
            String id = ((UClassifier) list.get(i)).getId();
            // The kept elements come from the live project, so each one is found again by id under
            // workingStore's root to get its counterpart in the working copy.
            UClassifier target = (UClassifier) ModelAccess.findById(workingStore.getRoot(), id);
            PresenterFactory.getInstance().getPresenter(target).apply();
        }
        List dlist = diagramsToKeep();
        PresenterFactory.registerDiagrams(dlist);
        for (int i = 0; i < dlist.size(); i++) {
            String id = ((UDiagram) dlist.get(i)).getId();
            UDiagram target = (UDiagram) ModelAccess.findById(workingStore.getRoot(), id);
            elementRemover.getPresenter(target).apply();
        }
    }

    @Override
    protected List classifiersToKeep() {
        // No classifiers are kept explicitly, so the classifier loop in cleanupElements never
        // runs.
        return new ArrayList();
    }

    @Override
    protected List diagramsToKeep() {
        List list = new ArrayList();
        // The result has zero or one entry: the project-view selection, or nothing when no element
        // is selected.
        UModelElement o = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        if (o !=  null) {
            list.add(o);
        }
        return list;
    }

    @Override
    protected File defaultSaveFile() {
        ExportFileSelector chooser = AppContext.ExternalTools.createFileSelector("", false);
        UModelElement o = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        File file;
        // Mind maps, non-business activity diagrams, business activity diagrams and all other
        // selections each use their own chooser method; only the mind map branch also hands the
        // diagram to the chooser.
        if(o instanceof UMindMapDiagram) {
            chooser.setDiagram((UDiagram) ProjectSelection.instance().getSelectedModelElementFromProjectView());
            file = chooser.selectMindMapFile();
        } else if(o instanceof UActivityDiagram && !DiagramChecks.isBusinessDiagram((UDiagram) o)){
            file = chooser.selectActivityDiagramFile();
        } else if(o instanceof UActivityDiagram && DiagramChecks.isBusinessDiagram((UDiagram) o)){
            file = chooser.selectBusinessDiagramFile();
        } else {
            file = chooser.selectFile();
        }

        return file;
    }
    
    @Override
    protected void setLastDirectory(String dir){
        // Uses the same four-way split as defaultSaveFile, so the directory is remembered per
        // diagram kind, and any other selection updates the general current directory.
        UModelElement o = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        if(o instanceof UMindMapDiagram) {
            AppContext.application.setLastMindMapDirectory(dir);
        } else if(o instanceof UActivityDiagram && !DiagramChecks.isBusinessDiagram((UDiagram) o)){
            AppContext.application.setLastActivityDiagramDirectory(dir);
        } else if(o instanceof UActivityDiagram && DiagramChecks.isBusinessDiagram((UDiagram) o)){
            AppContext.application.setLastBusinessDiagramDirectory(dir);
        } else {
            AppContext.setCurrentDirectory(dir);
        }
    }

    @Override
    protected void removeUnusedElements() {
        super.removeUnusedElements();
        
        UModel model = ModelAccess.getProjectModel(workingStore.getRoot());
        // The selection is cast to UDiagram without a check and must be non-null; its working-copy
        // diagram is then found by diagram type, not by id.
        UDiagram target = (UDiagram) ProjectSelection.instance().getSelectedModelElementFromProjectView();
        UDiagram diagram = ProjectFileLoader.findDiagram(workingStore.getRoot(), target.getDiagramType());
        if (ProjectFileLoader.needsParentChange(model, diagram)) {
            changeParentOfDiagram(workingStore.getRoot(), workingStore, model, diagram);
        }
        // Points SimpleUmlUtil at workingStore before the package is pruned and the model's tagged
        // values are removed.
        SimpleUmlUtil.setEntityStore(workingStore);
        ProjectFileLoader.prunePackage((UPackage) model, diagram);
        ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(model)).removeAllTaggedValues();
    }

    private void changeParentOfDiagram(EntityRoot entityRoot, JomtEntityStore entityStore, UModelElement parent, UDiagram diagram) {
        UDiagram child = null;
        
        // Scans every entity in the root and reparents each diagram equal to the given one, using
        // a non-transactional ChangeParentCommand bound to the working store and run through
        // callCommand.
        Iterator iterator = entityRoot.entityIterator();
        // プロジェクト分Loop
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof UElement && o instanceof UDiagram) {
                if (o.equals(diagram)) {
                    child = (UDiagram) o;
                    SimpleUmlUtil.setEntityStore(entityStore);
                    ChangeParentCommand cmd = new ChangeParentCommand();
                    cmd.setTransactional(false);
                    cmd.setEntityStore(entityStore);
                    cmd.setNewParent(parent);
                    UModelElement[] elements = {child};
                    cmd.setElements(elements);
                    callCommand(cmd);
                }
            }
        }
    }
    
}
