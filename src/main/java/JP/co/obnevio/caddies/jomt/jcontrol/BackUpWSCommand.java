/*
 * Runs a manual backup as a long server command: it calls refreshProject on the project service,
 * then reports success or a failure message chosen by exception type. Every path hides the
 * progress display before showing a dialog. The finally block closes the progress dialog whether
 * or not the call succeeded.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.rmi.RemoteException;

import unnamed.DBException;
import unnamed.NeedReBootFault;

/**
 * WSを手動でbackupするコマンド
 */
public class BackUpWSCommand extends ServerLongCommand {

    /**
     * 実行します。
     */
    @Override
    public void execute() {
        boolean retry = false;
        do {
            retry = false;
            try {
                // Success is reported only if this call returns without throwing; each catch below
                // maps one kind of failure to its own message key.
                AppContext.lockManager.projectService.refreshProject();
                super.setProgressVisible(false);
                MessageDialogs.showInfo("app", "backup_success.message");
            } catch (DBException e) {
                super.setProgressVisible(false);
                MessageDialogs.showError("app", "backup_fail.message");
            } catch (NeedReBootFault e) {
                super.setProgressVisible(false);
                MessageDialogs.showError("app", "backup_fail_need_reboot.message");
            } catch (RemoteException e) {
                super.setProgressVisible(false);
                String remsg = e.getMessage();
                // The remote message is split at its first space and only the rest is compared,
                // e.g. "x NO_SESSION" gives "NO_SESSION"; a message without a space gets the
                // generic connect-failure message.
                if (remsg.indexOf(" ") != -1) {
                    remsg = remsg.substring(remsg.indexOf(" ") + 1,
                            remsg.length());
                    if (remsg.equals("NO_SESSION")) {
                        MessageDialogs.showError("app",
                                "cannot_connect.message");
                        // On a lost session the client state is reset: the session and the project
                        // server client are cleared, and the status bar is set to disconnected
                        // unless the application runs in batch mode.
                        AppContext.lockManager.projectService.setSession(null);
                        if (!AppContext.isBatchMode()) {
                            AppContext.application.getStatusBar().setConnectionStatus(false, "", "", "", false);
                        }
                        AppContext.lockManager.setProjectServerClient((ProjectServerClient) null);
                    } else {
                        MessageDialogs.showError("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } catch (Throwable e) {
                super.setProgressVisible(false);
                MessageDialogs.showException(e);
            } finally {
                super.closeProgressDialog();
            }
        } while (retry);
    }
}
