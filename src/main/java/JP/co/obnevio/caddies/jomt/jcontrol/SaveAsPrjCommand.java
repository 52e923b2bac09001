/*
 * Saves the current project under a path the user picks or one preset by a caller, then updates
 * the current directory, window title, recent-file list and model observers. execute asks
 * selectSaveFile for a target. That method loops through the chooser, the read-only, name,
 * extension and overwrite checks, and the lock check. saveAs then writes the document there. A
 * pending transaction at save time is aborted and the save retried once. start can disable the
 * enabled menu actions and the element editor while the command runs, and errorMessage and
 * isSucceeded report the outcome to callers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.jomt.jutil.ImageFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.FileLockManager;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.IExternalTools;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;
import javax.swing.Action;

public class SaveAsPrjCommand extends AbstractCommand {
    /**
     * Stays true unless selectSaveFile gives up: chooser dismissed, illegal name, overwrite
     * cancelled or target locked. Save failures inside execute leave it true.
     */
    private boolean canContinue = true;
    private boolean confirmOverwrite = true;
    private File saveFile;
    /**
     * The filter last selected in the chooser; appendExtension reads it, and it stays null when no
     * chooser was shown.
     */
    private FileFilterSpec ff;
    /**
     * Holds a message key, or the text of an unexpected throwable; it stays empty until a failure
     * sets it.
     */
    private String errorMessage = "";
    private boolean lockOtherItems;

    public SaveAsPrjCommand() {}

    public void setFile(File file) {
        saveFile = file;
    }

    public void setConfirmOverwrite(boolean b) {
        confirmOverwrite = b;
    }

    /**
     * As with setFile, a preset path makes selectSaveFile skip the chooser on its first pass.
     */
    public void setArgumentString(String arg) {
        saveFile = new File(arg);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * With locking on and ColorParser inactive, the actions enabled now and the element editor are
     * switched off while the command runs. Afterwards only those same actions are switched back
     * on, so actions already disabled stay disabled.
     */
    public void start() {
        if (lockOtherItems) {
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
        AppContext.application.startWaitCursor();
        try {
            ActiveView view = AppContext.application.getActiveView();
            if (view != null) {
                view.stopEditing();
            }
            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) {
                return;
            }
            if (AppContext.licenseManager.isInvalidUser()) {
                MessageDialogs.showError("app", "incorrect_user_license.message");
                return;
            }

            // Compression and backup are static store switches, read from the settings again on
            // each save.
            EntityStore.setCompressSave(AppContext.ConfigSettings.getBoolean("file.compress_save"));
            EntityStore.setCreateBackup(AppContext.ConfigSettings.getBoolean("file.create_backup_file_project_file"));

            // Never reassigned, so the chooser and the server registration below always receive
            // "no_title".
            String oldfilePath = "no_title";
            // Progress display follows the same flag that locks the menu items.
            project.doc.setShowProgress(lockOtherItems);
            // Each pass asks for a target. A save that raises no exception but leaves no file on
            // disk clears saveFile, so the next pass shows the chooser again.
            while (true) {
                saveFile = selectSaveFile(oldfilePath);
                if (saveFile == null) {
                    errorMessage = "tell_save_fail.message";
                    return;
                }
                try {
                    project.doc.saveAs(saveFile.getAbsolutePath());
                    if (!saveFile.exists()) {
                        MessageDialogs.showMessage("app", "tell_save_fail.message");
                        saveFile = null;
                        continue;
                    }
                    break;
                } catch (BadTransactionException e) {
                    try {
                        // abort the pending transaction and save again
                        project.doc.abortTransaction();
                        project.doc.saveAs(saveFile.getAbsolutePath());
                        if (!saveFile.exists()) {
                            MessageDialogs.showMessage("app", "tell_save_fail.message");
                            saveFile = null;
                            continue;
                        }
                    } catch (SaveFailedException e2) {
                        project.doc.abortTransaction();
                        MessageDialogs.showError("app", "tell_save_fail.message");
                        errorMessage = "tell_save_fail.message";
                        return;

                    } catch (IOException e2) {
                        project.doc.abortTransaction();
                        // An InterruptedIOException whose message is "progress" ends the save
                        // quietly, with no dialog and errorMessage left unchanged.
                        if (!(e2 instanceof InterruptedIOException
                            && e2.getMessage().equals("progress"))) {
                            MessageDialogs.showError("app", "tell_save_fail.message");
                            errorMessage = "tell_save_fail.message";
                        }
                        return;
                    } catch (Exception e2) {
                        project.doc.abortTransaction();
                        throw e2;
                    }
                } catch (SaveFailedException e) {
                    MessageDialogs.showError("app", "tell_save_fail.message");
                    errorMessage = "tell_save_fail.message";
                    return;

                } catch (IOException e) {
                    if (!(e instanceof InterruptedIOException
                            && e.getMessage().equals("progress"))) {
                        MessageDialogs.showError("app", "tell_save_fail.message");
                        errorMessage = "tell_save_fail.message";
                    }
                    return;
                }
                // Reached only after a successful retry in the transaction branch.
                break;
            }
            // With a server client the project is registered under its new file name, and the lock
            // manager is told the path changed.
            if (AppContext.lockManager.serverClient != null) {
                String newfilePath = project.doc.getFileName();
                AppContext.ResourceLookup.registerProject(oldfilePath, newfilePath);
                AppContext.lockManager.pathChanged = true;
            }
            // The native dialog opens in this folder next time.
            AppContext.setCurrentDirectory(saveFile.getParent());
            AppContext.application.updateTitle();
            String title = AppContext.application.getTitle();
            AppContext.ProjectHolder.updateRecentFile(project.doc.getFileName(), title);
            ModelAccess.getInstance().notifyObservers();
        } catch (Throwable e) {
            errorMessage = e.getMessage();
            if (e instanceof OutOfMemoryError) {
                MessageDialogs.showError("app", "out_of_memory.message");
            } else if (e instanceof StackOverflowError) {
                MessageDialogs.showError("app", "stack_overflow_error.message");
            } else {
                MessageDialogs.showException(e);
            }
            return;
        } finally {

            // Runs on every return path, including the early ones above.
            AppContext.application.endWaitCursor();
        }
    }

    /**
     * Names that already end in one of the three project extensions are kept; the check ignores
     * case. Otherwise the JUTH extension is added if the current filter offers it, and if not (or
     * with no chooser shown, so no filter), the extension follows projName.
     */
    private String appendExtension(String projName, String fname) {
        if (!(fname.toLowerCase().endsWith(Project.FILE_EXTENTION)
                || fname.toLowerCase().endsWith(Project.FILE_EXTENTION_ASTA)
                || fname.toLowerCase().endsWith(Project.FILE_EXTENTION_JUTH))) {
            // The filter's extension keys are compared with the JUTH extension minus its first
            // character.
            if (ff != null && ff.getExtensions().keySet().contains(Project.FILE_EXTENTION_JUTH.substring(1))) {
                fname += Project.FILE_EXTENTION_JUTH;
            } else {
                if (projName.toLowerCase().endsWith(Project.FILE_EXTENTION)) {
                    fname += Project.FILE_EXTENTION;
                } else {
                    fname += Project.FILE_EXTENTION_ASTA;
                }
            }
        }
        return fname;
    }


    /**
     * Returns the file to save to, with its extension added and its name normalised to NFC, or
     * null when the user gives up or the target cannot be used. A preset saveFile is tried before
     * any chooser appears. A read-only target or a No to the overwrite prompt clears it and loops
     * back to the chooser.
     */
    private File selectSaveFile(String oldfilePath) {
        Project project = null;
        File file = null;
        while (true) {
            if (saveFile == null) {
                saveFile = showFileChooser(oldfilePath);
            }
            if (saveFile == null) {
                canContinue = false;
                return null;
            }
            // Checked on the name as typed and again after the extension is added, since the two
            // can name different files: typing "model" checks "model" first and then "model" with
            // the extension.
            if (saveFile.exists() && !saveFile.canWrite()) {
                MessageDialogs.showMessage("app", "read_only.message");
                saveFile = null;
                continue;
            }
            project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) {
                return null;
            }
            // An illegal name ends the whole command rather than reopening the chooser.
            if (!JomtUtilities.isLegalFileName(saveFile.getName())) {
                MessageDialogs.showError("app", "tell_save_fail_illegal_file_name.message");
                errorMessage = "tell_save_fail_illegal_file_name.message";
                saveFile = null;
                canContinue = false;
                return null;
            }
            String filename = saveFile.getAbsolutePath();
            filename = appendExtension(oldfilePath, filename);
            file
                = new File(JomtUtilities.normalizeToNFC(filename));
            if (file.exists() && !file.canWrite()) {
                MessageDialogs.showMessage("app", "read_only.message");
                saveFile = null;
                continue;
            }
            // With confirmOverwrite off, an existing file is overwritten without asking.
            if (!confirmOverwrite || !file.exists()) {
                break;
            }
            int ret
                = MessageDialogs.showYesNoCancelDialog("app", "ask_overwrite_file.message");
            // Yes goes ahead, No reopens the chooser and Cancel stops. Any other result, such as
            // closing the dialog, is treated like Yes.
            if (ret == JOptionPane.YES_OPTION) {
                break;
            } else if (ret == JOptionPane.NO_OPTION) {
                saveFile = null;
            } else if (ret == JOptionPane.CANCEL_OPTION) {
                canContinue = false;
                return null;
            } else {
                break;
            }
        }
        boolean useLockFile = false;
        // Lock files are only considered outside the "J" edition and when the setting is on.
        if (!ResourceManager.getEdition().equals("J")) {
            useLockFile
                = AppContext.ConfigSettings.getBoolean(
                    "file.lock_project_file");
        }
        // 同名でロックされているファイルがあるか確認
        File lockFile = file;
        // The lock is checked on the final path, extension included; a locked file ends the
        // command.
        if (FileLockManager.getInstance().isLocked(lockFile.getAbsolutePath(), useLockFile)) {
            canContinue = false;
            MessageDialogs.showMessage("app", "tell_save_fail_due_to_file_locked.message");
            return null;
        }

        // Accepting a writable target takes the project out of read-only mode.
        project.setReadOnlyMode(false);

        return file;
    }

    /**
     * Shows a native AWT dialog or the Swing project chooser, depending on the resource setting,
     * and records a filter in ff in both cases. Returns null when the native dialog is dismissed.
     */
    private File showFileChooser(String oldfilePath) {
        File file = null;
        IExternalTools externalTools = null;
        if (ResourceManager.useNativeFileDialog()) {
            Frame frame = (Frame) ((FrameProvider) AppContext.application.getFramework().getComponent()).getComponent();
            FileDialog fdialog = new FileDialog(frame);
            fdialog.setMode(FileDialog.SAVE);
            fdialog.setFilenameFilter(new ImageFileFilter());
            fdialog.setDirectory(AppContext.getCurrentDirectory());
            // With no real previous path, the default file name is proposed.
            if (oldfilePath == null || oldfilePath.equals("") || oldfilePath.equals("no_title")) {
                fdialog.setFile(ProjectFileChooser.getDefaultFileName());
            } else {
                fdialog.setFile(oldfilePath);
            }
            fdialog.setVisible(true);
            if (fdialog.getFile() == null) {
                return null;
            }
            file = new File(fdialog.getDirectory() + fdialog.getFile());
            // In the native branch the filter is still read from the Swing save chooser, which was
            // not shown.
            externalTools = AppContext.ExternalTools.getSaveChooser(oldfilePath);
            ff = (FileFilterSpec) ((ProjectFileChooser) externalTools).getFileChooser().getFileFilter();
        } else {
            externalTools = AppContext.ExternalTools.getSaveChooser(oldfilePath);
            file = externalTools.selectFile();
            FileFilter ffa = ((ProjectFileChooser) externalTools).getFileChooser().getFileFilter();
            // A filter of another type leaves ff at its previous value.
            if (ffa instanceof FileFilterSpec) {
                ff = (FileFilterSpec) ffa;
            }
        }
        return file;
    }

    /**
     * Package-private; read by SavePrjSeqCommand after it runs this command.
     */
    boolean isSucceeded() {
        return canContinue;
    }

    /**
     * True turns on save progress and locks the menu actions and the editor while start runs.
     */
    public void setLockOtherItems(boolean b) {
        lockOtherItems = b;
    }
}
