/*
 * Runs the administrator's session for managing projects, users and groups on the project server.
 * execute first requires a project service and no project server client, and offers to close any
 * open project. It then loops: the three load methods refill projectNames, groups and users, a
 * UserProjectManagerDialog is built from them, and its result code selects addProject,
 * deleteGroup, deleteUser or backup before the lists are fetched again. Each server failure
 * becomes a message dialog; a RemoteException whose text after the first space is NO_SESSION also
 * clears the session, shows the diagram as disconnected and drops the project server client.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.view.UserProjectManagerDialog;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;

import java.awt.Frame;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.ComponentUtil;
import unnamed.DBException;
import unnamed.DuplicateProjectException;
import unnamed.GroupInfo;
import unnamed.NeedReBootFault;
import unnamed.NoAccountException;
import unnamed.NoGroupFault;
import unnamed.TraceLogger;
import unnamed.User;

/**
 * Each sub-command is run through callCommand, and its outcome is read back from the command
 * object afterwards with getErrorKey, getError or getException.
 */
public class AdminCommand extends AbstractCommand {
    private static final Logger logger =
    LoggerFactory.getLogger(AdminCommand.class);

    /**
     * Project names from the last fetch. They stay null, or keep the earlier list, when the
     * project service is missing, because loadProjectNames then only warns.
     */
    private String[] projectNames = null;
    /**
     * Groups sorted by name by loadGroups; handed to the dialog and replaced on every pass of the
     * loop.
     */
    private GroupInfo[] groups = null;

    /**
     * Users sorted by name by loadUsers; null when the server returned null.
     */
    private User[] users = null;
    /**
     * Static, so all instances write their begin and end entries through the same class logger;
     * addProject brackets its open and close steps with it.
     */
    private static final TraceLogger traceLogger =
                                        new TraceLogger(logger);

    /**
     * Returns early with a message when either guard fails, or silently when the user declines the
     * close prompt. Otherwise the dialog is shown again until it returns result 1, adding a
     * project fails, or one of the lists cannot be loaded.
     */
    @Override
    public void execute() {
        // 管理者としてログインしていなければ処理しない。
        if (AppContext.lockManager.projectService == null) {
            MessageDialogs.showError("app", "no_admin_login.message"); //NOI18N
            return;
        }
        // プロジェクトを管理できない状態であれば処理しない。
        if (AppContext.lockManager.serverClient != null) {
            MessageDialogs.showError("app", "cannot_manage_project.message"); //NOI18N
            return;
        }

        // Only prompts when a project is open; with none open, the management dialog appears
        // directly.
        if (AppContext.ProjectHolder.getCurrentProject() != null) {
            //プロジェクト編集管理の起動の前に、今編集されているプロジェクトを閉じるかどうかを確認する。
            int result = MessageDialogs.showConfirm("app", "confirm_manage_project_close.message"); //NOI18N
            // Only a result of 0 counts as OK; every other value returns without showing the
            // management dialog.
            if (result == 0) {
                //ＯＫだったら、構築されているプロジェクトを閉じる
                ClosePrjSeqCommand command = new ClosePrjSeqCommand();
                // The close finishes before any list is loaded.
                callCommand(command, 1);
            } else {
                //キャンセルだったら、プロジェクト編集管理の起動を中止する。
                return;
            }
        }

        //プロジェクト・ユーザ・グループ管理ダイアログを表示する。
        Frame frame = ((AppWindow)AppContext.application.getDiagramInterface().getComponent()).getFrame();
        // Called on the diagram component before the dialog is shown; this is the same component
        // whose frame becomes the dialog's parent.
        ComponentUtil.finishEditing(
                AppContext.application.getDiagramInterface().getComponent());
        // Null on the first pass. Afterwards it holds the tab type the user last had selected, and
        // the rebuilt dialog is handed that tab again.
        String tabKey = null;
        boolean showDialog = true;
        // The loop ends when the dialog returns 1, when addProject returns false, or when a load
        // fails and the method returns. Any other result, including codes with no branch below,
        // reopens the dialog.
        while (showDialog) {
            // Lists are reloaded on every pass, so a project just added or a group or user just
            // deleted shows up. loadProjectNames and loadUsers still return true when the service
            // is missing, while loadGroups returns false and ends the command.
            if (!loadProjectNames()) {
                return;
            }
            if (!loadGroups()) {
                return;
            }
            if (!loadUsers()) {
                return;
            }

            // The dialog receives the field arrays as they stand after the three loads, with users
            // and groups already sorted by name.
            UserProjectManagerDialog dlg = new UserProjectManagerDialog(frame,
                    projectNames,
                    groups,
                    users,
                    tabKey);
            // Fixed size of 600 by 300, centred over the main frame.
            dlg.setSize(600, 300);
            dlg.setLocationRelativeTo(frame);
            dlg.setVisible(true);

            // ダイアログの結果に応じて処理を行う
            if (dlg.getResult() == 1) {
                showDialog = false;
            } else if (dlg.getResult() == 3) {
                // A false result ends the whole session rather than reopening the dialog. This
                // happens when no project was given, the open failed or the upload raised an
                // error.
                if (!addProject(dlg)) {
                    showDialog = false;
                }
            } else if (dlg.getResult() == 9) {
                deleteGroup(dlg.getSelectedGroup());
            } else if (dlg.getResult() == 6) {
                deleteUser(dlg.getSelectedUser());
            } else if (dlg.getResult() == 11) {
                backup();
            }
            // Read after the action, so the next dialog opens on the same tab even after a delete
            // or a backup.
            tabKey = dlg.getSelectedType();
        }
    }

