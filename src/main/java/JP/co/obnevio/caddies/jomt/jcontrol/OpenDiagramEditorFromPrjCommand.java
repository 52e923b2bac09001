/*
 * Opens every diagram selected in the project view, sending each one to the matching editor
 * command. DiagramViewInfo entries go by their diagram: matrices to the matrix editor, model
 * element tables to the requirement table editor, and anything else to OpenDiagramEditorCommand
 * with the info itself, so its camera is kept. Bare UDiagram entries are wrapped in a new
 * DiagramViewInfo with a fresh CoordinateConverter, and other objects and nulls are skipped. Any
 * exception ends the loop, so later selections are not opened, and is shown in an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * プロジェクトダイアグラムエディタから開くコマンド
 * 
 */
public class OpenDiagramEditorFromPrjCommand extends AbstractCommand {
    
    /**
     * プロジェクトツリーのノードデータからダイアグラムを開きます。
     * 
     */
    @Override
    public void execute() {
        try {
            List userObjList = ProjectSelection
                    .instance().getSelectedUserObjectsFromProjectView();

            // A null list opens nothing; each item gets its own command instance.
            if (userObjList != null) {
                Object userObj = null;
                for (int i = 0; i < userObjList.size(); i++) {
                    userObj = userObjList.get(i);
                    if (userObj == null)
                        continue;
                    if (userObj instanceof DiagramViewInfo) {
                        UDiagram diagram = ((DiagramViewInfo) userObj).getDiagram();
    
                        if (diagram instanceof UMatrixDiagram) {
                            OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
                            command.setDiagram((UMatrixDiagram) diagram);
                            callCommand(command);
                        }
    
                        else if (diagram instanceof UModelElementTable) {
    
                            OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
                            command.setTable((UModelElementTable) diagram);
                            callCommand(command);
                        }else{
                            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                            command.setDiagramViewInfo((DiagramViewInfo) userObj);
                            callCommand(command);
                        }
                    } else if (userObj instanceof UDiagram) {
                        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                        // Unlike the DiagramViewInfo path, a bare diagram always goes to the
                        // generic editor command, even a matrix or a table.
                        command.setDiagramViewInfo(new DiagramViewInfo(
                                (UDiagram) userObj, new CoordinateConverter()));
                        callCommand(command);
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }
}
