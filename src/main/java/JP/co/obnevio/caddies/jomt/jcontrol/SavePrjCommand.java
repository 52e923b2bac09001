/*
 * Saves the current project to its existing file. Before writing it checks read-only mode and the
 * project file lock, applies the compression and backup settings, saves server resources when a
 * server client exists, and checks the license. A pending transaction is aborted and the save
 * retried once. Most failures set end state 1, which callers read through getEndState. The title
 * and recent-file list are refreshed after the save attempt. start can lock the enabled menu
 * actions and the element editor while a progress bar is shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.FileLockManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import javax.swing.Action;

public class SavePrjCommand extends AbstractCommand {
    /**
     * When true the store shows save progress, start locks the UI, and the wait cursor is not
     * used.
     */
    private boolean progressBar;

    public SavePrjCommand() {}

    /**
     * Only the actions enabled at the start are re-enabled afterwards; while ColorParser is active
     * nothing is locked.
     */
    public void start() {
        if (progressBar) {
            if (ColorParser.isActive()) {
                super.start();
                return;
            }
            List enableItems = collectEnabledItems();
            setItemsEnabled(enableItems, false);
            setEditingEnabled(false);
            super.start();
            setItemsEnabled(enableItems, true);
            setEditingEnabled(true);
        } else {
            super.start();
        }
    }

    private List collectEnabledItems() {
        List enableItems = new ArrayList();
        Map map = AppContext.application.getFramework().getMenuManager().getActions();
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            Action menu = (Action) map.get(it.next());
            if (menu.isEnabled()) {
                enableItems.add(menu);
            }
        }
        return enableItems;
    }

    private void setItemsEnabled(List items, boolean b) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            Action menu = (Action) it.next();
            menu.setEnabled(b);
        }
    }

    private void setEditingEnabled(boolean b) {
        AppContext.application.getFramework().getElementEditor().setEditable(b);
    }

    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null) {
            return;
        }

        if (project.isReadOnlyMode()) {
            setEndState(1);
            MessageDialogs.showError("app", "tell_save_fail_due_to_read_only_mode.message");
            return;
        }

        // Lock files apply only outside the "J" edition and when the setting is on.
        final boolean useLockFile =
            !ResourceManager.getEdition().equals("J")
                && AppContext.ConfigSettings.getBoolean(
                    "file.lock_project_file");
        if (FileLockManager.getInstance().isLocked(project.doc.getFileName(), useLockFile)) {
            setEndState(1);
            MessageDialogs.showMessage("app", "tell_save_fail_due_to_file_locked.message");
            return;
        }
        if (!progressBar) {
            AppContext.application.startWaitCursor();
        }
        EntityStore.setCompressSave(AppContext.ConfigSettings.getBoolean("file.compress_save"));
        EntityStore.setCreateBackup(AppContext.ConfigSettings.getBoolean("file.create_backup_file_project_file"));

        try {
            try {
                if (AppContext.lockManager.serverClient != null) {
                    AppContext.ResourceLookup.save();
                }
                // The frame is given to the store as its parent component only when a framework
                // exists.
                if (AppContext.application.getFramework() != null) {
                    project.doc.setParentComponent(AppContext.application.getFrame().getComponent());
                }

                // An invalid license returns without saving and without setting end state 1; the
                // finally block still restores the cursor.
                if (AppContext.licenseManager.isInvalidUser()) {
                    MessageDialogs.showError("app", "incorrect_user_license.message");
                    return;
                }
                project.doc.setShowProgress(progressBar);
                project.doc.save();
            } catch (BadTransactionException e) {
                // Aborts the pending transaction and saves once more. Exception types not caught
                // here go to the outer Throwable handler.
                try {
                    project.doc.abortTransaction();
                    project.doc.save();
                } catch (SaveFailedException e2) {
                    setEndState(1);
                    MessageDialogs.showError("app", "tell_save_fail.message");
                } catch (IOException e2) {
                    setEndState(1);
                    // An InterruptedIOException with message "progress" still marks failure but
                    // shows no dialog.
                    if (!(e2 instanceof InterruptedIOException
                            && e2.getMessage().equals("progress"))) {
                        MessageDialogs.showError("app", "tell_save_fail.message");
                    }
                }
            } catch (SaveFailedException e) {
                setEndState(1);
                MessageDialogs.showError("app", "tell_save_fail.message");
            } catch (IOException e) {
                setEndState(1);
                if (!(e instanceof InterruptedIOException && e.getMessage().equals("progress"))) {
                    MessageDialogs.showError("app", "tell_save_fail.message");
                }
            }
            // Also reached after handled save failures, so the title and recent-file entry are
            // refreshed either way.
            AppContext.application.updateTitle();
            String title = AppContext.application.getTitle();
            AppContext.ProjectHolder.updateRecentFile(project.doc.getFileName(), title);
        } catch (Throwable e) {
            setEndState(1);

            // Memory and stack exhaustion get their own messages; anything else is shown as an
            // exception.
            if (e instanceof OutOfMemoryError) {
                MessageDialogs.showError("app", "out_of_memory.message");
            } else if (e instanceof StackOverflowError) {
                MessageDialogs.showError("app", "stack_overflow_error.message");
            } else {
                MessageDialogs.showException(e);
            }

        } finally {
            // Matches the startWaitCursor call, which was also skipped when a progress bar is
            // used.
            if (!progressBar) {
                AppContext.application.endWaitCursor();
            }
        }
    }

    public void setProgressBar(boolean progressBar) {
        this.progressBar = progressBar;
    }
}
