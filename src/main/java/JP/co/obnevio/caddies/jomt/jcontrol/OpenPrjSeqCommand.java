/*
 * Opens a project file after settling the current session. execute asks to log out of any
 * connected server client and project service, then offers to save a modified current project
 * through SavePrjSeqCommand. When no file was set, it asks for one with the native or built-in
 * dialog, and cancelling any of these steps ends the command. It then closes the old project,
 * stores the file's folder as the current directory, and passes the file to openProject. When the
 * name has no known extension, it tries the same path with the asta extension appended. Any
 * exception is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ImageFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * 既存のJomtプロジェクト(拡張子.juh/.asta/.juth)を開くコマンド。
 *
 */
public class OpenPrjSeqCommand extends AbstractCommand {

    /**
     * 開くファイル。
     */
    File targetFile;

    /**
     * 読み取り専用属性フラグ。
     */
    boolean readOnly;

    /**
     * 自動回復属性フラグ。
     */
    boolean autoRecover;

    /**
     * デフォルトコンストラクタ。
     */
    public OpenPrjSeqCommand() {
        readOnly = false;
        autoRecover = false;
    }

    /**
     * ファイル名を設定します。
     *
     * @param path ファイル名。
     */
    @Override
    public void setArgumentString(String path) {
        // The argument is split on commas and only the first piece becomes the target file.
        String[] pathArray = ColorParser.split(path, ",");
        targetFile = new File(pathArray[0]);
    }

    /**
     * 読み取り属性を設定します。
     *
     * @param readOnly 読み取り専用ならtrue。
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * 自動回復属性を設定します。
     *
     * @param autoRecover 自動回復ならtrue。
     */
    public void setAutoRecover(boolean autoRecover) {
        this.autoRecover = autoRecover;
    }

