/*
 * Ends the project-management session held in AppContext.lockManager.projectService. With no
 * session it only warns. Outside batch mode it asks for confirmation, and any answer but 0
 * cancels. It then clears the user name, calls checkConnection, resets the login display (skipped
 * in batch mode) and drops the client, while finally closes the progress dialog on every exit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

/**
 * プロジェクト管理画面ログアウトコマンドクラスです。
 * 
 */
public class LogoutAdminWSCommand extends ServerLongCommand {
    
    /**
     * 管理画面のログアウトを行います。
     */
    @Override
    public void execute() {
        try {
            setProgressVisible(false);
            if (AppContext.lockManager.projectService == null) {
                // ログインしていません。
            	MessageDialogs.showWarning("app", "no_admin_login.message");
                return;
            }

            if (!AppContext.isBatchMode()) {
                // ログアウトしますか？
                // (はい／いいえ（ダイアログ）)
                int r = MessageDialogs.askConfirm("app", "admin_logout.message");
                if (r != 0) {
                    return;
                }
            }
            setProgressVisible(true);
            AppContext.lockManager.projectService.setUserName(null);
            AppContext.lockManager.projectService.checkConnection();
            if (!AppContext.isBatchMode()) {
                AppContext.application.getMainWindow().updateLoginState(false, "", "", "", false);
            }
            // Once this is cleared, LoginWSCommand no longer finds an admin session and skips its
            // own logout prompt.
            AppContext.lockManager.setProjectServerClient(null);
        } catch (Exception ex) {
        	MessageDialogs.showException(ex);
        } finally {
            closeProgressDialog();
        }
    }
}
