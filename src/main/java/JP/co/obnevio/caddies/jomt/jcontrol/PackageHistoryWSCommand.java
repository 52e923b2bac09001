/*
 * Shows the history of the server-held project in a dialog, with the package selected in the
 * project tree passed along. execute first records that package from the tree selection, checks
 * for a logged-in server client, asks the server for the history count, fetches up to the latest
 * 50 entries, and opens WorkspaceHistoryDialog. Both server calls handle every server fault
 * themselves by hiding the progress display and showing a message, and signal failure to execute
 * through -1 or null. On a lost session they also clear the login state shared through
 * AppContext.lockManager.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TreeUIView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.view.WorkspaceHistoryDialog;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.TreeViewAccess;
import unnamed.NeedReBootFault;
import unnamed.NoHistoryException;
import unnamed.ProjectHistoryInfo;
import unnamed.DBException;
import unnamed.AppWindow;
import unnamed.NoProjectException;

/**
 * サーバ常駐型のパッケージ履歴を表示するコマンド。
 *
 */
public class PackageHistoryWSCommand extends ServerLongCommand {
    
    /** 選択されているパッケージ. */
    private UPackage selectedPackage = null;

    /**
     * 選択されているパッケージを更新する.
     */
    private void updateSelectedPackage() {
        // Leaves selectedPackage untouched when there is no project, document, tree, or selection;
        // the field is only assigned here, never cleared, so a package from an earlier call
        // remains.
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null) {
            return;
        }
        if (project.doc == null) {
            return;
        }

        JTree projectTree = getTree();
        if (projectTree == null) {
            return;
        }
        