    /**
     * コマンド本体を実行します。
     *
     */
    @Override
    public void execute() {
        try {
            if (AppContext.lockManager.serverClient != null) {
                int ret = MessageDialogs.showOkCancelConfirm("app", "ask_logout.message");
                // On Yes, the client is logged out and disconnected before the status display and
                // the lock manager are cleared; any other answer leaves the session intact and
                // aborts the open.
                if (ret == JOptionPane.YES_OPTION) {
                    AppContext.lockManager.serverClient.logout();
                    AppContext.lockManager.serverClient.disconnect();
                    AppContext.application.getEditorWindow().updateLoginStatus(false, "", "", "", false);
                    AppContext.lockManager.setServerClient((ServerClient) null);
                    AppContext.lockManager.connected = false;
                } else {
                    return;
                }
            }
            if (AppContext.lockManager.projectService != null) {
                int ret = MessageDialogs.showOkCancelConfirm("app", "admin_logout.message");
                if (ret == JOptionPane.YES_OPTION) {
                    // For the project service, only checkConnection is called before the status is
                    // reset and the client is cleared.
                    AppContext.lockManager.projectService.checkConnection();
                    AppContext.application.getEditorWindow().updateLoginStatus(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    return;
                }
            }

            Project pOld = AppContext.ProjectHolder.getCurrentProject();
            // The save prompt appears only for a project with unsaved changes; answering No skips
            // saving and the open continues.
            if (pOld != null && pOld.doc.isModified()) {
                int confirm = MessageDialogs.showYesNoCancelConfirm("app",
                        "ask_save_file.message");
                if (confirm == JOptionPane.CANCEL_OPTION) {
                    return;
                }
                if (confirm == JOptionPane.YES_OPTION) {
                    SavePrjSeqCommand scmd = new SavePrjSeqCommand();
                    scmd.setProgressBarAllowed(false);

                    // 失敗した場合はこのコマンドを終了する
                    callCommand(scmd);
                    if (!scmd.isSucceeded()) {
                        return;
                    }
                }
            }

            if (targetFile == null) {
                // 有効な場合はシステム標準ダイアログ、
                // そうでない場合はJomtダイアログを表示。
                if (ResourceManager.useNativeFileDialog()) {
                    // The editor window's component must provide an AWT Frame, which becomes the
                    // parent of the native dialog.
                    Frame frame = (Frame) ((FrameProvider) AppContext.application.getEditorWindow()
                            .getComponent()).getComponent();
                    FileDialog dialog = new FileDialog(frame);
                    dialog.setMode(FileDialog.LOAD);
                    dialog.setFilenameFilter(new ImageFileFilter());
                    dialog.setDirectory(AppContext.getCurrentDirectory());
                    dialog.setVisible(true);

                    // キャンセルボタンを選択した場合はこのコマンドを終了する
                    if (dialog.getFile() == null) {
                        targetFile = null;
                    } else {
                        // The dialog's directory and file name are joined as returned and
                        // normalized to NFC, so a decomposed Unicode name is turned into its
                        // composed form.
                        targetFile = new File(JomtUtilities.normalizeToNFC(dialog
                                .getDirectory()
                                + dialog.getFile()));
                    }
                } else {
                    targetFile = AppContext.ExternalTools.getOpenDialog().selectFile();
                }
                if (targetFile == null) {
                    return;
                }
            }

            // The old project is closed only after a file has been chosen, so cancelling the
            // dialog keeps it open. View updates are off during the close and are turned back on
            // afterwards on the same command object.
            if (pOld != null) {
                ClosePrjCommand cmd = newCloseCommand();
                cmd.setProject(pOld);
                cmd.setUpdateView(false);
                callCommand(cmd);
                cmd.setUpdateView(true);
            }

            String fName = targetFile.getName();
            AppContext.setCurrentDirectory(targetFile.getParent());

            // The name is lower-cased before the comparison, so a mixed-case extension is matched
            // against the lower-case form.
            fName = fName.toLowerCase();
            if (fName.endsWith(Project.FILE_EXTENTION)
                    || fName.endsWith(Project.FILE_EXTENTION_ASTA)
                    || fName.endsWith(Project.FILE_EXTENTION_JUTH)) {

                openProject(targetFile);
                return;

            } else {
                // For a name without a known extension, such as /work/model, the asta extension is
                // appended; that file is opened if it can be read, and otherwise the failure
                // message below is shown.
                File f = new File(targetFile.getAbsolutePath()
                        + Project.FILE_EXTENTION_ASTA);
                if (f.canRead()) {
                    openProject(f);
                    return;
                }
            }

            MessageDialogs.showMessage("app", "tell_open_fail.message");

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Builds a fresh Project and an OpenPrjCommand for the file and passes the two flags on. Batch
     * mode and direct-open mode set the same options (no auto-save, direct run) and call with 1;
     * otherwise the command is called with 2.
     */
    private void openProject(File file) {
        Project p = newProject();
        OpenPrjCommand cmd = newOpenCommand();
        cmd.setProject(p);
        cmd.setFile(file);
        cmd.setLockProjectFile(readOnly);
        cmd.setReadOnlyMode(autoRecover);

        if (AppContext.isBatchMode()) {
            cmd.setAutoSave(false);
            cmd.setDirectRun(true);
            callCommand(cmd, 1);
        } else if (AppContext.directOpen) {
            cmd.setAutoSave(false);
            cmd.setDirectRun(true);
            callCommand(cmd, 1);
        } else {
            callCommand(cmd, 2);
        }

    }

    /**
     * 新規プロジェクトを返します。
     *
     * @return 新規プロジェクト。
     */
    protected Project newProject() {
        return new Project();
    }

    /**
     * プロジェクトオープンコマンドを返します。
     *
     * @return プロジェクトオープンコマンド。
     */
    protected OpenPrjCommand newOpenCommand() {
        return new OpenPrjCommand();
    }

    /**
     * プロジェクトクローズコマンドを返します。
     *
     * @return プロジェクトクローズコマンド。
     */
    protected ClosePrjCommand newCloseCommand() {
        return new ClosePrjCommand();
    }
}
