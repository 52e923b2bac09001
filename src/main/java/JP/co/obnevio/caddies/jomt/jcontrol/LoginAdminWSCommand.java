/*
 * Logs in to a project server as administrator and reports each failure in a message dialog.
 * execute stops if the lock manager already holds a server client or a project stays open after
 * closing. Unless auto-login is on, it shows a login dialog until all four inputs are filled, then
 * calls loginAsAdmin. loginAsAdmin opens a session and maps the return code or exception to a
 * message, repeating only when another login exists and a retry is chosen. The connection fields
 * are shared state, filled by setArgumentString or by the dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.view.LoginDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.awt.Frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DBException;
import unnamed.IllegalAccountException;
import unnamed.AppWindow;
import unnamed.NeedReBootFault;
import unnamed.NoAccountException;
import unnamed.NotEnoughPermissionException;

/**
 * 概要　管理WebServiceログインコマンドクラス
 */
public class LoginAdminWSCommand extends ServerLongCommand {

    /** サーバアドレス */
    private String serverAddress = "";
    /** プロジェクト名 */
    private String projectName = "";
    /** ログインユーザID */
    private String loginUserId = "";
    /** パスワード */
    private String password;
    /** サーバ接続方式 */
    private boolean secureConnection = true;
    /** ログイン情報を維持する */
    private boolean keepAlive = true;
    private static final Logger logger = LoggerFactory.getLogger(LoginAdminWSCommand.class);


    /** コロン区切りの 4 項目からログイン情報を設定する。 */
    @Override
    public void setArgumentString(String param) {
        // A null or empty argument leaves every field at its initial value.
        if (param == null || param.equals("")) {
            return;
        }
        // Expects "server:project:user:password". For example "h:p:u:pw" gives four parts. A
        // password containing a colon gives more than four parts, and "h:p:u:" gives three because
        // split drops trailing empty strings, so both are ignored.
        String[] arg = param.split(":");
        if (arg.length != 4) {
            return;
        }
        serverAddress = arg[0];
        projectName   = arg[1];
        loginUserId   = arg[2];
        password      = arg[3];
        // Logins set up from an argument string always use a non-secure connection; only the
        // dialog can choose SSL.
        secureConnection = false;
    }

    @Override
    public void execute() {
        try {

            // When a server client is already present, nothing is done, not even closing the
            // current project.
            if (AppContext.lockManager.serverClient != null) {
                return;
            }

            // 既存のプロジェクトを閉じる
            if (closeOpenProject()) {
                return ;
            }

            // With auto-login the dialog is skipped and loginAsAdmin uses the fields as they
            // stand, such as those from setArgumentString.
            if (!(AppContext.application.isAutoLogin())) {

                // 画面表示し入力を受け取る。
                LoginDialog dialog = createLoginDialog();
                // The progress indicator is hidden while the modal dialog is up, so it does not
                // cover the dialog.
                do {
                    // プログレス非表示
                    super.setProgressVisible(false);

                    // 画面を表示する
                    dialog.setVisible(true);
                    // Any result other than 1 ends the command; the finally block still closes the
                    // progress dialog.
                    if (dialog.getResult() != 1) {
                        return;
                    }
                    serverAddress = dialog.getHost();
                    projectName   = dialog.getPort();
                    loginUserId   = dialog.getUserName();
                    password      = dialog.getPassword();
                    secureConnection = dialog.isSsl();
                    keepAlive = dialog.isRemember();

                    // 入力間隔を少し空ける
                    try { Thread.sleep(100); } catch (Exception e) { }

                } while (!validateInputs());
                dialog = null;

                // プログレス表示
                super.setProgressVisible(true);
            }
            loginAsAdmin();

        } catch (Exception e) {
            super.setProgressVisible(false);
            MessageDialogs.showException(e);
        } finally {
            // プログレス非表示
            super.closeProgressDialog();
        }
    }

