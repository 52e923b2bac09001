/*
 * Exposes one server-side project to the project views through PackageAccess: it lists the
 * project's models with their lock state and sends a release request for locks on chosen models.
 * getModelInfos asks the shared lock manager's project service for the models, then
 * applyOwnerNames turns each lock's user ID into a display name through lookupUserName, which
 * calls the same service once per locked entry. All server calls go through the static AppContext,
 * so this object keeps only the ProjectInfo it was built with. Caught server faults become dialogs
 * and an empty array or false result, and a remote NO_SESSION reply also resets the session and
 * the client connection.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DBException;
import unnamed.HadBeenLockedException;
import unnamed.LockInfo;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.NoMemberException;
import unnamed.NoProjectException;
import unnamed.NoSuchLockException;
import unnamed.NotEnoughPermissionException;
import unnamed.ProjectInfo;

/**
 * サーバのプロジェクトアクセスクラス
 */
public class ServerProjectAccess implements PackageAccess {

    /**
     * プロジェクト情報
     */
    private ProjectInfo model;

    /**
     * コンストラクタ
     * @param model プロジェクト情報
     */
    public ServerProjectAccess(ProjectInfo model) {
        this.model = model;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelInfo[] getModelInfos() {
        // Starts empty so that a caught failure still yields a zero-length array, and
        // applyOwnerNames then has nothing to walk.
        ModelInfo[] infos = new ModelInfo[0];
        boolean errFlag;
        do {
            errFlag = false;

            try {
                infos = AppContext.lockManager.projectService.getLocksFor(model);
            } catch (NoProjectException e) {
                MessageDialogs.showError("app", "NO such Project");
                infos = new ModelInfo[0];
            } catch (RemoteException e) {
                // The session state is the text after the first space of the remote message; for
                // example 'E NO_SESSION' yields 'NO_SESSION', while a message with no space at all
                // is reported as a plain connection failure.
                String force = e.getMessage();
                if (force.indexOf(" ") != -1) {
                    force = force.substring(force.indexOf(" ") + 1,
                                            force.length());
                    if (force.equals("NO_SESSION")) {
                        MessageDialogs.showError("app", "cannot_connect.message");
                        // On a lost session the service session, the status bar's connection
                        // display and the lock manager's client are all reset together.
                        AppContext.lockManager.projectService.setSession(null);
                        AppContext.application.getStatusPanel().updateConnectionState(false, "", "", "",
                                                        false);
                        AppContext.lockManager.setProjectServerClient((ProjectServerClient) null);
                    } else {
                        MessageDialogs.showError("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            }
        } while (errFlag);
        // Runs even after a caught failure, where the empty array makes it a no-op.
        applyOwnerNames(infos);
        return infos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProjectInfo getProjectInfo() {
        return model;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAdmin() {
        // Always reports administrator rights for a server project, whoever the user is.
        return true;
    }

    /**
     * サーバ名を返します
     * @return プロジェクトサーバ名
     */
    @Override
    public String getUserName() {
        String serverName = "";
        // Delegates to the project service's getUserName; the empty initial value is always
        // overwritten.
        serverName = AppContext.lockManager.projectService.getUserName();
        return serverName;
    }

    /**
     * ロックオーナーの名前を設定します
     * @param infos ロックの情報
     */
    private void applyOwnerNames(ModelInfo[] infos) {
        // Rewrites lock owners in place, so after this each lock's getUserId holds a display name
        // rather than an ID. Entries without a lock are skipped.
        for (int i = 0; i < infos.length; i++) {
            LockInfo lock = infos[i].getLockInfo();
            if (lock == null) {
                continue;
            }
            lock.setUserId(lookupUserName(lock.getUserId()));
        }
    }

    /**
     * ユーザIDからユーザ名を取得します.<BR>
     * @param userID ユーザID
     * @return 存在するユーザIDに一致するユーザ名を返します
     */
    private String lookupUserName(String userID) {
        String userName = "";
        // Without a project service there is nobody to ask, so the owner shows as an empty name.
        if (AppContext.lockManager.projectService == null) {
            return userName;
        }
        boolean errFlag;
        do {
            errFlag = false;

            try {
                // One server round trip per lock owner; a NoMemberException for the ID leaves the
                // name empty.
                userName = AppContext.lockManager.projectService.getProjectInfo(userID)
                .getName();
            } catch (NoMemberException e) {
                // ブランクのままでいいはず
            } catch (RemoteException e) {
                // Same session handling as in getModelInfos; after any remote failure the name
                // stays empty.
                String force = e.getMessage();
                if (force.indexOf(" ") != -1) {
                    force = force.substring(force.indexOf(" ") + 1,
                                            force.length());
                    if (force.equals("NO_SESSION")) {
                        MessageDialogs.showError("app", "cannot_connect.message");
                        AppContext.lockManager.projectService.setSession(null);
                        AppContext.application.getStatusPanel().updateConnectionState(false, "", "", "",
                                                        false);
                        AppContext.lockManager.setProjectServerClient((ProjectServerClient) null);
                    } else {
                        MessageDialogs.showError("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            }
        } while (errFlag);
        return userName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setLocks(Object[] selectedArtifacts, LockInfo[] locks) {
        // Sends the selected artifacts and lock records to the service's unlock call; on success
        // the info text is built from the same locks by ProjectLockDialog.lockMessage and true is
        // returned. Every caught failure shows a dialog and returns false.
        try {
            AppContext.lockManager.projectService.unlock(selectedArtifacts, locks);
            MessageDialogs.showInfo("app", ProjectLockDialog.lockMessage(locks));
            return true;
        } catch (NoSuchLockException e) {
            MessageDialogs.showError("app", "No Such Lock!");
            return false;
        } catch (HadBeenLockedException he) {
            // The fault reason is a leading word followed by space-separated model IDs; the first
            // word is dropped and the rest are matched against the selection to list affected
            // model names.
            String e_reason = he.getFaultReason();
            List l = new ArrayList();
            e_reason = e_reason.substring(e_reason.indexOf(" ") + 1, e_reason
            .length());
            String s2 = "";
            boolean overflow = false;
            // Only tokens that are followed by a space are taken; for example 'X id1 id2 ' gives
            // id1 and id2.
            while (e_reason.indexOf(" ") != -1) {
                s2 = e_reason.substring(0, e_reason.indexOf(" "));
                // The size check comes before the add, so at most 11 IDs are kept; meeting a 12th
                // token sets overflow, which appends 'more...' to the listed names.
                if (l.size() > 10) {
                    overflow = true;
                    break;
                }
                l.add(s2);
                e_reason = e_reason.substring(e_reason.indexOf(" ") + 1, e_reason.length());
            }

            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < l.size(); i++) {
                s2 = (String) l.get(i);
                // Each selected artifact is cast to ModelInfo, so selectedArtifacts must hold
                // ModelInfo objects; IDs with no match in the selection are dropped.
                for (int j = 0; j < selectedArtifacts.length; j++) {
                    if (((ModelInfo) selectedArtifacts[j]).getId().equals(
                                                                      s2)) {
                        buf.append(
                                   ((ModelInfo) selectedArtifacts[j]).getName() + "\n");
                        break;
                    }
                }
            }
            s2 = buf.toString();
            // If none of the IDs matched, no dialog is shown, though false is still returned.
            if (!s2.equals("")) {
                if (overflow) {
                    s2 = s2 + "more...";
                }
                MessageDialogs.showError("app", "package_be_lock_all.message",
                        "\n" + s2);
            }
            return false;
        } catch (NeedReBootFault e) {
            // The reason text after the first space picks the message: OUT_OF_MEMORY and
            // NO_LICENCE get specific fatal dialogs, anything else or a reason without a space
            // gets the generic reboot dialog.
            String s = e.getFaultReason();
            if (s.indexOf(" ") != -1) {
                s = s.substring(s.indexOf(" ") + 1, s.length());
                if (s.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showFatalError("app",
                            "server_need_reboot_out_of_memory_error.message");
                } else if (s.equals("NO_LICENCE")) {
                    MessageDialogs.showFatalError("app", "no_server_license.message");
                } else {
                    MessageDialogs.showFatalError("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showFatalError("app", "need_reboot.message");
            }
            return false;
        } catch (DBException ex) {
            MessageDialogs.showError("app", "db_error.message");
            return false;
        } catch (NotEnoughPermissionException ah) {
            // Parsed exactly like the locked-by-others case above, but the listed names are the
            // models the user lacks permission for.
            String e_reason = ah.getFaultReason();
            List l = new ArrayList();
            e_reason = e_reason.substring(e_reason.indexOf(" ") + 1, e_reason
            .length());
            String s2 = "";
            boolean overflow = false;
            while (e_reason.indexOf(" ") != -1) {
                s2 = e_reason.substring(0, e_reason.indexOf(" "));
                if (l.size() > 10) {
                    overflow = true;
                    break;
                }
                l.add(s2);
                e_reason = e_reason.substring(e_reason.indexOf(" ") + 1, e_reason.length());
            }

            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < l.size(); i++) {
                s2 = (String) l.get(i);
                for (int j = 0; j < selectedArtifacts.length; j++) {
                    if (((ModelInfo) selectedArtifacts[j]).getId().equals(
                                                                      s2)) {
                        buf.append(
                                   ((ModelInfo) selectedArtifacts[j]).getName() + "\n");
                        break;
                    }
                }
            }
            s2 = buf.toString();
            if (!s2.equals("")) {
                if (overflow) {
                    s2 = s2 + "more...";
                }
                MessageDialogs.showError("app", "no_enough_permission_to_lock.message",
                        "\n" + s2);
            }
            return false;
        } catch (RemoteException e) {
            // Same handling of session loss as getModelInfos: on "NO_SESSION" the client is
            // cleared.
            String force = e.getMessage();
            if (force.indexOf(" ") != -1) {
                force = force.substring(force.indexOf(" ") + 1,
                                        force.length());
                if (force.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    AppContext.lockManager.projectService.setSession(null);
                    AppContext.application.getStatusPanel().updateConnectionState(false, "", "", "",
                                                    false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
        }
        // Reached only after the RemoteException handler, since every other path returns inside
        // the try or its catches.
        return false;
    }
}
