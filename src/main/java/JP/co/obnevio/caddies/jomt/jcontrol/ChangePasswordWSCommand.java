/*
 * Lets the logged-in user edit their own account on the server: it finds the user's session, shows
 * the edit dialog, checks the input and sends the name, password and groups back. Server faults
 * are decoded from the text after the first space of the fault reason or exception message. A lost
 * session clears the client id, user name, connection status and server client held by
 * LockManager. The progress display is hidden while a dialog is up, and the finally block of
 * execute closes it in every case.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.view.UserSelectionDialog;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.awt.Frame;
import java.rmi.RemoteException;

import unnamed.AppWindow;
import unnamed.DBException;
import unnamed.DuplicateUserException;
import unnamed.Member;
import unnamed.NeedReBootFault;
import unnamed.NoAccountException;
import unnamed.NoGroupFault;
import unnamed.User;

/**
 * パスワードの変更を実行する{@link ServerLongCommand}の実装クラス。<br>
 */
public class ChangePasswordWSCommand extends ServerLongCommand {
	/**
	 * コマンドを実行します。<br>
	 * ログインユーザの編集ダイアログを表示し、入力がすべて揃っていてパスワードが一致する場合に
	 * サーバ上のユーザ情報を変更します。
	 */
	@Override
	public void execute() {
		try {
			User _member = null;
			User[] _users = null;

			try {
				// The text after the first space of a NeedReBootFault reason picks the message:
				// exactly OUT_OF_MEMORY or NO_LICENCE get their own critical errors. A reason with
				// no space, or with any other remainder, shows the generic reboot message.
				_users = LockManager.serverClient.listSessions();
			} catch (NeedReBootFault e) {
				super.setProgressVisible(false);
				String reason = e.getFaultReason();
				if (reason.indexOf(" ") != -1) {
					String _keyword = "OUT_OF_MEMORY";
					String _subString = reason.substring(reason.indexOf(" ") + 1,
									reason.length());
					if (_subString.equals(_keyword)) {
						MessageDialogs.showCriticalError("app",
								"server_need_reboot_out_of_memory_error.message");
						return;
					}
					_keyword = "NO_LICENCE";
					_subString = reason.substring(reason.indexOf(" ") + 1, reason
							.length());
					if (_subString.equals(_keyword)) {
						MessageDialogs.showCriticalError("app", "no_server_license.message");
						return;
					}
					MessageDialogs.showCriticalError("app", "need_reboot.message");
					return;
				}
				MessageDialogs.showCriticalError("app", "need_reboot.message");
				return;
			} catch (RemoteException e) {
				// Only a message whose text after the first space is exactly NO_SESSION counts as
				// a lost session and disconnects the client; every other remote failure only warns
				// and returns.
				super.setProgressVisible(false);
				String exceptionString = e.getMessage();
				if (exceptionString.indexOf(" ") != -1) {
					String _keyword = "NO_SESSION";
					String _subString = exceptionString.substring(exceptionString
							.indexOf(" ") + 1, exceptionString.length());
					if (_subString.equals(_keyword)) {
						MessageDialogs.showWarning("app", "cannot_connect.message");

						// 接続していたクライアントIDとユーザ名をクリア
						LockManager.serverClient
								.setClientId(null);
						LockManager.serverClient
								.setUserName(null);
						AppContext.application.updateConnectionStatus(false, "", "", "",
								false);

						LockManager.setServerClient(null);
						LockManager.connected = false;

						return;
					}
					MessageDialogs.showWarning("app", "fail_to_connect.message");
					return;
				}
				MessageDialogs.showWarning("app", "fail_to_connect.message");
				return;
			}

			// ログインユーザ名から接続ユーザを特定
			String _loginname = AppContext.ResourceLookup
					.getProperty("ws.login.user_name");
			// The session whose id equals the configured login user name is used; with no match,
			// the user is treated as disconnected below.
			for (int i = 0; i < _users.length; i++) {
				if (_loginname.equals(_users[i].getId())) {
					_member = _users[i];
					break;
				}
			}

			if (_member == null) {
				super.setProgressVisible(false);
				MessageDialogs.showWarning("app", "cannot_connect.message");

				// 接続していたクライアントIDとユーザ名をクリア
				LockManager.serverClient.setClientId(null);
				LockManager.serverClient.setUserName(null);
				AppContext.application.updateConnectionStatus(false, "", "", "", false);

				LockManager.setServerClient(null);
				LockManager.connected = false;

				return;
			}

			Frame _parent = (Frame) ((AppWindow) AppContext.application
					.getComponent()).getWindow();
			UserSelectionDialog _dlg = new UserSelectionDialog(_parent,
					_member, "EDIT", false);
			_dlg.setSize(400, 150);
			_dlg.setLocationRelativeTo(_parent);

			String _password = "";
			String _repassword = "";
			String _name = "";

			// 入力が妥当になるまでダイアログを表示し直す
			while (true) {
				// The result is preset to 2 before each showing, so a dialog closed without a
				// choice reads as a cancel.
				_dlg.setResult(2);

				// The progress display is hidden while the dialog is shown and made visible again
				// once it returns.
				super.setProgressVisible(false);
				_dlg.setVisible(true);

				int _tmpStatus = _dlg.getResult();

				super.setProgressVisible(true);

				// Result 2 ends the loop. Result 3 brings the dialog back even after a successful
				// update, while any other result stops after one valid update; invalid input
				// always loops back.
				if (_tmpStatus == 2) {
					break; // キャンセルの場合はループを抜ける
				}

				_name = _dlg.getUserName();
				_password = _dlg.getPassword();
				_repassword = _dlg.getRepassword();
				// Groups are fetched again on every pass; a null result means the fetch failed and
				// was already reported, so the loop stops.
				String[] _groups = getGroupNames(_member);
				if (_groups == null) {
					super.setProgressVisible(false);
					break;
				}
				if (validatePasswordInput(_name, _password, _repassword)) {
					// Only a password edited in the dialog is run through PasswordEncoder;
					// otherwise the password field's value is sent unchanged.
					if (_dlg.isPasswordChanged()) {
						updateUser(_member, _name, PasswordEncoder.encode(_password), _groups);
					}
					else {
						updateUser(_member, _name, _password, _groups);
					}
					if (_tmpStatus != 3) {
						break;
					}
				}
			}

		} catch (Throwable t) {
			// Any unexpected exception or error is shown as an exception dialog.
			super.setProgressVisible(false);
			MessageDialogs.showException(t);
		} finally {
			super.closeProgressDialog();
		}
	}