        TreePath[] selectPaths = projectTree.getSelectionPaths();
        if (selectPaths != null) {
            for (int i = 0; i < selectPaths.length; i++) {
                Object comp = selectPaths[i].getLastPathComponent();
                // A selected node that is not a DefaultMutableTreeNode stops the scan at once;
                // when several packages are selected, the last one in the selection order is kept.
                if (!(comp instanceof DefaultMutableTreeNode)) {
                    return;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) comp;
                Object userObj = node.getUserObject();
                if (userObj instanceof PresentationHolder) {
                    PresentationHolder pres = (PresentationHolder) userObj;
                    UElement element = pres.getElement();
                    if (element instanceof UPackage) {
                        selectedPackage = (UPackage) element;
                    }
                }
            }
        }
    }

    /**
     * プロジェクトツリーを得る.
     */
    private JTree getTree() {
        DiagramView2 display =
            AppContext.application.getProjectView();
        // Returns null whenever the project view is not currently showing a tree view.
        if (!(display.getCurrentUIView() instanceof TreeUIView)) {
            return null;
        }
        
        TreeUIView view = (TreeUIView) display.getCurrentUIView();
        JTree projectTree = null;
        if (view != null) {
            projectTree = (JTree)view.getTreeAccess().getComponent();
        }
        return projectTree;
    }
    
    /**
     * 履歴を取得し、履歴数を返す。
     *
     * @param projectID 対象プロジェクトID
     * @return 履歴数
     */
    private int getHistoryCount(String projectID) {
        try {
            // Any server fault shows a message and yields -1, which execute treats the same as
            // having no history.
            return AppContext.lockManager.serverClient.getLicenseCount(
                    projectID);
        } catch (NoHistoryException no) {
            super.setProgressVisible(false);
            MessageDialogs.showMessage("app", "no_project_history.message");
            return -1;
        } catch (NoProjectException no) {
            super.setProgressVisible(false);
            MessageDialogs.showMessage("app", "no_project_history.message");
            return -1;
        } catch (DBException e) {
            super.setProgressVisible(false);
            String mess = e.getFaultReason();
            // The fault reason is examined only after its first space: for "E1 OUT_OF_MEMORY" the
            // tail equals "OUT_OF_MEMORY" and the out-of-memory message is shown, while "A B
            // OUT_OF_MEMORY" gives "B OUT_OF_MEMORY" and falls back to the generic database error.
            if (mess.indexOf(" ") != -1) {
                if (mess.substring(mess.indexOf(" ") + 1, mess.length()).
                    equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showMessage("app",
                                               "server_out_of_memory_error.message");
                } else {
                    MessageDialogs.showMessage("app", "db_error.message");
                }
            } else {
                MessageDialogs.showMessage("app", "db_error.message");
            }
            return -1;
        } catch (NeedReBootFault e) {
            super.setProgressVisible(false);
            String mess2 = e.getFaultReason();
            if (mess2.indexOf(" ") != -1) {
                // The same tail check picks between out-of-memory, missing-licence and plain
                // reboot messages; all are shown as critical messages.
                String m = mess2.substring(mess2.indexOf(" ") + 1, mess2.length());
                if (m.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showCriticalMessage(
                                                "app",
                                                "server_need_reboot_out_of_memory_error.message");
                } else if (m.equals("NO_LICENCE")) {
                    MessageDialogs.showCriticalMessage("app",
                            "no_server_license.message");
                } else {
                    MessageDialogs.showCriticalMessage("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showCriticalMessage("app", "need_reboot.message");
            }
            return -1;
        } catch (RemoteException e) {
            super.setProgressVisible(false);
            String mess3 = e.getMessage();
            if (mess3.indexOf(" ") != -1) {
                // A "NO_SESSION" tail means the session is gone, so the client id, user name,
                // login status display, server client and connected flag are all reset to the
                // logged-out state.
                if (mess3.substring(mess3.indexOf(" ") + 1, mess3.length()).equals("NO_SESSION")) {
                    MessageDialogs.showMessage("app", "cannot_connect.message");
                    AppContext.lockManager.serverClient.setClientId(null);
                    AppContext.lockManager.serverClient.setUserName(null);
                    AppContext.application.getMainWindow().updateLoginStatus(false, "", "", "", false);
                    AppContext.lockManager.setServerClient((ServerClient) null);
                    AppContext.lockManager.connected = false;
                } else {
                    MessageDialogs.showMessage("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showMessage("app", "fail_to_connect.message");
            }
            return -1;
        }
    }

    /**
     * プロジェクトの履歴情報を取得する。
     *
     * @param projectID プロジェクトID
     * @param startDate 記録日時。
     * @param endDate 記録日時。
     * @param startVersion 開始バージョン
     * @param endVersion 終了バージョン
     * @return プロジェクトの履歴情報
     */
    private ProjectHistoryInfo[] fetchHistoryEntries(String projectID,
            String startDate, String endDate, int startVersion, int endVersion) {
        ProjectHistoryInfo[] projectHistoryInfo = null;
        try {
            // projectHistoryInfo is only assigned when searchHistory returns, so every caught
            // fault below leaves it null and the method returns null, which stops execute.
            projectHistoryInfo = AppContext.lockManager.serverClient.searchHistory(
                    projectID, startDate, endDate, startVersion, endVersion);
        } catch (NoHistoryException no) {
            super.setProgressVisible(false);
            MessageDialogs.showMessage("app", "no_project_history.message");
            return null;
        } catch (NoProjectException no) {
            super.setProgressVisible(false);
            MessageDialogs.showMessage("app", "no_project_history.message");
            return null;
        } catch (DBException e) {
            super.setProgressVisible(false);
            String mess = e.getFaultReason();
            if (mess.indexOf(" ") != -1) {
                if (mess.substring(mess.indexOf(" ") + 1, mess.length()).
                    equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showMessage("app",
                                               "server_out_of_memory_error.message");
                } else {
                    MessageDialogs.showMessage("app", "db_error.message");
                }
            } else {
                MessageDialogs.showMessage("app", "db_error.message");
            }
        } catch (NeedReBootFault e) {
            super.setProgressVisible(false);
            String mess2 = e.getFaultReason();
            if (mess2.indexOf(" ") != -1) {
                String m = mess2.substring(mess2.indexOf(" ") + 1, mess2.length());
                if (m.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showCriticalMessage(
                                                "app",
                                                "server_need_reboot_out_of_memory_error.message");
                } else if (m.equals("NO_LICENCE")) {
                    MessageDialogs.showCriticalMessage("app",
                            "no_server_license.message");
                } else {
                    MessageDialogs.showCriticalMessage("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showCriticalMessage("app", "need_reboot.message");
            }
        } catch (RemoteException e) {
            super.setProgressVisible(false);
            String mess3 = e.getMessage();
            if (mess3.indexOf(" ") != -1) {
                if (mess3.substring(mess3.indexOf(" ") + 1, mess3.length()).equals("NO_SESSION")) {
                    MessageDialogs.showMessage("app", "cannot_connect.message");
                    AppContext.lockManager.serverClient.setClientId(null);
                    AppContext.lockManager.serverClient.setUserName(null);
                    AppContext.application.getMainWindow().updateLoginStatus(false, "", "", "", false);
                    AppContext.lockManager.setServerClient((ServerClient) null);
                    AppContext.lockManager.connected = false;
                } else {
                    MessageDialogs.showMessage("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showMessage("app", "fail_to_connect.message");
            }
        }
        return projectHistoryInfo;
    }

    /**
     * パッケージ履歴を表示する。
     */
    public void execute() {
        
        try {
            // Runs before the login check so the selected package is captured even if the command
            // stops early.
            updateSelectedPackage();
            int startVersion = 0;
            int endVersion = 0;
            int historyCount = -1;
            ProjectHistoryInfo[] projectHistoryInfo = null;
    
            // Without a server client nothing can be queried; the progress display and busy state
            // are ended and a login message is shown.
            if (AppContext.lockManager.serverClient == null) {
                super.setProgressVisible(false);
                AppContext.application.endBusy();
                MessageDialogs.showMessage("app", "no_login.message");
                return;
            }
            // The client id is passed to both server calls as their project ID argument.
            String ID = AppContext.lockManager.serverClient.getClientId();
            historyCount = getHistoryCount(ID);
    
            // Zero means no entries, and -1 means getHistoryCount has already reported an error.
            if (historyCount == 0 || historyCount == -1) {
                return;
            }
    
            // Limits the request to the newest 50 versions: a count of 120 gives versions 70 to
            // 119, a count of 30 gives 0 to 29. A count of 1 leaves both bounds at 0, the single
            // entry.
            if (historyCount > 49) {
                startVersion = historyCount - 50;
                endVersion = historyCount - 1;
            } else if (historyCount <= 1) {
            } else {
                startVersion = 0;
                endVersion = historyCount - 1;
            }
           
            projectHistoryInfo = fetchHistoryEntries(ID, "-", "-",
                    startVersion, endVersion);
            if (projectHistoryInfo == null) {
                return;
            }
    
            JFrame frame = (JFrame) ((AppWindow)
                    AppContext.application.getMainWindow().getComponent()).unwrap();
            WorkspaceHistoryDialog historyDialog = new WorkspaceHistoryDialog(
                    frame, projectHistoryInfo, selectedPackage);
            historyDialog.setLocationRelativeTo(frame);
            // The progress display is hidden before the dialog is shown; setVisible returning here
            // implies the dialog is modal, and progress is shown again only when the user did not
            // cancel.
            super.setProgressVisible(false);
            historyDialog.setVisible(true);
    
            if (historyDialog.isCanceled()) {
                return;
            }
            super.setProgressVisible(true);
        } catch (Throwable e) {
            super.setProgressVisible(false);
            MessageDialogs.showException(e);
        } finally {
            // Runs on every exit path, including the early returns above, so the progress dialog
            // is always closed.
            super.closeProgressDialog();
        }
    }
}
