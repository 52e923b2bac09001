/*
 * Deletes the diagram currently open in the diagram editor from the model. execute puts that
 * diagram alone in a set and passes the set to the DeleteFromModelCommand from
 * createDeleteCommand. It runs that command and refreshes the editor, and any exception is shown
 * in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.HashSet;
import java.util.Set;

import unnamed.AbstractCommand;

public class DeleteDiagramFromDgmCommand extends AbstractCommand {

    public DeleteDiagramFromDgmCommand() {
        super();
    }

    @Override
    public void execute() {
        try {
            DiagramView proj = AppContext.application.getDiagramWindow().getDiagramEditor();
            // With no diagram open, nothing is deleted and the editor is not refreshed.
            if (proj.getDiagram() == null)
                return;
            Set set = new HashSet();
            set.add(proj.getDiagram());
            DeleteFromModelCommand command = createDeleteCommand();
            command.setElements(set);
            callCommand(command);
            proj.refresh();
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    
    /**
     * Subclasses may override this to supply a different delete command.
     */
    protected DeleteFromModelCommand createDeleteCommand() {
        return JomtUtilities.getDeleteFromModelCommand();
    }

}
