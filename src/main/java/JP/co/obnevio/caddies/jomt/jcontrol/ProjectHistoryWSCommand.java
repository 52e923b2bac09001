/*
 * Shows the workspace history for the current client id in a dialog. execute first asks the server
 * for the number of history entries, works out an index range covering the newest fifty at most,
 * then fetches that range and opens WorkspaceHistoryDialog. Both fetch helpers call the shared
 * LockManager.serverClient and turn each server exception into a hidden progress bar plus a user
 * message, returning -1 or null so that execute can stop. When the server reports a lost session,
 * the helpers also clear the client's identity, mark the status bar offline and drop the shared
 * client, which leaves the application disconnected for later commands. The progress dialog is
 * closed in a finally block on every path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.view.WorkspaceHistoryDialog;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.rmi.RemoteException;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.DBException;
import unnamed.NeedReBootFault;
import unnamed.NoHistoryException;
import unnamed.NoProjectException;
import unnamed.ProjectHistoryInfo;

/**
 * ワークスペースの履歴を表示するコマンド
 */
public class ProjectHistoryWSCommand extends ServerLongCommand {

    /**
     * ワークスペースの履歴件数を取得する。
     *
     * @param id
     *            プロジェクトID
     * @return 成功した場合、サーバーから取得したワークスペースの履歴件数。
     *         それ以外の場合、-1。
     */
    private int fetchHistoryCount(String id) {
        try {
            // The count comes from getLicenseCount; each catch below hides the progress bar first,
            // shows a message and returns -1, and execute treats -1 as the signal to stop.
            return LockManager.serverClient.getLicenseCount(id);
        } catch (NoHistoryException ntbn) {
            super.setProgressVisible(false);

            MessageDialogs.showMessage("app",
                    "no_project_history.message");

            return -1;
        } catch (NoProjectException nptbn) {
            super.setProgressVisible(false);

            MessageDialogs.showMessage("app",
                    "no_project_history.message");

            return -1;
        } catch (DBException dbe) {
            super.setProgressVisible(false);

            String reason = dbe.getFaultReason();
            // The fault reason is read as a prefix, a space and a code: for "Fault OUT_OF_MEMORY"
            // the text after the first space is "OUT_OF_MEMORY". A reason with no space, or with
            // any other code, gets the generic message.
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());

                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showMessage("app",
                            "server_out_of_memory_error.message");

                } else {
                    MessageDialogs.showMessage("app",
                            "db_error.message");
                }

            } else {
                MessageDialogs.showMessage("app",
                        "db_error.message");
            }

            return -1;
        } catch (NeedReBootFault nrbf) {
            super.setProgressVisible(false);

            String reason = nrbf.getFaultReason();
            // The same prefix-then-code parsing picks between an out-of-memory restart message, a
            // missing server license message and the generic restart message, and all three are
            // shown as error dialogs.
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());

                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showErrorMessage("app",
                            "server_need_reboot_out_of_memory_error.message");

                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showErrorMessage("app",
                            "no_server_license.message");
                } else {
                    MessageDialogs.showErrorMessage("app",
                            "need_reboot.message");
                }

            } else {
                MessageDialogs.showErrorMessage("app",
                        "need_reboot.message");
            }

            return -1;
        } catch (RemoteException re) {
            super.setProgressVisible(false);

            String reason = re.getMessage();
            // Here the code is taken from the RemoteException message, and only "NO_SESSION" leads
            // to disconnecting; any other message just reports the failed connection.
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());

                if (reason.equals("NO_SESSION")) {
                    MessageDialogs.showMessage("app",
                            "cannot_connect.message");

                    // This resets the session on the client, shows the server as offline in the
                    // main view, and then removes the shared client and the connected flag so that
                    // later commands treat the application as disconnected.
                    LockManager.serverClient.setClientId(null);
                    LockManager.serverClient.setUserName(null);

                    AppContext.application.getMainView().setServerStatus(false, "",
                            "", "", false);
                    LockManager.setServerClient(null);

                    LockManager.connected = false;

                } else {
                    MessageDialogs.showMessage("app",
                            "fail_to_connect.message");
                }

            } else {
                MessageDialogs.showMessage("app",
                        "fail_to_connect.message");
            }

            return -1;
        }
    }

    /**
     * 指定された範囲のワークスペースの履歴を取得する。
     *
     * @param id
     *            プロジェクトID
     * @param userId
     *            ユーザーID
     * @param lastDate
     *            最終編集日
     * @param start
     *            開始インデックス
     * @param end
     *            終了インデックス
     * @return サーバから取得されたワークスペースの履歴。失敗した場合、null。
     */
    private ProjectHistoryInfo[] fetchHistory(String id, String userId,
            String lastDate, int start, int end) {
        try {
            // The catch blocks below mirror fetchHistoryCount exactly, except that failure returns
            // null instead of -1.
            return LockManager.serverClient.searchHistory(id, userId,
                    lastDate, start, end);

        } catch (NoHistoryException ntbn) {
            super.setProgressVisible(false);

            MessageDialogs.showMessage("app",
                    "no_project_history.message");

            return null;
        } catch (NoProjectException nptbn) {
            super.setProgressVisible(false);

            MessageDialogs.showMessage("app",
                    "no_project_history.message");

            return null;
        } catch (DBException dbe) {
            super.setProgressVisible(false);

            String reason = dbe.getFaultReason();
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());

                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showMessage("app",
                            "server_out_of_memory_error.message");

                } else {
                    MessageDialogs.showMessage("app",
                            "db_error.message");
                }

            } else {
                MessageDialogs.showMessage("app",
                        "db_error.message");
            }

            return null;
        } catch (NeedReBootFault nrbf) {
            super.setProgressVisible(false);

            String reason = nrbf.getFaultReason();
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());

                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showErrorMessage("app",
                            "server_need_reboot_out_of_memory_error.message");

                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showErrorMessage("app",
                            "no_server_license.message");
                } else {
                    MessageDialogs.showErrorMessage("app",
                            "need_reboot.message");
                }

            } else {
                MessageDialogs.showErrorMessage("app",
                        "need_reboot.message");
            }

            return null;
        } catch (RemoteException re) {
            super.setProgressVisible(false);

            String reason = re.getMessage();
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());

                if (reason.equals("NO_SESSION")) {
                    MessageDialogs.showMessage("app",
                            "cannot_connect.message");

                    LockManager.serverClient.setClientId(null);
                    LockManager.serverClient.setUserName(null);

                    AppContext.application.getMainView().setServerStatus(false, "",
                            "", "", false);
                    LockManager.setServerClient(null);

                    LockManager.connected = false;

                } else {
                    MessageDialogs.showMessage("app",
                            "fail_to_connect.message");
                }

            } else {
                MessageDialogs.showMessage("app",
                        "fail_to_connect.message");
            }

            return null;
        }
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        try {
            String id = LockManager.serverClient.getClientId();
            int historyCount = fetchHistoryCount(id);
            // A count of zero has nothing to display, and -1 means a message has already been
            // shown, so in both cases the command ends here.
            if (historyCount == 0 || historyCount == -1) {
                return;
            }

            // 最新の最大50件を取得する
            int start;
            int end;
            // This keeps the newest fifty entries as inclusive indices: for 120 entries start is
            // 70 and end is 119, and for 30 entries the next branch gives 0 to 29.
            if (historyCount > 49) {
                start = historyCount - 50;
                end = historyCount - 1;

            } else if (historyCount > 1) {
                start = 0;
                end = historyCount - 1;

            } else {
                // This branch covers a count of exactly 1, which is the single index 0.
                start = 0;
                end = 0;
            }

            // The "-" arguments are passed as they stand for the user and date filters. Info is
            // null if the fetch failed, and then the command stops without opening a dialog.
            ProjectHistoryInfo info[] = fetchHistory(id, "-",
                    "-", start, end);
            if (info == null) {
                return;
            }

            // The main view's component is taken to be an AppWindow, and its frame becomes the
            // dialog's owner and the position it is centered on.
            final JFrame owner = (JFrame) ((AppWindow) AppContext.application.getMainView()
                    .getComponent()).getFrame();

            WorkspaceHistoryDialog dialog = new WorkspaceHistoryDialog(owner,
                    info);
            dialog.setLocationRelativeTo(owner);

            // The progress bar is hidden before the dialog opens and shown again afterwards only
            // when the dialog was not canceled.
            super.setProgressVisible(false);

            dialog.setVisible(true);

            if (dialog.isCanceled()) {
                return;
            }

            info = null;

            super.setProgressVisible(true);
        } catch (Throwable e) {
            // Any failure, including one raised in the helpers' own handlers, ends up in a generic
            // exception dialog.
            super.setProgressVisible(false);
            MessageDialogs.showException(e);
        } finally {
            // This runs after every early return too, so the progress dialog never stays open.
            super.closeProgressDialog();
        }

    }

}
