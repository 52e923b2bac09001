/*
 * Chooses between save and save-as for the current project and records whether it worked. Save-as
 * handles three cases: a project still titled "no_title", a file name without one of the three
 * project extensions, or an existing file that cannot be written. Otherwise editing in the active
 * view is stopped and SavePrjCommand saves in place. The progress bar, and mode 2 of callCommand,
 * are used only when both allowed and switched on in the settings.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import java.io.File;

import unnamed.AbstractCommand;

public class SavePrjSeqCommand extends AbstractCommand {
    private boolean succeeded = true;
    private boolean progressBarAllowed;

    {
        // Batch mode disallows the progress bar by default; setProgressBarAllowed can override it.
        progressBarAllowed = !AppContext.isBatchMode();
    }

    public SavePrjSeqCommand() {}

    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

        File file = new File(store.getFileName());
        boolean str = AppContext.ConfigSettings.getBoolean(
            "file.save_with_progress_bar");
        boolean progressBar = progressBarAllowed && str;
        String path = store.getFileName();
        boolean notaname = false;
        // Case-sensitive, unlike appendExtension, so a path whose extension differs from the
        // constants only in case goes to save-as.
        if (!(path.endsWith(Project.FILE_EXTENTION)
                || path.endsWith(Project.FILE_EXTENTION_JUTH)
                || path.endsWith(Project.FILE_EXTENTION_ASTA))) {
            notaname = true;
        }
        if ("no_title".equals(store.getFileName())
                || notaname) {
            SaveAsPrjCommand command = new SaveAsPrjCommand();
            command.setLockOtherItems(progressBar);
            if (progressBar) {
                callCommand(command, 2);
            } else {
                callCommand(command);
            }
            succeeded = command.isSucceeded();
        } else {
            if (file.exists() && !file.canWrite()) {
                SaveAsPrjCommand c = new SaveAsPrjCommand();
                c.setLockOtherItems(progressBar);
                if (progressBar) {
                    callCommand(c, 2);
                } else {
                    callCommand(c);
                }
                succeeded = c.isSucceeded();
            } else {
                ActiveView view = AppContext.application.getActiveView();
                if (view != null) {
                    view.stopEditing();
                }
                SavePrjCommand command = new SavePrjCommand();
                command.setProgressBar(progressBar);
                if (progressBar) {
                    callCommand(command, 2);
                } else {
                    callCommand(command);
                }
                // End state 1 is the failure mark set by SavePrjCommand; any other value counts as
                // success.
                succeeded = (command.getEndState()
                    == 1) ? false : true;
            }
        }
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setProgressBarAllowed(boolean b) {
        progressBarAllowed = b;
    }
}
