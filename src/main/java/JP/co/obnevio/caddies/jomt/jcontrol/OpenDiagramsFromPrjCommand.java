/*
 * Opens an editor for each diagram selected in the project view. execute reads the selected
 * models, stores the current project's entity store in doc, and passes the selection to
 * openSelectedDiagrams. That method unwraps each entry to its element and keeps only elements the
 * store contains. openDiagram then sends each kept diagram to a matrix editor command, a
 * requirement table editor command or the general diagram editor command, and runs that command
 * through callCommand. Any exception on the way is shown in a dialog by execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * ダイアグラムオープンコマンドです。
 * 
 */
public class OpenDiagramsFromPrjCommand extends AbstractCommand {

    /**
     * Entity store of the current project, assigned in execute just before openSelectedDiagrams
     * runs; openSelectedDiagrams reads it for every selected entry.
     */
    private EntityStore doc = null;
    

    /**
     * コンストラクタ
     */
    public OpenDiagramsFromPrjCommand() {
    }

    /**
     * コマンドです。<br>
     * ダイアグラムエディタの表示処理をします。
     */
    @Override
    public void execute() {
        try {
            Object[] models = AppContext.application.getProjectView()
                    .getSelectedModels();
            // A null selection ends the command before doc is assigned, so nothing is opened.
            if (models == null) {
                return;
            }
            doc = ProjectHolder.getCurrentProject().doc;            
            openSelectedDiagrams(models);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    private void openSelectedDiagrams(Object[] models) {
        for (int i = 0; i < models.length; ++i) {
            // Each selected entry is cast to PresentationHolder; any other type throws
            // ClassCastException, which execute catches and shows.
            PresentationHolder holder = (PresentationHolder) models[i];
            UElement model = holder.getElement();
            // Elements that are not in the current project's store are skipped silently.
            if (doc.containsEntity(model)) {
                openDiagram(model);
            }
        }
    }

    /**
     * ダイアグラムを開きます。
     * 
     * @param model ダイアグラム
     */
    protected void openDiagram(UElement model) {
        // Non-diagram elements are ignored, so containsEntity alone does not decide what opens.
        if (!(model instanceof UDiagram)) {
            return;
        }
        UDiagram diagram = (UDiagram) model;
        // The specific types are tested before the general editor branch, which takes every other
        // UDiagram.
        if (diagram instanceof UMatrixDiagram) {
            openMatrixDiagram(diagram);
        } else if (diagram instanceof UModelElementTable) {
            openRequirementTable(diagram);
        } else {
            openDiagramEditor(diagram);
        }
    }

    private void openMatrixDiagram(UDiagram diagram) {
        UMatrixDiagram m = (UMatrixDiagram) diagram;
        OpenMatrixEditorCommand cmd = new OpenMatrixEditorCommand();
        cmd.setDiagram(m);
        callCommand(cmd);
    }

    private void openRequirementTable(UDiagram diagram) {
        UModelElementTable t = (UModelElementTable) diagram;
        OpenRequirementTableEditorCommand cmd = new OpenRequirementTableEditorCommand();
        cmd.setTable(t);
        callCommand(cmd);
    }

    private void openDiagramEditor(UDiagram diagram) {
        OpenDiagramEditorCommand cmd = new OpenDiagramEditorCommand();
        // Each opened diagram gets a view info with its own new CoordinateConverter.
        DiagramViewInfo viewInfo = new DiagramViewInfo(
                diagram, new CoordinateConverter());
        cmd.setDiagramViewInfo(viewInfo);
        callCommand(cmd);
    }
}