	/**
	 * ユーザの所属するグループ名の配列を返します。
	 * 
	 * @param _member
	 *            対象のユーザ
	 * @return ユーザの所属するグループ名の配列
	 */
	private String[] getGroupNames(User _member) {
		// Role names are fetched first and then resolved to member records; each record's name
		// becomes one entry, so a user with no roles gets an empty array.
		String[] groups = fetchUserGroups(_member);
		if (groups == null) {
			// The roles could not be fetched, so no group names are returned.
			return null;
		}

		Object[] _objectArray = null;
		if (LockManager.projectService != null) {
			_objectArray = LockManager.projectService
					.getMemberInfos(groups);
		}
		else {
			_objectArray = LockManager.serverClient
					.getUsersByName(groups);
		}
		String[] _groupnames = new String[_objectArray.length];
		for (int i = 0; i < _objectArray.length; i++) {
			_groupnames[i] = ((Member) _objectArray[i]).getName();
		}
		return _groupnames;
	}

	/**
	 * ユーザの所属しているグループ名配列を取得します。
	 * 
	 * @param _member
	 *            対象のユーザ
	 * @return ユーザの所属しているグループ名配列
	 */
	private String[] fetchUserGroups(User _member) {
		// On any caught failure this returns null, so the caller stops rather than going on
		// with no groups.
		String[] _groups = null;
		try {
			// The project service is used when one is set, and the server client otherwise;
			// getGroupNames makes the same choice.
			if (LockManager.projectService != null) {
				_groups = LockManager.projectService
						.getRoleNames(_member.getId());
			}
			else {
				_groups = LockManager.serverClient
						.getRoles(_member.getId());
			}
			if (_groups == null) {
				// With no groups, an empty array is used instead of null.
				_groups = new String[0];
			}
		} catch (NoAccountException e) {
			// A missing account shows a warning; _groups is still null here, so the caller's loop
			// stops.
			MessageDialogs.showWarning("app", "no_such_user.message");
		} catch (RemoteException e) {
			// On NO_SESSION, the project-service session or the server client is torn down,
			// whichever is in use; any other remote failure only warns.
			String exceptionString = e.getMessage();
			if (exceptionString.indexOf(" ") != -1) {
				String _keyword = "NO_SESSION";
				String _subString = exceptionString.substring(exceptionString
						.indexOf(" ") + 1, exceptionString.length());
				if (_subString.equals(_keyword)) {
					MessageDialogs.showWarning("app", "cannot_connect.message");

					if (LockManager.projectService != null) {
						// 接続していたクライアントIDをクリア
						LockManager.projectService
								.setSession(null);
						AppContext.application.updateConnectionStatus(false, "", "", "",
								false);
						LockManager
								.setProjectServerClient(null);
					}
					else {
						// 接続していたクライアントIDとユーザ名をクリア
						LockManager.serverClient
								.setClientId(null);
						LockManager.serverClient
								.setUserName(null);
						AppContext.application.updateConnectionStatus(false, "", "", "",
								false);
						LockManager.setServerClient(null);
						LockManager.connected = false;
					}
					return _groups;
				}
				MessageDialogs.showWarning("app", "fail_to_connect.message");
				return _groups;
			}
			MessageDialogs.showWarning("app", "fail_to_connect.message");
			return _groups;
		}
		return _groups;
	}