    /**
     * 既存のプロジェクトがある場合は閉じる。
     * @return プロジェクトが閉じられずに残っている場合、true
     */
    private boolean closeOpenProject() {

        if (AppContext.ProjectHolder.getCurrentProject() != null) {
            // プログレス消す
            super.setProgressVisible(false);

            // 閉じる
            callCommand(new ClosePrjSeqCommand());

            // プログレス表示
            super.setProgressVisible(true);
        }

        // Checked again after the close command, because the close may leave the project in place.
        if (AppContext.ProjectHolder.getCurrentProject() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 入力チェック
     * @return 実行可の場合、true
     */
    private boolean validateInputs() {
        // All four fields must be non-empty; one empty field is enough to reject the input.
        if (serverAddress.equals("") || projectName.equals("")
                || loginUserId.equals("") || password.equals("")) {

            MessageDialogs.showWarning(
                    "app", "input_all_items.message");

            return false;

        } else {
            return true;
        }
    }

    /** create login dialog */
    private LoginDialog createLoginDialog() {

        // ログインダイアログ作成
        Frame parent = ((AppWindow) AppContext.application.getMainView().getComponent()).getFrame();
        LoginDialog dialog = new LoginDialog(parent, "ADMIN");
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }

    /** サーバへ問い合わせ、エラーがあれば表示する */
    private void showLoginError() {
        // Builds the same URL as loginAsAdmin, but through ServerClient.buildServiceUrl.
        String serviceUrl =
            ServerClient.buildServiceUrl(
                    secureConnection, serverAddress, projectName);

        ProjectServerClient client
            =  new ProjectServerClient(serviceUrl);
        try {
            // The permission result is not used; only the exceptions below lead to a message.
            client.hasPermission(loginUserId.toLowerCase());
        } catch (NoAccountException exception) {
            MessageDialogs.showWarning(
                        "app",
                        "cannot_no_login_user_for_deleted.message");
        } catch (NeedReBootFault e) {
            // Only the text after the first space is compared, so a reason of "X NO_LICENCE"
            // matches, while a reason with no space always gives the generic reboot warning.
            String detail =e.getFaultReason();
            if (detail.indexOf(" ") != -1) {
                detail = detail.substring(detail.indexOf(" ") + 1, detail.length());
                if (detail.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning(
                            "app",
                            "server_need_reboot_out_of_memory_error.message");
                } else if (detail.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning(
                            "app",
                            "no_server_license.message");
                } else {
                    MessageDialogs.showWarning(
                            "app",
                            "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarning(
                        "app",
                        "need_reboot.message");
            }
        } catch (DBException u) {
            MessageDialogs.showWarning("app", "db_error.message");
        } catch (java.rmi.RemoteException e) {
            String detail = e.getMessage();
            if (detail.indexOf(" ") != -1) {
                detail = detail.substring(detail.indexOf(" ") + 1, detail.length());
                if (detail.equals("NO_SESSION")) {
                    MessageDialogs.showWarning(
                            "app",
                            "cannot_connect.message");
                } else {
                    MessageDialogs.showWarning(
                            "app",
                            "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showWarning(
                        "app",
                        "fail_to_connect.message");
            }
        } finally {
            client = null;
        }
    }

    /** 管理者としてログインする */
    private void loginAsAdmin() {

        // サービスURLを生成
        String serviceUrl =
            ProjectServerClient.buildServiceUrl(
                    secureConnection, serverAddress, projectName);

        // ログイン
        boolean isDBError             = false;

        // openSession reports failures as -1, -2 or -3; any other value is taken as a successful
        // session.
        long openSessionId = 0;

        int isRetryLogin = 0;
        boolean autoRetried = false;

        ProjectServerClient client = null;
        client = new ProjectServerClient(serviceUrl);

        do {

            // プログレスindicatorを表示する
            super.setProgressVisible(true);

            // Reset on each pass so the loop repeats only after a -2 result where a retry was
            // chosen.
            isRetryLogin = 0;
            try {

                // The user ID is sent in lower case and the password encoded, together with the
                // application version and the entity store version as a string.
                openSessionId = client.openSession(loginUserId.toLowerCase(),
                                        PasswordEncoder.encode(
                                                password),
                                        ResourceManager.getVersion(),
                                        new Integer(
                                            JomtEntityStore.version).toString());
                super.setProgressVisible(false);
                if (openSessionId == -1 ) {
                    MessageDialogs.showError(
                                    "app",
                                    "one_admin_project.message");

                } else if (openSessionId == -2){
                    // 他のログインがある場合
                    if (AppContext.application.isAutoLogin() ? !autoRetried : MessageDialogs.showConfirm(
                            "app", "other_login.message") == 0) {
                        // In auto-login the retry happens once without asking; a second -2 ends
                        // the login. continue jumps to the while condition, which is now 1.
                        autoRetried = true;
                        isRetryLogin = 1;

                        // Before retrying, the server's permission check is asked so that any
                        // account, reboot, database or connection problem is shown to the user.
                        showLoginError();
                        continue;
                    } else {
                        return ;
                    }
                } else if (openSessionId == -3){
                    MessageDialogs.showError("app","db_error.message");
                } else {

                    // ログイン成功
                    AppContext.lockManager.setProjectServerClient(client);

                    // ログイン情報を連携する
                    if (!(AppContext.application.isAutoLogin())) {
                        // The main view is told about the login only in interactive mode, with
                        // "server:project" as the label.
                        AppContext.application.getMainView().login(true, serverAddress + ":" + projectName,
                                "", loginUserId, secureConnection);
                    }
                    client.setUserName(loginUserId);
                    MessageDialogs.showInformation(
                                    "app",
                                    "do_admin_login.message");

                }
            } catch (DBException u) {
                super.setProgressVisible(false);
                // As with the reboot fault, only the text after the first space selects the
                // message; "X DIFFERENT_VERSION" reports a version mismatch.
                String detail =u.getFaultReason();
                if (detail.indexOf(" ") != -1) {
                    detail = detail.substring(detail.indexOf(" ") + 1, detail.length());
                    if (detail.equals("OUT_OF_MEMORY")) {
                        MessageDialogs.showError(
                                "app",
                                "server_out_of_memory_error.message");
                    } else if (detail.equals("DIFFERENT_VERSION")) {
                        MessageDialogs.showError("app","server_diff_version.message");
                    } else {
                        MessageDialogs.showError("app","db_error.message");
                    }
                } else {
                    MessageDialogs.showError("app","db_error.message");
                }
            } catch (NoAccountException ex) {
                super.setProgressVisible(false);
                MessageDialogs.showError(
                        "app", "not_admin_member.message");
            } catch (final IllegalAccountException ex) {
                super.setProgressVisible(false);
                MessageDialogs.showError("app", "invalid_password.message");
            } catch (NotEnoughPermissionException e) {
                super.setProgressVisible(false);
                MessageDialogs.showError(
                        "app", "no_enough_permission.message");
            } catch (NeedReBootFault e) {
                super.setProgressVisible(false);
                String detail =e.getFaultReason();
                if (detail.indexOf(" ") != -1) {
                    detail = detail.substring(detail.indexOf(" ") + 1, detail.length());
                    if (detail.equals("OUT_OF_MEMORY")) {
                        MessageDialogs.showWarning(
                                "app",
                                "server_need_reboot_out_of_memory_error.message");
                    } else if (detail.equals("NO_LICENCE")) {
                        MessageDialogs.showWarning(
                                "app",
                                "no_server_license.message");
                    } else {
                        MessageDialogs.showWarning(
                                "app",
                                "need_reboot.message");
                    }
                } else {
                    MessageDialogs.showWarning(
                            "app",
                            "need_reboot.message");
                }
            } catch (IllegalArgumentException ie) {
                // An invalid argument is only logged; no dialog is shown and the loop ends.
                super.setProgressVisible(false);
                logger.error("error has occurred.",ie);
            } catch (java.rmi.RemoteException e) {
                logger.error("error has occurred.",e);
                super.setProgressVisible(false);
                String detail = e.getMessage();
                if (detail.indexOf(" ") != -1) {
                    detail = detail.substring(detail.indexOf(" ") + 1, detail.length());
                    if (detail.equals("NO_SESSION")) {
                        MessageDialogs.showError(
                                "app",
                                "cannot_connect.message");
                    } else if (detail.indexOf("No trusted certificate found") != -1) {
                        MessageDialogs.showError(
                                "app",
                                "cannot_find_key_store.message");
                    } else {
                        MessageDialogs.showError(
                                "app",
                                "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showError(
                            "app",
                            "fail_to_connect.message");
                }
            }
        } while(isRetryLogin != 0);
    }
}
