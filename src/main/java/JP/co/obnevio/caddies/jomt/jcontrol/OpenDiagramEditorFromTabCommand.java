/*
 * Opens each diagram selected in the side tab pane and skips entities the current project's store
 * no longer contains. Diagrams typed "Matrix" or "Requirement Table" go to their own editors. The
 * rest share one OpenDiagramEditorCommand, whose view info is replaced before every call. Any
 * exception ends the loop and is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * タブペインから開くコマンド
 * 
 */
public class OpenDiagramEditorFromTabCommand extends AbstractCommand {
    
    /**
     * Store of the current project, read again on each execute.
     */
    private EntityStore entityStore = null;
    
    /**
     * タブペインのノードデータからダイアグラムを開きます。
     * 
     */
    @Override
    public void execute() {
        try {
            List diagramList = AppContext.application.getSidePanes().getTabPane().getSelectedDiagrams();
            if( diagramList == null ) {
                return;
            }
    
            entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
            // One command serves the whole loop; setDiagramViewInfo runs every iteration, so each
            // call gets the current diagram with a fresh camera.
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            for( Iterator i=diagramList.iterator();i.hasNext();) {
                StateEditable entity = (StateEditable)i.next();
                // Entities the store does not contain are skipped before the cast to UDiagram.
                if( !entityStore.containsEntity(entity)) {
                    continue;
                }
                UDiagram diagram = (UDiagram)entity;
                command.setDiagramViewInfo( new DiagramViewInfo( diagram, new CoordinateConverter()) );
                
                // Dispatch goes by the type string rather than instanceof; the casts rely on
                // "Matrix" meaning UMatrixDiagram and "Requirement Table" meaning
                // UModelElementTable.
                if("Matrix".equals(diagram.getDiagramType())){
                    OpenMatrixEditorCommand cmd = new OpenMatrixEditorCommand();
                    cmd.setDiagram((UMatrixDiagram)diagram);
                    callCommand(cmd);
                }else if("Requirement Table".equals(diagram.getDiagramType())){
                    OpenRequirementTableEditorCommand cmd = new OpenRequirementTableEditorCommand();
                    cmd.setTable((UModelElementTable)diagram);
                    callCommand(cmd);
                }else{    
                    callCommand( command );
                }    
                
                
            }
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }
}
