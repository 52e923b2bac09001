/*
 * Deletes the model shown in the selected editor tab. A use case goes to a DeleteUseCaseTabCommand
 * built from this command and the use case. Any other object is placed alone in a set and handed
 * to the DeleteFromModelCommand from JomtUtilities. The chosen command runs through callCommand,
 * and exceptions are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.HashSet;
import java.util.Set;

import unnamed.AbstractCommand;

public class DeleteDiagramFromEditorTabCommand extends AbstractCommand {

    public DeleteDiagramFromEditorTabCommand() {
        super();
    }

    @Override
    public void execute() {
        try {
            Object obj =
                AppContext.application.getEditorTabs().getSelectedTabModel();
            AbstractCommand cmd = null;
            if (obj instanceof UUseCase) {
                cmd = new DeleteUseCaseTabCommand(this, obj);
            } else {
                Set set = new HashSet();
                set.add(obj);
                cmd = JomtUtilities.getDeleteFromModelCommand();
                ((DeleteFromModelCommand) cmd).setElements(
                    set);
            }
            callCommand(cmd);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