    /**
     * Returns false on any caught failure, which makes execute return. It returns true both after
     * a successful fetch and when the service is missing; in that case it only shows a warning and
     * projectNames keeps its previous value. The final Throwable catch ends the command with an
     * exception dialog instead of letting unexpected errors propagate.
     */
    private boolean loadProjectNames() {
        try {
            if (AppContext.lockManager.projectService != null) {
                projectNames = AppContext.lockManager.projectService.getProjectNames();
            } else {
                MessageDialogs.showWarning("app", "cannot_connect.message"); //NOI18N
            }

            return true;
        } catch (NeedReBootFault fault) {
            String faultReason = fault.getFaultReason();
            // The reason is split at its first space, and the remainder chooses the message. For a
            // reason such as "E OUT_OF_MEMORY", the remainder OUT_OF_MEMORY selects the
            // out-of-memory reboot warning. A reason with no space gets the generic reboot
            // warning.
            if (faultReason.indexOf(" ") != -1) {
                String reason = faultReason.substring(faultReason.indexOf(" ") + 1, faultReason.length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message"); //NOI18N
                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message"); //NOI18N
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
            }

            return false;
        } catch (DBException fault) {
            // A database failure while listing projects gets only the generic database error; no
            // reason text is examined here.
            MessageDialogs.showError("app", "db_error.message"); //NOI18N
            return false;
        } catch (RemoteException e) {
            String message = e.getMessage();
            // The exception message is split the same way. Only a remainder of exactly NO_SESSION
            // resets the connection; any other remainder, or a message with no space, shows the
            // generic connect failure.
            if (message.indexOf(" ") != -1) {
                String errorCode = message.substring(message.indexOf(" ") + 1, message.length());
                if (errorCode.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message"); //NOI18N
                    // The three resets clear the service session, show the diagram as disconnected
                    // with empty labels, and drop the project server client.
                    AppContext.lockManager.projectService.setSession(null);
                    AppContext.application.getDiagramInterface()
                                       .setConnectionState(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
            }

            return false;
        } catch (Throwable ex) {
            MessageDialogs.showException(ex);
            return false;
        }
    }

    /**
     * Fetches the connected users and sorts them by name. Only NeedReBootFault and RemoteException
     * are caught. When the service is missing it warns, still sorts whatever users already held,
     * and returns true.
     */
    private boolean loadUsers() {
        try {
            if (AppContext.lockManager.projectService != null) {
                users = AppContext.lockManager.projectService.getConnectedUsers();
            } else {
                MessageDialogs.showWarning("app", "cannot_connect.message"); //NOI18N
            }
        } catch (NeedReBootFault fault) {
            String faultReason = fault.getFaultReason();
            if (faultReason.indexOf(" ") != -1) {
                String reason = faultReason.substring(faultReason.indexOf(" ") + 1, faultReason.length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message"); //NOI18N
                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message"); //NOI18N
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
            }

            return false;
        } catch (RemoteException e) {
            String message = e.getMessage();
            if (message.indexOf(" ") != -1) {
                String errorCode = message.substring(message.indexOf(" ") + 1, message.length());
                if (errorCode.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message"); //NOI18N
                    AppContext.lockManager.projectService.setSession(null);
                    AppContext.application.getDiagramInterface()
                                       .setConnectionState(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
            }

            return false;
        }

        // ユーザ名の順に並べ替える
        User[] usersTmp = null;
        // Sorting goes through the names. The names are sorted, then for each name in order the
        // first user with an equal name is copied into the next slot. For users named carol, alice
        // and bob, the result is alice, bob, carol. The nested scan makes up to users.length
        // squared name comparisons.
        if (users != null) {
            String[] userNames = new String[users.length];
            for (int c = 0; c < users.length; c++) {
                userNames[c] = users[c].getName();
            }

            Arrays.sort(userNames);

            // The sorted array has the same length as the fetched one.
            usersTmp = new User[users.length];
            int count = 0;
            for (int i = 0; i < userNames.length; i++) {
                for (int j = 0; j < users.length; j++) {
                    if (userNames[i].equals(users[j].getName())) {
                        usersTmp[count] = users[j];
                        count++;

                        break;
                    }
                }
            }
        }
        // Replaces users with the sorted copy; a null fetch result leaves users null.
        users = usersTmp;

        return true;
    }

    /**
     * Unlike the other loaders, it returns false when the service is missing, so execute stops
     * before showing the dialog.
     */
    private boolean loadGroups() {
        try {
            if (AppContext.lockManager.projectService == null) {
                MessageDialogs.showWarning("app", "cannot_connect.message"); //NOI18N

                return false;
            }

            // Groups come from getServerInfos and are sorted below the same way as the users.
            groups = AppContext.lockManager.projectService.getServerInfos();
        } catch (NeedReBootFault fault) {
            String faultReason = fault.getFaultReason();
            if (faultReason.indexOf(" ") != -1) {
                String reason = faultReason.substring(faultReason.indexOf(" ") + 1, faultReason.length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message"); //NOI18N
                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message"); //NOI18N
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
            }

            return false;
        } catch (RemoteException e) {
            String message = e.getMessage();
            if (message.indexOf(" ") != -1) {
                String errorCode = message.substring(message.indexOf(" ") + 1, message.length());
                if (errorCode.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message"); //NOI18N
                    AppContext.lockManager.projectService.setSession(null);
                    AppContext.application.getDiagramInterface()
                                       .setConnectionState(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
            }

            return false;
        }

        // グループ名の順に並べ替える
        GroupInfo[] groupsTmp = null;
        // The names are sorted and each is matched to the first group with that name. For example,
        // groups named dev and admin become admin, dev. A null result from the server leaves
        // groups null.
        if (groups != null) {
            String[] groupNames = new String[groups.length];
            for (int c = 0; c < groups.length; c++) {
                groupNames[c] = groups[c].getName();
            }

            Arrays.sort(groupNames);
            groupsTmp = new GroupInfo[groups.length];
            int count = 0;
            for (int i = 0; i < groupNames.length; i++) {
                for (int j = 0; j < groups.length; j++) {
                    if (groupNames[i].equals(groups[j].getName())) {
                        groupsTmp[count] = groups[j];
                        count++;

                        break;
                    }
                }
            }
        }
        groups = groupsTmp;

        return true;
    }

    /**
     * Opens the chosen file as a server-bound project, uploads it under the new name, then always
     * closes it again. It returns true only when the upload raised nothing. A null addedProject
     * means the user gave no project, so it returns false.
     */
    private boolean addProject(UserProjectManagerDialog dlg) {
        // A null addedProject returns before any command runs, so nothing is opened or closed.
        if (dlg.addedProject == null) {
            return false;
        }

        // The name on the server comes from getProjectName, and the local file to open comes from
        // getFileName.
        String projectName = dlg.addedProject.getProjectName();
        String fileName = dlg.addedProject.getFileName();
        String encoding = dlg.addedProject.getEncoding();

        //サーバからプロジェクトをロードする。
        //トレースログ用
        traceLogger.begin("[client]" + "OpenPrjCommand()");

        // The loading flag is set only around the open command and is cleared right after it,
        // before its error key is checked.
        AppContext.setProjectLoading(true);

        // プロジェクトをオープンする
        OpenPrjWSCommand opwscommand = new OpenPrjWSCommand();
        // The file name is the open command's argument. The command runs inline with no progress
        // display and no error dialog of its own, so this method reports open failures itself from
        // getErrorKey.
        opwscommand.setArgumentString(fileName);
        opwscommand.setRunInline(true);
        opwscommand.setProgressVisible(false);
        opwscommand.setShowErrorDialog(false);
        callCommand(opwscommand, 1);

        //トレースログ用
        traceLogger.end("[client]" + "OpenPrjCommand()");

        AppContext.setProjectLoading(false);

        //Openに失敗した場合はここで終了。
        String errorCode = opwscommand.getErrorKey();
        Throwable throwable = null;
        if (errorCode.equals("java.lang.OutOfMemoryError")) {
            MessageDialogs.showError("app", "out_of_memory_error.message"); //NOI18N

            return false;
        } else if (!errorCode.equals("")) {
            MessageDialogs.showError("app", "tell_open_fail.message"); //NOI18N

            return false;
        }

        // サーバにプロジェクトを追加する
        AddNewProjectWSCommand addNewProjectWSCommand = new AddNewProjectWSCommand();
        // The project is uploaded under the name entered in the dialog, not under the file name.
        addNewProjectWSCommand.setProjectName(projectName);
        callCommand(addNewProjectWSCommand, 1);

        // The add outcome is captured before the close runs; a null error means the upload raised
        // nothing.
        throwable = addNewProjectWSCommand.getError();

        // プロジェクトを閉じる
        //トレースログ用
        traceLogger.begin("[client]" + "ClosePrjSeqCommand()");

        // The close runs whatever the add outcome, so after a successful open the project is
        // closed again before any message is shown.
        callCommand(new ClosePrjSeqCommand(), 1);

        //トレースログ用
        traceLogger.end("[client]" + "ClosePrjSeqCommand()");

        // 追加に失敗した場合はメッセージを表示する
        if ((throwable instanceof Exception) && ((Exception)throwable).toString()
                                                                      .equals("java.lang.Exception: ContainReadOnly")) {
            // Matched through toString, which begins with the class name. So only a plain
            // java.lang.Exception with the message ContainReadOnly takes this branch; subclasses
            // print their own class name and fall through to the later checks.
            MessageDialogs.showError("app", "can_not_add_collaboration_read_only.message"); //NOI18N

            return false;
        } else if (throwable instanceof SocketException) {
            MessageDialogs.showError("app", "socket_error.message"); //NOI18N

            return false;
        } else if (throwable instanceof DuplicateProjectException) {
            MessageDialogs.showError("app", "cannot_add_project_same_project.message"); //NOI18N

            return false;
        } else if (throwable instanceof NeedReBootFault) {
            // Same reason split as in the loaders: the text after the first space picks the
            // out-of-memory, licence or generic reboot warning.
            String faultReason = ((NeedReBootFault)throwable).getFaultReason();
            if (faultReason.indexOf(" ") != -1) {
                String reason = faultReason.substring(faultReason.indexOf(" ") + 1, faultReason.length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message"); //NOI18N
                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message"); //NOI18N
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
            }

            return false;
        } else if (throwable instanceof DBException) {
            // The database reason is split at its first space. OUT_OF_MEMORY, PRE_READ and
            // INVALID_XML_CHARACTER each get a specific server error, and anything else gets the
            // generic database error.
            String faultReason = ((DBException)throwable).getFaultReason();
            if (faultReason.indexOf(" ") != -1) {
                String reason = faultReason.substring(faultReason.indexOf(" ") + 1, faultReason.length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showError("app", "server_out_of_memory_error.message"); //NOI18N
                } else if (reason.equals("PRE_READ")) {
                    MessageDialogs.showError("app", "server_preread_error.message"); //NOI18N
                } else if (reason.equals("INVALID_XML_CHARACTER")) {
                    MessageDialogs.showError("app", "server_invalid_xml_charater.message"); //NOI18N
                } else {
                    MessageDialogs.showError("app", "db_error.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "db_error.message"); //NOI18N
            }

            return false;
        } else if (throwable instanceof RemoteException) {
            String message = throwable.getMessage();
            // Unlike the other handlers, this one checks for a null message and falls back to the
            // generic connect failure.
            if (message != null) {
                if (message.indexOf(" ") != -1) {
                    String exceptionCode = message.substring(message.indexOf(" ") +
                            1, message.length());
                    if (exceptionCode.equals("NO_SESSION")) {
                        MessageDialogs.showError("app", "cannot_connect.message"); //NOI18N
                        AppContext.lockManager.projectService.setSession(null);
                        AppContext.application.getDiagramInterface()
                                           .setConnectionState(false, "", "", "", false);
                        AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
                    } else {
                        MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                    }
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
            }

            return false;
        } else if (throwable instanceof Throwable) {
            // Any other non-null error is shown as an exception dialog.
            MessageDialogs.showException(throwable);

            return false;
        } else {
            // instanceof Throwable is false only for null, so reaching this branch means the add
            // raised nothing and the dialog loop continues.
            MessageDialogs.showInformation("app", "add_project.message"); //NOI18N

            return true;
        }
    }

    /**
     * ユーザを削除します。
     * @param user 削除対象のユーザ
     */
    private void deleteUser(User user) {
        // The user is removed by a command whose failure is read back afterwards with
        // getException.
        RemoveUserWSCommand command = new RemoveUserWSCommand(user);
        callCommand(command, 1);

        // コマンド実行に失敗した場合、メッセージを表示
        Throwable throwable = command.getException();
        // Errors are matched by type, and a null error shows the success notice. A non-null error
        // of a type not listed here shows no message at all.
        if (throwable instanceof NoAccountException) {
            MessageDialogs.showError("app", "cannot_delete_user_for_deleted.message"); //NOI18N
        } else if (throwable instanceof NeedReBootFault) {
            // The reason text after the first space picks the out-of-memory, licence or generic
            // reboot warning, as in the loaders.
            String faultReason = ((NeedReBootFault)throwable).getFaultReason();
            if (faultReason.indexOf(" ") != -1) {
                String reason = faultReason.substring(faultReason.indexOf(" ") + 1, faultReason.length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message"); //NOI18N
                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message"); //NOI18N
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
            }
        } else if (throwable instanceof DBException) {
            MessageDialogs.showError("app", "db_error.message"); //NOI18N
        } else if (throwable instanceof RemoteException) {
            String message = throwable.getMessage();
            // The message is split at its first space; a remainder of NO_SESSION resets the
            // connection as in the loaders.
            if (message.indexOf(" ") != -1) {
                String errorCode = message.substring(message.indexOf(" ") + 1, message.length());
                if (errorCode.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message"); //NOI18N
                    AppContext.lockManager.projectService.setSession(null);
                    AppContext.application.getDiagramInterface()
                                       .setConnectionState(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
            }
        } else if (throwable == null) {
            MessageDialogs.showInformation("app", "delete_user.message"); //NOI18N
        }
    }

    /**
     * グループを削除します。
     * @param group 削除対象のグループ
     */
    private void deleteGroup(GroupInfo group) {
        // Follows the same pattern as deleteUser, but for a group. NoGroupFault gets its own
        // error, and the fault and connection types are handled the same way. An unlisted error
        // type shows nothing, and null shows the deletion notice.
        RemoveGroupWSCommand command = new RemoveGroupWSCommand(group);
        callCommand(command, 1);

        // コマンドの実行に失敗した場合、メッセージを表示する
        Throwable throwable = command.getException();
        if (throwable instanceof NoGroupFault) {
            MessageDialogs.showError("app", "can'tDeleteGroupForDeleted"); //NOI18N
        } else if (throwable instanceof NeedReBootFault) {
            String faultReason = ((NeedReBootFault)throwable).getFaultReason();
            if (faultReason.indexOf(" ") != -1) {
                String reason = faultReason.substring(faultReason.indexOf(" ") + 1, faultReason.length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message"); //NOI18N
                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message"); //NOI18N
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message"); //NOI18N
            }
        } else if (throwable instanceof DBException) {
            MessageDialogs.showError("app", "db_error.message"); //NOI18N
        } else if (throwable instanceof RemoteException) {
            String message = throwable.getMessage();
            if (message.indexOf(" ") != -1) {
                String errorCode = message.substring(message.indexOf(" ") + 1, message.length());
                if (errorCode.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message"); //NOI18N
                    AppContext.lockManager.projectService.setSession(null);
                    AppContext.application.getDiagramInterface()
                                       .setConnectionState(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
            }
        } else if (throwable == null) {
            MessageDialogs.showInformation("app", "delete_group.message"); //NOI18N
        }
    }

    /**
     * データベースをバックアップします。
     */
    private void backup() {
        try {
            // The backup consists of the refreshProject call; success is reported only if it
            // returns without throwing.
            if (AppContext.lockManager.projectService != null) {
                AppContext.lockManager.projectService.refreshProject();
                MessageDialogs.showInformation("app", "backup_success.message"); //NOI18N
            } else {
                MessageDialogs.showWarning("app", "cannot_connect.message"); //NOI18N
            }
        } catch (DBException e) {
            MessageDialogs.showError("app", "backup_fail.message");
        } catch (NeedReBootFault e) {
            // Here a reboot fault gets one backup-specific message, and its reason text is not
            // examined.
            MessageDialogs.showError("app", "backup_fail_need_reboot.message"); //NOI18N
        } catch (RemoteException e) {
            String message = e.getMessage();
            if (message.indexOf(" ") != -1) {
                String errorCode = message.substring(message.indexOf(" ") + 1, message.length());
                if (errorCode.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message"); //NOI18N
                    AppContext.lockManager.projectService.setSession(null);
                    AppContext.application.getDiagramInterface()
                                       .setConnectionState(false, "", "", "", false);
                    AppContext.lockManager.setProjectServerClient((ProjectServerClient)null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message"); //NOI18N
            }
        } catch (Throwable throwable) {
            // Any other failure, including unchecked ones, is shown as an exception. Because
            // backup returns normally, execute then reloads the lists and reopens the dialog.
            MessageDialogs.showException(throwable);
        }
    }
}
