/*
 * Logs the client out of the project server session stored in AppContext.lockManager.serverClient.
 * It warns when no session exists and asks for confirmation unless silent mode is set. It then
 * releases locks, logs out, clears the client id and user name, resets the login display, drops
 * the client and runs UpdataLockCommand. finally closes the progress dialog on every exit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

/**
 * ログアウトコマンドクラスです。
 * 
 */
public class LogoutWSCommand extends ServerLongCommand {
    
    /** サイレントモード指定 */
    private boolean loggedOutByUser = false;
    
    /**
     * ダイアログを表示せずログアウトを実行します。
     * @param silent 確認ダイアログを表示しない場合 true
     */
    public void setSilent(boolean silent) {
        // true skips the confirmation prompt; LoginWSCommand.rollbackLogin sets this to undo a
        // login that is only partly finished.
        loggedOutByUser = silent;
    }
    
    /**
     * ログアウトします。
     */
    @Override
    public void execute() {
        try {
            setProgressVisible(false);
            // The missing-session warning is shown even in silent mode.
            if (AppContext.lockManager.serverClient == null) {
                // ログインしていません。
            	MessageDialogs.showWarning("app", "no_login.message");
                return;
            }
            if (!loggedOutByUser) {
                // ログアウトしますか？
            	// (はい／いいえ（ダイアログ）)
                int r = MessageDialogs.askConfirm("app", "ask_logout.message");
                if (r != 0) {
                    return;
                }
            }
            setProgressVisible(true);
            if (AppContext.lockManager.serverClient != null) {
                // Locks are released before the logout call, and the client id and user name are
                // cleared after it.
                AppContext.lockManager.serverClient.releaseLocks();
                AppContext.lockManager.serverClient.logout();
                AppContext.lockManager.serverClient.setClientId((String) null);
                AppContext.lockManager.serverClient.setUserName((String) null);
            }
            AppContext.application.getMainWindow().updateLoginState(false, "", "", "", false);
            AppContext.lockManager.setServerClient(null);
            // Refreshes lock information after the client has been cleared.
            runLockUpdate();
        } catch (Exception ex) {
        	MessageDialogs.showException(ex);
        } finally {
            closeProgressDialog();
        }
    }
    
    /**
     * ロック情報更新のコマンドを起動します。
     */
    private void runLockUpdate() {
        UpdataLockCommand command = new UpdataLockCommand();
        callCommand(command);
    }
}
