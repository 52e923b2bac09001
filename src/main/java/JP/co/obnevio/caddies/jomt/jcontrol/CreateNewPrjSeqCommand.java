/*
 * Runs the sequence for starting a new project: it ends any server session, asking the user before
 * each logout, then offers to save a modified current project, closes it, and finally runs a
 * new-project command built from this object's fields. A confirmation answer other than 0 stops
 * the whole sequence, as do a cancelled save prompt and a save that does not succeed, so nothing
 * is closed or created in those cases. The close and create steps come from protected factory
 * methods that subclasses can override. Any exception is shown in a dialog instead of being
 * propagated.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.AbstractCommand;

public class CreateNewPrjSeqCommand extends AbstractCommand {

    /**
     * Handed to setUseDefaultSettings of the new-project command; true unless changed.
     */
    private boolean flagOne = true;
    private String fileName = "";
    /**
     * Handed to setApplyTemplate; true unless changed.
     */
    private boolean flagTwo = true;
    /**
     * Handed to setUpdateCustomProperties; true unless changed.
     */
    private boolean flagThree = true;
    /**
     * Handed to setForceTaggedValueUpdate; false unless changed.
     */
    private boolean flagFour = false;

    @Override
    public void execute() {
        try {
            // A live server client means a logged-in session; it is logged out and disconnected,
            // the project's connection info is cleared and the lock flag reset, all before the
            // current project is touched.
            if (AppContext.lockManager.serverClient != null) {

                int ret = MessageDialogs.showConfirmDialog("app", "ask_logout.message");
                // Any answer other than 0 leaves both the session and the project as they are.
                if (ret != 0) {
                    return;
                }

                AppContext.lockManager.serverClient.logout();
                AppContext.lockManager.serverClient
                        .disconnect();
                AppContext.application.getCurrentProjectInfo().setConnectionInfo(false,
                        "", "", "", false);
                AppContext.lockManager.setServerClient(
                        (ServerClient)null);
                AppContext.lockManager.locked = false;
            }
            // The project-service connection gets its own confirmation, then the connection info
            // is cleared and its client is dropped.
            if (AppContext.lockManager
                    .projectService != null) {
                int ret = MessageDialogs.showConfirmDialog("app", "admin_logout.message");
                if (ret != 0) {
                    return;
                }
                AppContext.lockManager.projectService
                        .checkConnection();
                AppContext.application.getCurrentProjectInfo().setConnectionInfo(false,
                        "", "", "", false);
                AppContext.lockManager.setProjectServerClient(
                        (ProjectServerClient)null);

            }

            Project prj = AppContext.ProjectHolder.getCurrentProject();
            if (null != prj) {
                // Saving is offered only for a modified document in a writable application: answer
                // 0 saves, 2 cancels everything, and any other answer discards the changes and
                // continues to the close.
                if (prj.doc.isModified()
                        && !AppContext.application.isReadOnly()) {
                    /* 0: 保存する、2: キャンセル */
                    int res = MessageDialogs.showYesNoCancelDialog("app", "ask_save_file.message");
                    if (res == 0) {
                        SavePrjSeqCommand cmd = new SavePrjSeqCommand();
                        cmd.setProgressBarAllowed(false);
                        callCommand(cmd);
                        // A failed save stops here, so the project is not closed and its changes
                        // remain.
                        if (!cmd.isSucceeded()) {
                            return;
                        }
                    } else if (res == 2) {
                        return;
                    }
                }
                ClosePrjCommand cmd = createClosePrjCommand();
                cmd.setProject(prj);
                callCommand(cmd);
            }

            // The command is built at execution time, so setter calls made any time before execute
            // still take effect.
            AbstractCommand cmd = createNewPrjCommand();
            callCommand(cmd);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    protected ClosePrjCommand createClosePrjCommand() {
        return new ClosePrjCommand();
    }

    protected AbstractCommand createNewPrjCommand() {
        CreateNewPrjCommand newPrjCommand = new CreateNewPrjCommand();
        newPrjCommand.setTemplateFile(fileName);
        newPrjCommand.setForceTaggedValueUpdate(flagFour);
        newPrjCommand.setApplyTemplate(flagTwo);
        newPrjCommand.setUpdateCustomProperties(flagThree);
        newPrjCommand.setUseDefaultSettings(flagOne);
        return newPrjCommand;
    }

    /**
     * exNothing<br>
     * フラグの設定<br>
     *
     * @param flag
     */
    public void setFlagOne(boolean flag) {
        flagOne = flag;
    }

    /**
     * exNothing<br>
     * ファイルがあるカレントパス<br>
     *
     * @param str
     */
    public void setFileName(String str) {
        fileName = str;
    }

    /**
     * exNothing<br>
     * フラグの設定<br>
     *
     * @param flag
     */
    public void setFlagTwo(boolean flag) {
        flagTwo = flag;
    }

    /**
     * exNothing<br>
     * フラグの設定<br>
     *
     * @param flag
     */
    public void setFlagThree(boolean flag) {
        flagThree = flag;
    }

    /**
     * exNothing<br>
     * フラグの設定<br>
     *
     * @param flag
     */
    public void setFlagFour(boolean flag) {
        flagFour = flag;
    }
}
