/*
 * Opens the object selected in the search panel when it is a diagram: matrices in the matrix
 * editor, model element tables in the requirement table editor, and any other diagram through
 * OpenDiagramEditorCommand with a fresh CoordinateConverter as its camera.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * 検索結果から開くコマンド
 * 
 */
public class OpenDiagramEditorFromSearchPanelCommand extends AbstractCommand{

    @Override
    public void execute() {
        try{
            Object userObject = AppContext.application.getSidePanes().getSearchPanel().getSelectedObject();
            // Anything other than a diagram, null included, is ignored without a message.
            if( !(userObject instanceof UDiagram)) {
                return;
            }
           
            if (userObject instanceof UMatrixDiagram) {
                OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
                command.setDiagram((UMatrixDiagram) userObject);
                callCommand(command);
            } else if ( userObject instanceof UModelElementTable) {
                OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
                command.setTable((UModelElementTable) userObject);
                callCommand(command);
            }else {
                OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                command.setDiagramViewInfo( new DiagramViewInfo( (UDiagram)userObject, new CoordinateConverter()) );
                callCommand( command );
            }
        } catch (Exception e) {
            // Errors from the lookup or from the called command are shown in a dialog.
            MessageDialogs.showError(e);
        }
    }
}
