/*
 * Opens a project read from an input stream instead of a file. execute follows the same steps as
 * the file-based open: it logs out of a server client and project service, offers to save a
 * modified current project, then closes it. Declining a prompt or a failed save stops the command.
 * openFromStream then loads the stream into a new Project, makes it current, points SimpleUmlUtil
 * at its store and passes it to OpenPrjCommand, which always marks it read-only. setInputStream
 * must be called before execute, and setArgumentString always throws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;

/**
 * ストリームから既存のJomtプロジェクトを読み込み開くコマンド。
 *
 */
public class OpenPrjSeqFromStreamCommand extends AbstractCommand {
    /**
     * 開く入力ストリーム。
     */
    private InputStream inputStream;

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
    public OpenPrjSeqFromStreamCommand() {
        readOnly = false;
        autoRecover = false;
    }

    /**
     *
     * この関数は使えません。常に例外を投げます。
     */
    @Override
    public void setArgumentString(String path) {
        throw new IllegalArgumentException(
        		"Please use setInputStream(InputStream)");
    }

    /**
     * inputStreamを設定します。
     *
     * @param is input stream。
     */
    public void setInputStream(InputStream is) {
        inputStream = is;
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
                    AppContext.lockManager.projectService.checkConnection();
                    AppContext.application.getEditorWindow().updateLoginStatus(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    return;
                }
            }

            Project pOld = AppContext.ProjectHolder.getCurrentProject();
            // The save prompt appears only for unsaved changes; Cancel or a failed save ends the
            // command, and No continues without saving.
            if (pOld != null && pOld.doc.isModified()) {
                int confirm = MessageDialogs.showYesNoCancelConfirm("app", "ask_save_file.message");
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
            // The stream is checked only after the save prompt, so a missing stream still lets the
            // user save first; the IllegalStateException is then shown by the catch below.
            if (inputStream == null) {
                throw new IllegalStateException(
                		"inputStream is null. Please use inputStream.");
            }

            // Unlike the file-based open, view updating is left at its default during this close.
            if (pOld != null) {
                ClosePrjCommand cmd = newCloseCommand();
                cmd.setProject(pOld);
                callCommand(cmd);
            }

            openFromStream();

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    private void openFromStream() throws BadTransactionException, IOException,
            ClassNotFoundException, CancelException, NonCompatibleException {
        Project p = newProject();
        p.doc.setParentComponent(AppContext.application.getFrame().getComponent());
        // load reads the project from the stream; its exceptions pass up to execute, which shows
        // them in a dialog.
        p.doc.load(inputStream);
        // The loaded project becomes current and SimpleUmlUtil is pointed at its store before
        // OpenPrjCommand runs; no file is ever given to that command.
        AppContext.ProjectHolder.setCurrentProject(p);
        SimpleUmlUtil.setEntityStore(p.doc);
        p.syncProperty();

        OpenPrjCommand cmd = newOpenCommand();
        cmd.setProject(p);
        cmd.setLockProjectFile(readOnly);
        cmd.setReadOnlyMode(autoRecover);
        // The stream-loaded project is always opened read-only; the two flags above only set the
        // lock and mode options.
        cmd.setReadOnly(true);

        // Batch mode and direct-open mode both turn off auto-save and run directly with argument
        // 1; in every other case the command is called with argument 2.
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