	/**
	 * ユーザの編集を行います。
	 * 
	 * @param _member
	 *            対象のユーザ
	 * @param _name
	 *            ユーザ名入力ボックスの値
	 * @param _password
	 *            パスワード入力ボックスの値
	 * @param _groups
	 *            ユーザの所属するグループ名
	 */
	private void updateUser(User _member, String _name,
			String _password, String[] _groups) {
		try {
			// setPermissions receives the user id and the new name, password and group names; each
			// failure below shows its own message and returns before the success notice.
			LockManager.serverClient
					.setPermissions(_member.getId(), _name,
							_password, _groups);
		} catch (NoAccountException e) {
			super.setProgressVisible(false);
			MessageDialogs.showWarning("app", "cannot_edit_user_no_group.message");
			return;
		} catch (NoGroupFault e) {
			super.setProgressVisible(false);
			MessageDialogs.showWarning("app", "cannot_edit_user_for_deleted.message");
			return;
		} catch (DuplicateUserException e) {
			super.setProgressVisible(false);
			MessageDialogs.showWarning("app", "cannot_edit_to_double_user.message");
			return;
		} catch (NeedReBootFault e) {
			super.setProgressVisible(false);
			// The reboot reason is decoded by its text after the first space, exactly as in
			// execute.
			String reason = e.getFaultReason();
			if (reason.indexOf(" ") != -1) {
				String _keyword = "OUT_OF_MEMORY";
				String _subString = reason.substring(reason.indexOf(" ") + 1,
								reason.length());
				if (_subString.equals(_keyword)) {
					MessageDialogs.showCriticalError("app",
							"server_need_reboot_out_of_memory_error.message");
					return;
				}
				_keyword = "NO_LICENCE";
				_subString = reason
						.substring(reason.indexOf(" ") + 1, reason.length());
				if (_subString.equals(_keyword)) {
					MessageDialogs.showCriticalError("app", "no_server_license.message");
					return;
				}
				MessageDialogs.showCriticalError("app", "need_reboot.message");
				return;
			}
			MessageDialogs.showCriticalError("app", "need_reboot.message");
			return;
		} catch (DBException e) {
			super.setProgressVisible(false);
			MessageDialogs.showWarning("app", "db_error.message");
			return;
		} catch (RemoteException e) {
			super.setProgressVisible(false);
			String exceptionString = e.getMessage();
			if (exceptionString.indexOf(" ") != -1) {
				String _keyword = "NO_SESSION";
				String _subString = exceptionString.substring(exceptionString
						.indexOf(" ") + 1, exceptionString.length());
				if (_subString.equals(_keyword)) {
					MessageDialogs.showWarning("app", "cannot_connect.message");

					// 接続していたクライアントIDとユーザ名をクリア
					LockManager.serverClient
							.setClientId(null);
					LockManager.serverClient
							.setUserName(null);
					AppContext.application.updateConnectionStatus(false, "", "", "",
							false);

					LockManager.setServerClient(null);
					LockManager.connected = false;

					return;
				}
				MessageDialogs.showWarning("app", "fail_to_connect.message");
				return;
			}
			MessageDialogs.showWarning("app", "fail_to_connect.message");
			return;
		}

		// Reached only when setPermissions returned normally.
		super.setProgressVisible(false);
		MessageDialogs.showInformation("app", "edited_user.message");
	}

	/**
	 * パスワードの入力値をバリデートします。
	 * 
	 * @param _name
	 *            パスワード変更に使うための、名前。
	 * @param _password
	 *            パスワード変更で使うための、パスワード。
	 * @param _repassword
	 *            パスワード変更で使うための、パスワード（確認用）。
	 * @return バリデート結果
	 */
	private boolean validatePasswordInput(String _name, String _password,
			String _repassword) {
		// All three fields must be non-empty, and then the two passwords must match exactly. For
		// example, "abc" and "abd" show the different-password warning and return false, which
		// sends the loop back to the dialog.
		if (_name.equals("") || _password.equals("")
				|| _repassword.equals("")) {
			super.setProgressVisible(false);
			MessageDialogs.showWarning("app", "input_all_items.message");
			return false;
		}
		else if (!_password.equals(_repassword)) {
			super.setProgressVisible(false);
			MessageDialogs.showWarning("app", "different_password.message");
			return false;
		}
		return true;
	}
}
