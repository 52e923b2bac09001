/*
 * Imports one diagram of the type named by diagramTypeName from a template project into the
 * current project, then moves it under the selected package and opens it in an editor. execute
 * makes sure a project exists and loads the template. It takes a snapshot of the project's
 * diagrams of that type, trims and prepares the template, and leaves the import itself to the
 * inherited execute. Comparing the diagram maps before and after the import finds the new diagram,
 * which moveDiagramToParent reparents through ChangeParentCommand. The inherited fields
 * templateRoot, templateFile, importStore and importTarget carry state between these steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TemplateUtil; import JP.co.obnevio.caddies.jomt.jutil.ProjectFileLoader;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * テンプレートインポートコマンドクラス。
 */
public class ImportTemplateCommand extends ImportModelByUUIDCommand{
    /**　ダイアグラムタイプ名 */
    protected String diagramTypeName = "MindMap";

    /**
     * テンプレートインポートコマンドクラスを構築します。
     */
    public ImportTemplateCommand() {
        super();
    }

    /**
     * インポート処理を行います。
     */
    @Override
    public void execute() {
        try{
            // With no open project, a new one is created first, so every later step has a document
            // to import into.
            Project currentPrj = AppContext.ProjectHolder.getCurrentProject();
            if( currentPrj == null ) {
                callCommand(new CreateNewPrjCommand());
                currentPrj = AppContext.ProjectHolder.getCurrentProject();
            }
            // The model is validated before anything from the template is added.
            callCommand( ValidationCommands.getModelValidationCommand() );

            //オーナーを取得
            UModelElement owner =
                ProjectSelection.instance().getSelectedModelElementFromProjectView();
            // A selected element that is not a package is replaced by the project model. A null
            // selection stays null, and then the imported diagram is not moved at all.
            if( owner != null && owner instanceof UPackage == false ){
                owner = ModelAccess.getProjectModel(currentPrj.doc.getRoot());
            }

            // A null result from loadTemplate means the user cancelled; nothing in the project has
            // been changed yet.
            templateRoot = loadTemplate();
            if( templateRoot == null ){
                //キャンセルされた。
                return;
            }
            // The project model is used twice: once for the snapshot before the import and once
            // for the snapshot after it, which findNewDiagram compares.
            UModel prjModel = ModelAccess.getProjectModel(currentPrj.doc.getRoot());
            //インポート前のダイアグラムを保持
            Map minMapsBefore = TemplateUtil.getDiagramMap(prjModel, diagramTypeName);
            //テンプレートのモデル
            UModel model = ModelAccess.getProjectModel(templateRoot);
            //テンプレート内のダイアグラム
            final UDiagram selectedDiagram = ProjectFileLoader.findDiagram(templateRoot, diagramTypeName);

            // The template must contain a diagram of exactly diagramTypeName; otherwise a warning
            // is shown and the import stops before any directory or path settings change.
            if(selectedDiagram == null || !selectedDiagram.getDiagramType().equals(diagramTypeName)){
                MessageDialogs.showWarning("app", "not_contain_mindmap_in_template.message");
                return;
            }

            // The template's directory and absolute path are remembered only after the template is
            // known to hold a usable diagram.
            AppContext.setCurrentDirectory(templateFile.getParent());
            final String newPath = templateFile.getAbsolutePath();
            AppContext.ProjectHolder.setLastFilePath(newPath);

            //ターゲットがワークスペースなのか判断しておく
            final boolean isWorkspace =
                TemplateUtil.isWorkspace(model, selectedDiagram);

            // Elements that are not needed are removed only when TemplateUtil reports that the
            // target is a workspace; the decision is made before the diagram is set up.
            if(isWorkspace){
                //不要な要素の削除
                remove(templateRoot, importStore, model, selectedDiagram);
            }
            TemplateUtil.setupDiagram(selectedDiagram, minMapsBefore);

            TemplateUtil.prepareImport(currentPrj, importTarget, importStore, model, selectedDiagram);

            TemplateUtil.prepareRoot(templateRoot);

            // The inherited execute performs the actual import of the prepared template into the
            // current project.
            super.execute();
            //インポートで追加されたダイアグラム
            UDiagram diagram = findNewDiagram(minMapsBefore,
                TemplateUtil.getDiagramMap(prjModel, diagramTypeName));
            // With no owner, the new diagram stays wherever the import placed it.
            if(owner != null){
                moveDiagramToParent(currentPrj.doc.getRoot(), currentPrj.doc, owner, diagram);
            }
            //エディタを開く
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            // The editor target is set with openEditor before the command runs through
            // callCommand.
            open.openEditor(diagram);
            callCommand(open);
        }catch (Exception e) {
            // Any exception is reported to the user. Steps that already finished, such as the
            // import itself, are not undone.
            MessageDialogs.showException(e);
        }
    }

    /**
     * Returns the value of the first key in the after-map that has no value in the before-map, or
     * null if no such key exists. Example: before {a, b} and after {a, b, c} gives the diagram
     * stored under c. If several keys are new, the map's iteration order decides which one is
     * returned.
     */
    private UDiagram findNewDiagram(Map minMapsBefore, Map minMapsAfter){
        for (Iterator iter = minMapsAfter.keySet().iterator(); iter.hasNext();) {
            Object key = iter.next();
            if(minMapsBefore.get(key) == null){
                return (UDiagram)minMapsAfter.get(key);
            }
        }
        return null;
    }
    /**
     * Walks every entity of the project root, skips anything that is not a UDiagram, and reparents
     * the entity equal to the given diagram under owner.
     */
    private void moveDiagramToParent(
            EntityRoot root, JomtEntityStore rootStore, UModelElement owner,
            final UDiagram diagram){
        for (Iterator iter = root.entityIterator(); iter.hasNext();) {
            Object entity = iter.next();
            if(entity instanceof UElement == false
                || !(entity instanceof UDiagram)){
                continue;
            }
            if(entity.equals(diagram)){
                UDiagram target = (UDiagram)entity;
                UModelElement[] targets = new UModelElement[]{target};
                // Both SimpleUmlUtil and the command are pointed at the project's store before the
                // reparenting runs.
                SimpleUmlUtil.setEntityStore(rootStore);
                ChangeParentCommand command = new ChangeParentCommand();
                command.setEntityStore(rootStore);
                command.setNewParent(owner);
                command.setElements(targets);
                callCommand(command);
            }
        }
    }
}
