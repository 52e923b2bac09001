/*
 * A modal administration dialog for a project server. A category list on the left switches between
 * project, group and user panels, and each panel is rebuilt from the arrays given to the
 * constructor every time the category changes. Selecting a user or group asks
 * AppContext.lockManager.projectService for the related groups or members. Project permission,
 * lock and delete, and user/group add, edit and no-login, reach the server from here; user and
 * group deletion only confirm and remember the chosen item. Each action that closes the dialog
 * stores an integer code in result before dispose(), and callers read it afterwards. Server
 * failures all map to message dialogs the same way: the text after the first space of a fault
 * reason or RemoteException message picks the message, and NO_SESSION also clears the session and
 * login state.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveProjectCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandRunner;
import unnamed.DBException;
import unnamed.DuplicateGroupFault;
import unnamed.DuplicateUserException;
import unnamed.GroupInfo;
import unnamed.Member;
import unnamed.NeedReBootFault;
import unnamed.NoAccountException;
import unnamed.NoGroupFault;
import unnamed.NoProjectException;
import unnamed.ProjectInfo;
import unnamed.User;

/**
 *ユーザー & プロジェクト管理ダイアログ
 */
public class UserProjectManagerDialog
	extends JDialog implements ActionListener, MouseListener, ListSelectionListener {

	/**
	 * Frame passed to the constructor; every sub-dialog opened from here (lock, permission, add
	 * project, user and group editors) uses it as owner and is centred on it.
	 */
	private Frame \u30aa\u30fc\u30ca = null;

	/**
	 *コンストラクタ
	 */
	public UserProjectManagerDialog(Frame owner, Object[] projects,
			GroupInfo[] \u30b0\u30eb\u30fc\u30d7, User[] users, String \u9078\u629e\u30bf\u30a4\u30d7) {
		// The second argument makes the dialog modal, so setVisible(true) blocks the caller until
		// one of the actions calls dispose(); result and the selected-item fields are only
		// meaningful after that return.
		super(owner, true);
		\u30aa\u30fc\u30ca = owner;

		// given lists
		this.projects = projects;
		this.groups = \u30b0\u30eb\u30fc\u30d7;
		this.users = users;

		// default category
		if (\u9078\u629e\u30bf\u30a4\u30d7 == null) {
			// A null category falls back to the project label, so the project panel is the default
			// view and the selector list below opens with that entry selected.
			\u9078\u629e\u30bf\u30a4\u30d7 = ResourceManager.getInstance().getString("ui.admin_dialog.text.project.label");
		}

		// panels
		JPanel selectorPanel = createSelectorPanel(\u9078\u629e\u30bf\u30a4\u30d7);
		JPanel buttonPanel = createButtonPanel();
		contentPanel = new JPanel(new GridLayout(1, 0));
		JPanel managementPanel = null;

		// The category is matched by comparing it with localized label text, not by a key. It must
		// therefore be exactly one of the strings returned for the project, group or user label
		// keys.
		if (\u9078\u629e\u30bf\u30a4\u30d7 != null
				&& !\u9078\u629e\u30bf\u30a4\u30d7.equals(ResourceManager.getInstance()
						.getString("ui.admin_dialog.text.project.label"))) {

			// group management
			if (\u9078\u629e\u30bf\u30a4\u30d7.equals(ResourceManager.getInstance().getString(
					"ui.admin_dialog.text.group.label"))) {
				managementPanel = createGroupPanel();
			}
			// user management
			else if (\u9078\u629e\u30bf\u30a4\u30d7.equals(ResourceManager.getInstance().getString(
					"ui.admin_dialog.text.user.label"))) {
				managementPanel = createUserPanel();
			}
		} else {
			managementPanel = createProjectPanel();
		}
		// contentPanel has a single cell; valueChanged later empties it and adds the panel for the
		// newly chosen category.
		contentPanel.add(managementPanel);

		// dialog layout
		Container contentPane = getContentPane();
		setTitle(ResourceManager.getInstance().getString("ui.ws_management_tool_dialog.title"));
		contentPane.setLayout(new BorderLayout());
		contentPane.add(contentPanel, java.awt.BorderLayout.CENTER);
		contentPane.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		// Selector on the left, active management panel in the centre, OK/Cancel or Close strip
		// along the bottom.
		contentPane.add(selectorPanel, java.awt.BorderLayout.WEST);

		// pack() sizes the dialog to the panel built for the initial category; switching
		// categories later does not call pack again.
		pack();
		setLocationRelativeTo(owner);
	}
	

	/**
	 *「プロジェクト」「ユーザー」「グループ」を切り替えるパネル
	 */
	private JPanel createSelectorPanel(String \u9078\u629e\u30bf\u30a4\u30d7) {
		JPanel panel = new JPanel(new BorderLayout());

		/*******************************************************************************
		 * List of "category"
		 ******************************************************************************/
		// list
		String[] categories = {
				ResourceManager.getInstance().getString("ui.admin_dialog.text.project.label"),
				ResourceManager.getInstance().getString("ui.admin_dialog.text.group.label"),
				ResourceManager.getInstance().getString("ui.admin_dialog.text.user.label") };
		// The list holds the three localized labels in the order project, group, user;
		// valueChanged and the constructor compare against these same strings.
		selectorList = new JList(categories);
		selectorList.setCellRenderer(new SelectorRenderer(this));
		selectorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The initial selection is set before this dialog registers as listener, so it does not
		// trigger a second panel rebuild on top of the one the constructor already made.
		selectorList.setSelectedValue(\u9078\u629e\u30bf\u30a4\u30d7, false);
		selectorList.addListSelectionListener(this);
		CompoundBorder border = new CompoundBorder(new LineBorder(Color.black),
				new LineBorder(Color.white));
		selectorList.setBorder(border);
		panel.add(selectorList, java.awt.BorderLayout.CENTER);

		// backup button
		JButton button = new JButton(ResourceManager.getInstance().getString(
				"ui.admin_dialog.button.backup.label"));
		button.setToolTipText(ResourceManager.getInstance().getString(
				"ui.admin_dialog.button.backup.tooltip"));
		// BACKUP only records result 11 and the selected project name before closing; the backup
		// itself is left to whoever reads the result.
		button.setActionCommand("BACKUP");
		button.addActionListener(this);
		panel.add(button, java.awt.BorderLayout.SOUTH);

		panel.setBorder(BorderFactory.createTitledBorder(
				new CompoundBorder(new LineBorder(Color.black),
						new LineBorder(Color.white)), ResourceManager.getInstance().getString(
						"ui.admin_dialog.text.manage.label")));
		return panel;
	}


	/**
	 *ボタンパネル
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// editable is false unless set before this runs (it is package-private with no setter
		// here). False shows a single Close button; true shows OK and Cancel.
		if (editable) {
			JButton okButton = new JButton(ResourceManager.getInstance().getString(
					"projectview.button.ok.label"));
			okButton.setToolTipText(ResourceManager.getInstance().getString(
					"projectview.button.ok.tooltip"));
			okButton.setActionCommand("OK");
			okButton.addActionListener(this);

			JButton \u30ad\u30e3\u30f3\u30bb\u30eb = new JButton(ResourceManager.getInstance().getString(
					"projectview.button.cancel.label"));
			\u30ad\u30e3\u30f3\u30bb\u30eb.setToolTipText(ResourceManager.getInstance().getString(
					"projectview.button.cancel.tooltip"));
			\u30ad\u30e3\u30f3\u30bb\u30eb.setActionCommand("CANCEL");
			\u30ad\u30e3\u30f3\u30bb\u30eb.addActionListener(this);

			// The order of OK and Cancel follows a platform preference reported by
			// ResourceManager; both orders wire the same action commands.
			if (ResourceManager.isCancelButtonFirst()) {
				panel.add(\u30ad\u30e3\u30f3\u30bb\u30eb);
				panel.add(okButton);
			} else {
				panel.add(okButton);
				panel.add(\u30ad\u30e3\u30f3\u30bb\u30eb);
			}
		} else {

			JButton \u9589\u3058\u308b = new JButton(ResourceManager.getInstance().getString(
					"projectview.button.close_property.label"));
			\u9589\u3058\u308b.setToolTipText(ResourceManager.getInstance().getString(
					"projectview.button.close_property.label"));
			\u9589\u3058\u308b.setActionCommand("CLOSE");
			\u9589\u3058\u308b.addActionListener(this);
			panel.add(\u9589\u3058\u308b);
		}

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JSeparator(), java.awt.BorderLayout.NORTH);
		buttonPanel.add(panel, java.awt.BorderLayout.SOUTH);
		return buttonPanel;
	}


	/**
	 *プロジェクト編集パネル
	 */
	private JPanel createProjectPanel() {
		TitledBorder titledBorder = BorderFactory.createTitledBorder(
				new CompoundBorder(new LineBorder(Color.black),
						new LineBorder(Color.white)),
				ResourceManager.getInstance().getString("ui.admin_dialog.text.project.label"));
		JPanel panel = new JPanel(new BorderLayout());

		/*******************************************************************************
		 * Label
		 ******************************************************************************/
		String label2 = null;
		// With server set, the heading shows host, port and user in the form "label [ host =
		// server:port user = name ]"; otherwise only the localized project label appears.
		if (server != null) {
			label2 = localize("ws.admin.project")
					+ " [ "
					+ localize("ws.login.host_name")
					+ " = "
					+ server
					+ ":"
					+ port
					+ " "
					+ localize("ws.login.user_name") + " = " + \u30e6\u30fc\u30b6\u30fcText
					+ " ] ";
		} else {
			label2 = localize("ws.admin.project");
		}
		JLabel label = new JLabel(label2);

		/*******************************************************************************
		 * ListBox of "project_names"
		 ******************************************************************************/

		List \u30d7\u30ed\u30b8\u30a7\u30af\u30c8 = new ArrayList();
		// Entries may be ProjectInfo objects or plain Strings. A ProjectInfo contributes its name
		// only when that name is non-null, and any other type is dropped, so the list holds names
		// only.
		if (projects != null) {
			for (int i = 0; i < projects.length; i++) {
				if (projects[i] instanceof ProjectInfo   && ((ProjectInfo) projects[i]).getName() != null) {
					\u30d7\u30ed\u30b8\u30a7\u30af\u30c8.add(((ProjectInfo) projects[i]).getName());
				} else if (projects[i] instanceof String) {
					\u30d7\u30ed\u30b8\u30a7\u30af\u30c8.add(projects[i]);
				}
			}
		}

		projectList = new JList(\u30d7\u30ed\u30b8\u30a7\u30af\u30c8.toArray());
		projectList.addMouseListener(new ProjectMouseAdapter(this));
		projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		projectList.setCellRenderer(new ProjectRenderer(this));
		// Preselecting the first project means the Permission, Lock and Delete buttons have a
		// target without a click when the list is not empty.
		if (\u30d7\u30ed\u30b8\u30a7\u30af\u30c8 != null && !\u30d7\u30ed\u30b8\u30a7\u30af\u30c8.isEmpty()) {
			projectList.setSelectedIndex(0);
		}
		projectList.addKeyListener(new ProjectKeyAdapter(this));
		JScrollPane projectSP = new JScrollPane(projectList);

		panel.add(label, java.awt.BorderLayout.NORTH);
		panel.add(projectSP, java.awt.BorderLayout.CENTER);

		/*******************************************************************************
		 * Button panel
		 ******************************************************************************/
		JPanel buttonPanel = new JPanel();

		// add new project button
		JButton addProjectButton = new JButton(localize("ws.admin.add"));
		addProjectButton.setToolTipText(localize("ws.admin.add"));
		addProjectButton.setActionCommand("PROJECT_NEW");
		addProjectButton.addActionListener(this);

		// set permission button
		JButton permissionButton = new JButton(localize("ws.admin.permission"));
		permissionButton.setToolTipText(localize("ws.admin.permission"));
		permissionButton.setActionCommand("PROJECT_PERMISSION");
		permissionButton.addActionListener(this);

		// lock/release project button
		JButton lockButton = new JButton(localize("ws.admin.lock"));
		lockButton.setToolTipText(localize("ws.admin.lock"));
		lockButton.setActionCommand("PROJECT_LOCK");
		lockButton.addActionListener(this);

		// delete button
		JButton deleteButton = new JButton(localize("ws.admin.delete"));
		deleteButton.setToolTipText(localize("ws.admin.delete"));
		deleteButton.setActionCommand("PROJECT_DELETE");
		deleteButton.addActionListener(this);

		// The four project buttons are added only when editable is false; in editable mode the
		// panel shows the list with no action buttons.
		if (!editable) {
			buttonPanel.add(addProjectButton);
			buttonPanel.add(permissionButton);
			buttonPanel.add(lockButton);
			buttonPanel.add(deleteButton);
		}

		JPanel proSetPanel = new JPanel(new BorderLayout());
		proSetPanel.add(panel, java.awt.BorderLayout.CENTER);
		proSetPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		proSetPanel.setBorder(titledBorder);
		return proSetPanel;
	}


	/**
	 *グループ編集パネル
	 */
	private JPanel createGroupPanel() {
		TitledBorder titledBorder = BorderFactory.createTitledBorder(
				new CompoundBorder(new LineBorder(Color.black),
						new LineBorder(Color.white)),
				ResourceManager.getInstance().getString("ui.admin_dialog.text.group.label"));
		JPanel panel = new JPanel(new GridLayout(1, 0));

		/*******************************************************************************
		 * ListBox of "group_names" and "other_users"
		 ******************************************************************************/

		// list of group names
		JPanel groupPanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(localize("ws.admin.group"));
		// A null groups array is replaced by an empty one so the JList can be built; the
		// replacement is stored in the field and reused by later rebuilds.
		if (groups == null) {
			groups = new Object[0];
		}
		groupList = new JList(groups);
		groupList.setCellRenderer(new GroupRenderer(this));
		groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		groupList.addMouseListener(this);
		groupList.addListSelectionListener(this);
		groupList.addKeyListener(new GroupKeyAdapter(this));
		JScrollPane groupSP = new JScrollPane(groupList);
		groupPanel.add(label, java.awt.BorderLayout.NORTH);
		groupPanel.add(groupSP, java.awt.BorderLayout.CENTER);

		// list of users in selected group
		JPanel userPanel = new JPanel(new BorderLayout());
		userPanel.add(new JLabel(localize("ws.admin.group.user")),
				java.awt.BorderLayout.NORTH);
		if (groupUsers == null) {
			groupUsers = new Object[0];
		}
		groupUserList = new JList(groupUsers);
		groupUserList.setCellRenderer(new UserRenderer(this));
		// The member list is display-only: disabled, and filled by valueChanged from the selected
		// group via the groupUsers field.
		groupUserList.setEnabled(false);
		groupUserList.addKeyListener(new GroupUserKeyAdapter(this));
		JScrollPane userSP = new JScrollPane(groupUserList);
		userPanel.add(userSP, java.awt.BorderLayout.CENTER);

		panel.add(groupPanel);
		panel.add(userPanel);

		/*******************************************************************************
		 * Button panel
		 ******************************************************************************/
		JPanel buttonPanel = new JPanel();

		// add button
		JButton addButton = new JButton(localize("ws.admin.add"));
		addButton.setToolTipText(localize("ws.admin.add"));
		addButton.setActionCommand("GROUP_NEW");
		addButton.addActionListener(this);

		// edit button
		JButton permissionButton = new JButton(localize("ws.admin.edit"));
		permissionButton.setToolTipText(localize("ws.admin.edit"));
		permissionButton.setActionCommand("GROUP_EDIT");
		permissionButton.addActionListener(this);

		// delete button
		deleteGroupButton = new JButton(localize("ws.admin.delete"));
		deleteGroupButton.setToolTipText(localize("ws.admin.delete"));
		deleteGroupButton.setActionCommand("GROUP_DELETE");
		deleteGroupButton.addActionListener(this);

		// add components to panel
		buttonPanel.add(addButton);
		buttonPanel.add(permissionButton);
		buttonPanel.add(deleteGroupButton);

		JPanel groupSetPanel = new JPanel(new BorderLayout());
		groupSetPanel.add(panel, java.awt.BorderLayout.CENTER);
		groupSetPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		groupSetPanel.setBorder(titledBorder);

		// Selecting the first group is done last because it fires valueChanged, which needs
		// groupUserList and deleteGroupButton to exist already. The selection loads that group's
		// members right away.
		if (groups != null && groups.length > 0 && groups[0] != null) {
			groupList.setSelectedIndex(0);
		}

		return groupSetPanel;
	}


	/**
	 *ユーザー編集パネル
	 */
	private JPanel createUserPanel() {
		TitledBorder titledBorder = BorderFactory.createTitledBorder(
				new CompoundBorder(new LineBorder(Color.black),
						new LineBorder(Color.white)),
				ResourceManager.getInstance().getString("ui.admin_dialog.text.user.label"));

		JPanel basePanel = new JPanel(new GridLayout(1, 0));

		/*******************************************************************************
		 * List of "users" and "joining groups"
		 ******************************************************************************/

		// list of user
		JPanel \u30e6\u30fc\u30b6\u30fcPanel = createUserListPanel();

		// list of joining group
		JPanel userGroupPanel = createUserGroupPanel();

		// add 2 panels to basePanel
		basePanel.add(\u30e6\u30fc\u30b6\u30fcPanel);
		basePanel.add(userGroupPanel);

		/*******************************************************************************
		 * Button panel
		 ******************************************************************************/
		JPanel buttonPanel = createUserButtonPanel();

		// panel containing base and button panels
		JPanel allPanel = new JPanel(new BorderLayout());
		allPanel.add(basePanel, java.awt.BorderLayout.CENTER);
		allPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		allPanel.setBorder(titledBorder);

		// set JList selected item
		if (users != null && users.length > 0 && users[0] != null) {
			userList.setSelectedIndex(0);
		}

		return allPanel;
	}


	/**
	 *ユーザーリストパネル
	 */
	private JPanel createUserListPanel() {
		JPanel userPanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(localize("ws.admin.user"));
		if (users == null) {
			users = new Object[0];
		}
		// sorted user list
		List \u30e6\u30fc\u30b6\u30fc = Arrays.asList(users);
		Collections.sort(\u30e6\u30fc\u30b6\u30fc);
		userList = new JList(\u30e6\u30fc\u30b6\u30fc.toArray());
		userList.setCellRenderer(new UserRenderer(this));
		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userList.addListSelectionListener(this);
		userList.addMouseListener(this);
		userList.addKeyListener(new UserKeyAdapter(this));

		JScrollPane userSP = new JScrollPane(userList);
		userPanel.add(label, java.awt.BorderLayout.NORTH);
		userPanel.add(userSP, java.awt.BorderLayout.CENTER);
		return userPanel;
	}


	/**
	 *参加グループパネル
	 */
	private JPanel createUserGroupPanel() {
		JPanel groupPanel = new JPanel(new BorderLayout());
		groupPanel.add(new JLabel(localize("ws.admin.user.group")),
				java.awt.BorderLayout.NORTH);
		if (userGroups == null) {
			userGroups = new Object[0];
		}
		userGroupList = new JList(userGroups);
		userGroupList.setCellRenderer(new GroupRenderer(this));
		userGroupList.addKeyListener(new UserGroupKeyAdapter(this));
		// Disabled like the group member list; valueChanged replaces its contents with the
		// selected user's groups.
		userGroupList.setEnabled(false);
		JScrollPane groupSP = new JScrollPane(userGroupList);
		groupPanel.add(groupSP, java.awt.BorderLayout.CENTER);
		return groupPanel;
	}


	/**
	 *ユーザー操作ボタンパネル
	 */
	private JPanel createUserButtonPanel() {
		JPanel buttonPanel = new JPanel();

		// add button
		JButton addButton = new JButton(localize("ws.admin.add"));
		addButton.setToolTipText(localize("ws.admin.add"));
		addButton.setActionCommand("USER_NEW");
		addButton.addActionListener(this);

		// edit button
		JButton permissionButton = new JButton(localize("ws.admin.edit"));
		permissionButton.setToolTipText(localize("ws.admin.edit"));
		permissionButton.setActionCommand("USER_EDIT");
		permissionButton.addActionListener(this);

		// delete button
		deleteUserButton = new JButton(localize("ws.admin.delete"));
		deleteUserButton.setToolTipText(localize("ws.admin.delete"));
		deleteUserButton.setActionCommand("USER_DELETE");
		deleteUserButton.addActionListener(this);

		// no login button
		noLoginButton = new JButton(localize("ws.admin.nologin"));
		noLoginButton.setToolTipText(localize("ws.admin.nologin"));
		noLoginButton.setActionCommand("USER_NO_LOGIN");
		noLoginButton.addActionListener(this);

		// add components to panel
		buttonPanel.add(addButton);
		buttonPanel.add(permissionButton);
		buttonPanel.add(deleteUserButton);
		buttonPanel.add(noLoginButton);
		return buttonPanel;
	}


	/**
	 *ユーザー状態確認をします.
	 */
	private boolean canCheckUser(String \u30e6\u30fc\u30b6\u30fcName, String command) {
		// Starts true. If the service is missing or a RemoteException is caught, the method falls
		// out with true and the edit/delete error below is shown for those commands.
		boolean \u30ed\u30c3\u30af = true;
		int hasReect = 0;

		// hasReect is reset to 0 at the top of each pass and nothing sets it to 1, so the body
		// runs once.
		do {
			hasReect = 0;
			try {
				if (AppContext.lockManager.projectService != null) {
					// The boolean returned by hasPermission is what this method returns; for
					// USER_EDIT and USER_DELETE a true value means the action is refused below.
					\u30ed\u30c3\u30af = AppContext.lockManager.projectService.hasPermission(\u30e6\u30fc\u30b6\u30fcName);
				} else {
					MessageDialogs.showWarning("app", "cannot_connect.message");
				}

			} catch (NoAccountException e) {
				if (command.equals("USER_EDIT")) {
					MessageDialogs.showError("app",
					"cannot_edit_user_for_deleted.message");
				} else if (command.equals("USER_DELETE")) {
					MessageDialogs.showError("app",
					"cannot_delete_user_for_deleted.message");
				} else if (command.equals("USER_NO_LOGIN")) {
					MessageDialogs.showError("app",
					"cannot_no_login_user_for_deleted.message");
				}
				// For a user the server no longer knows, the command-specific error is shown.
				// USER_NO_LOGIN then gets false, and every other command gets true. So no-login
				// aborts, and USER_DELETE also aborts because its caller stops on true.
				return !command.equals("USER_NO_LOGIN");
			} catch (DBException e) {
				MessageDialogs.showError("app", "db_error.message");
				return false;
			} catch (NeedReBootFault e) {
				// The reason is split at its first space and the rest is compared. "X
				// OUT_OF_MEMORY" gives OUT_OF_MEMORY and the memory warning; "A B C" gives "B C",
				// matches neither keyword and shows the generic reboot warning, as does a reason
				// with no space.
				String reason = e.getFaultReason();
				if (reason.indexOf(" ") != -1) {
					String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason
							.length());
					if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
						MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
					} else if (\u7406\u7531G.equals("NO_LICENCE")) {
						MessageDialogs.showWarning("app", "no_server_license.message");
					} else {
						MessageDialogs.showWarning("app", "need_reboot.message");
					}
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
				return false;
			} catch (RemoteException e) {
				// Same split as fault reasons, but on the exception message; only the exact
				// remainder NO_SESSION resets the connection, and any other text shows a connect
				// failure.
				String msg = e.getMessage();
				if (msg.indexOf(" ") != -1) {
					String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg.length());
					if (\u7406\u7531S.equals("NO_SESSION")) {
						MessageDialogs.showError("app", "cannot_connect.message");
						// A lost session clears the service session, marks the application logged
						// out with empty login fields, and drops the project server client, in
						// that order.
						AppContext.lockManager.projectService.setSession(null);
						AppContext.application.setLoginInfo(false, "",
								"", "", false);
						AppContext.lockManager.setProjectServerClient(null);

					} else {
						MessageDialogs.showError("app", "fail_to_connect.message");
					}
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			}

		} while (hasReect == 1);

		// Reached after a normal call or a RemoteException. The message names the command, and
		// only USER_EDIT and USER_DELETE have one here.
		if (\u30ed\u30c3\u30af) {
			if (command.equals("USER_EDIT")) {
				MessageDialogs.showError("app", "cannot_edit_user.message");
			} else if (command.equals("USER_DELETE")) {
				MessageDialogs.showError("app", "cannot_delete_user.message");
			}
		}
		return \u30ed\u30c3\u30af;
	}


	/**
	 *ユーザーのグループ名を取得して一覧に設定.
	 */
	private void \u30e6\u30fc\u30b6\u30fcGroupSet(User \u30e6\u30fc\u30b6\u30fc) {
		// Fills the userGroups field with the selected user's group details. valueChanged then
		// pushes that field into userGroupList, so this must run before setListData.
		int nRet = 0;
		do {
			nRet = 0;
			// Starts empty so a caught NoAccountException or RemoteException leaves an empty name
			// array, and the lookup below is still made with it.
			String[] groupNames = new String[0];
			try {
				if (AppContext.lockManager.projectService != null) {
					// The lookup uses getName2(), not getName() used elsewhere for permission
					// checks.
					groupNames = AppContext.lockManager.projectService
							.getRoleNames(\u30e6\u30fc\u30b6\u30fc.getName2());
				} else {
					MessageDialogs.showWarning("app", "cannot_connect.message");
				}
			} catch (NoAccountException e) {
				MessageDialogs.showError("app", "no_such_user.message");
			} catch (RemoteException e) {
				String msg = e.getMessage();
				if (msg.indexOf(" ") != -1) {
					String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg.length());
					if (\u7406\u7531S.equals("NO_SESSION")) {
						MessageDialogs.showError("app", "cannot_connect.message");
						AppContext.lockManager.projectService.setSession(null);
						AppContext.application.setLoginInfo(false, "",
								"", "", false);
						AppContext.lockManager.setProjectServerClient(null);

					} else {
						MessageDialogs.showError("app", "fail_to_connect.message");
					}
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			}
			// The group-detail lookup sits outside the try, so it runs after either a successful
			// fetch or a handled exception.
			if (groupNames != null) {
				if (AppContext.lockManager.projectService != null) {
					userGroups = AppContext.lockManager.projectService
							.getMemberInfos(groupNames);
				} else {
					MessageDialogs.showWarning("app", "cannot_connect.message");
				}
			}
		} while (nRet == 1);
	}


	/**
	 *local resource value
	 */
	private String localize(String key) {
		// Appends ".label" to the key, so localize("ws.admin.add") reads the resource
		// "ws.admin.add.label".
		return ResourceManager.getInstance().getString(key + ".label");
	}


	/**
	 *returns result
	 */
	public int getResult() {
		// 1 close/cancel/OK, 2 project deleted, 3 project added, 4 group added, 5 group edited, 6
		// group to delete, 7 user added, 8 user edited, 9 user to delete, 10 no-login handled, 11
		// backup. It stays 1 if the window closes without an action.
		return result;
	}

	/**
	 *選択カテゴリを返す.
	 */
	public String getSelectedType() {
		// Returns the selector's current label text, which matches one of the three category
		// labels or is null when nothing is selected.
		return (String) selectorList.getSelectedValue();
	}


	/**
	 *選択プロジェクト名を保存する
	 */
	public void saveProjectName() {
		try {
			// If the project panel was never built, projectList is null and the
			// NullPointerException is caught, leaving the saved name null.
			\u9078\u629e\u30d7\u30ed\u30b8\u30a7\u30af\u30c8Name = (String) projectList.getSelectedValue();
		} catch (Exception e) {
			\u9078\u629e\u30d7\u30ed\u30b8\u30a7\u30af\u30c8Name = null;
		}
	}


	/*
	 * (non-Javadoc)
	 *@see javax.swing.event.ListSelectionListener
	 * #valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		Object source = e.getSource();

		/*******************************************************************************
		 * selected user
		 ******************************************************************************/
		if (source.equals(userList)) {
			// update groups of the user
			Object selectedValue = userList.getSelectedValue();
			// Also fires during createUserPanel's initial selection; non-User values are ignored.
			if (selectedValue instanceof User) {
				User user = (User) selectedValue;
				\u30e6\u30fc\u30b6\u30fcGroupSet(user);
				userGroupList.setListData(userGroups);
				String loginUserName = AppContext.ConfigSettings
						.getString("ws.admin_login.user_name");
				String userName = user.getName();
				// The no-login button is enabled only when the check returns true and the user is
				// not the administrator named in ConfigSettings. This call can show error dialogs
				// just from changing the selection.
				boolean userLocked = canCheckUser(user.getName(), "USER_NO_LOGIN");
				if (userLocked) {
					if (loginUserName.equals(userName)) {
						// user is myself
						// disable the no login button
						noLoginButton.setEnabled(false);
					} else {
						// enable the no login button
						noLoginButton.setEnabled(true);
					}
				} else {
					noLoginButton.setEnabled(false);
				}
			}
		}

		/*******************************************************************************
		 * selected group
		 ******************************************************************************/
		else if (source.equals(groupList)) {
			// update user list of the selected group
			Object selectedValue = groupList.getSelectedValue();
			if (selectedValue instanceof GroupInfo) {
				GroupInfo group = (GroupInfo) selectedValue;
				\u30b0\u30eb\u30fc\u30d7UserSet(group);
				groupUserList.setListData(groupUsers);
			}
			// Runs for every selection change. Delete is disabled for the group named exactly
			// "administrators" and re-enabled for any other value, including no selection.
			if (selectedValue instanceof GroupInfo
					&& ((GroupInfo) selectedValue).getName().equals("administrators")) {
				deleteGroupButton.setEnabled(false);
			} else {
				deleteGroupButton.setEnabled(true);
			}
		}

		/*******************************************************************************
		 * selected "category
		 ******************************************************************************/
		else if (source.equals(selectorList)) {
			String selected = (String) selectorList.getSelectedValue();
			// Clearing the selection gives null; the current panel is kept rather than blanked.
			if (selected == null) {
				return;
			}
			// The old panel is discarded, and the create method replaces the list and button
			// fields tied to its category. The other categories' fields keep their last
			// components.
			contentPanel.removeAll();

			JPanel panel = new JPanel(new GridLayout(1, 0));
			// project management
			if (selected.equals(ResourceManager.getInstance().getString(
					"ui.admin_dialog.text.project.label"))) {
				panel = createProjectPanel();
			}

			// group management
			else if (selected.equals(ResourceManager.getInstance().getString(
					"ui.admin_dialog.text.group.label"))) {
				panel = createGroupPanel();
			}
			// user management
			else if (selected.equals(ResourceManager.getInstance().getString(
					"ui.admin_dialog.text.user.label"))) {
				panel = createUserPanel();
			}

			contentPanel.add(panel);
			// updateUI refreshes the look-and-feel of contentPanel so the newly added panel is
			// laid out and painted.
			contentPanel.updateUI();
		}
	}


	/**
	 *グループユーザー設定.
	 */
	private void \u30b0\u30eb\u30fc\u30d7UserSet(Object \u30ed\u30c3\u30af) {
		// Guards against null or non-group selections; groupUsers keeps its previous value in that
		// case.
		if (!(\u30ed\u30c3\u30af instanceof GroupInfo)) {
			return;
		}
		GroupInfo group = (GroupInfo) \u30ed\u30c3\u30af;
		String[] userNames = group.getUsers();
		if (userNames != null) {
			if (AppContext.lockManager.projectService != null) {
				// Member details are fetched from the names in the GroupInfo. If getUsers()
				// returns null, groupUsers is left as it was and the previous group's members stay
				// visible.
				groupUsers = AppContext.lockManager.projectService.getMemberInfos(userNames);
			} else {
				MessageDialogs.showWarning("app", "cannot_connect.message");
			}
		}
	}


	/*
	 * (non-Javadoc)
	 *@see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the action command strings set on each button. Branches that reach
		// dispose() first store a result code; guard failures return and leave the dialog open.
		String command = e.getActionCommand();

		if (command.equals("PROJECT_NEW")) {
			ProjectInfo project = new ProjectInfo();
			if (!addProject(project)) {
				return;
			}
			// Only a confirmed AddProjectDialog closes this dialog; the new project's data is then
			// available through addedProject.
			result = 3;
			dispose();
		} else if (command.equals("PROJECT_PERMISSION")) {
			// Permission, Delete and Lock share one guard chain: non-empty list, a selected name,
			// and a ProjectInfo fetched fresh from the server by name.
			if (projectList.getModel().getSize() == 0) {
				return;
			}
			String projectName = (String) projectList.getSelectedValue();
			if (projectName == null) {
				return;
			}
			// findProject has already shown an error for each null outcome, so the branch just
			// returns.
			ProjectInfo project = findProject(projectName);
			if (project == null) {
				return;
			}
			if (!editProject(project)) {
				return;
			}
			// Permission changes keep this dialog open; only the confirmation message is shown.
			MessageDialogs.showInformation("app", "set_permission.message");

		} else if (command.equals("PROJECT_DELETE")) {
			if (projectList.getModel().getSize() == 0) {
				return;
			}
			String projectName = (String) projectList.getSelectedValue();
			if (projectName == null) {
				return;
			}
			ProjectInfo project = findProject(projectName);
			if (project == null) {
				return;
			}
			if (!deleteProject(project)) {
				return;
			}
			MessageDialogs.showInformation("app", "remove_project.message");
			// The project is already removed on the server by deleteProject before result 2 is
			// set.
			result = 2;
			dispose();
		} else if (command.equals("PROJECT_LOCK")) {
			if (projectList.getModel().getSize() == 0) {
				return;
			}
			String projectName = (String) projectList.getSelectedValue();
			if (projectName == null) {
				return;
			}
			ProjectInfo project = findProject(projectName);
			if (project == null) {
				return;
			}
			// Lock and unlock keep this dialog open whatever the outcome.
			if (!lockProject(project)) {
				return;
			}

		} else if (command.equals("GROUP_NEW")) {
			GroupInfo group = new GroupInfo();
			// addGroup returns nothing, so result 4 is set and the dialog closes whether the group
			// was added or the editor was cancelled.
			addGroup(group);
			result = 4;
			dispose();

		} else if (command.equals("GROUP_EDIT")) {
			GroupInfo group = (GroupInfo) groupList.getSelectedValue();
			if (group == null) {
				return;
			}
			// Editing is refused when any member other than the logged-in administrator is locked;
			// canEditGroup shows the message.
			if (!canEditGroup(group)) {
				return;
			}
			editGroup(group);
			result = 5;
			dispose();

		} else if (command.equals("GROUP_DELETE")) {
			GroupInfo group = (GroupInfo) groupList.getSelectedValue();
			if (group == null) {
				return;
			}
			if (!canRemoveGroup(group)) {
				return;
			}
			// administrators group cannot be deleted.
			if (group.getName().equals("administrators")) {
				MessageDialogs.showError("app", "cannot_delete_administrators.message");
				return;
			}
			if (!confirmDeleteGroup(group)) {
				return;
			}
			result = 6;
			dispose();

		} else if (command.equals("USER_NEW")) {
			User user = new User();
			// As with groups, result 7 is set whether or not a user was actually added.
			addUser(user);
			result = 7;
			dispose();
		} else if (command.equals("USER_EDIT")) {
			User user = (User) userList.getSelectedValue();
			if (user == null) {
			    return;
			}
			// A refusal here returns without a message from this branch itself.
			if (!canEditUser(user)) {
				return;
			}
			editUserDialog(user);
			result = 8;
			dispose();
		} else if (command.equals("USER_DELETE")) {
			User user = (User) userList.getSelectedValue();
			if (user == null) {
				return;
			}
			if (!canDeleteUser(user)) {
				return;
			}
			// Here a true answer from canCheckUser aborts deletion, after its error dialog has
			// been shown.
			if (canCheckUser(user.getName(), "USER_DELETE")) {
				return;
			}
			if (!confirmDeleteUser(user)) {
				return;
			}
			result = 9;
			dispose();

		} else if (command.equals("USER_NO_LOGIN")) {
			User user = (User) userList.getSelectedValue();
			if (user == null) {
				return;
			}
			String \u30e6\u30fc\u30b6\u30fcName = user.getName();
			// For no-login the check is the other way round: a false answer aborts.
			if (!canCheckUser(user.getName(), "USER_NO_LOGIN")) {
				return;
			}
			// can't change your flag
			if (AppContext.ConfigSettings.getString(
					"ws.admin_login.user_name").equals(\u30e6\u30fc\u30b6\u30fcName)) {
				MessageDialogs.showError("app", "cannot_no_login_myself.message");
			} else if (MessageDialogs.showConfirm(
					"app", "ask_no_login.message") == 0) {
				setNoLogin(\u30e6\u30fc\u30b6\u30fcName);
			}
			
			// Result 10 is set and the dialog closes even when the user declined or the self-check
			// refused.
			result = 10;
			dispose();

		} else if (command.equals("BACKUP")) {
			result = 11;
			// The selected project name is saved before closing so it is still available after
			// dispose().
			saveProjectName();
			dispose();

		} else if (command.equals("OK")) {
			// OK and Cancel/Close both give result 1; only OK saves the selected project name.
			result = 1;
			saveProjectName();
			dispose();
		} else if (command.equals("CLOSE") || command.equals("CANCEL")) {
			result = 1;
			dispose();
		}
	}


	/**
	 *プロジェクトを検索する.
	 */
	private ProjectInfo findProject(String name) {
		// Returns null in every failure path, each after its own message, so callers only need a
		// null check.
		ProjectInfo project = null;
		try {
			if (AppContext.lockManager.projectService != null) {
				project = AppContext.lockManager.projectService.getProject(name);
			} else {
				MessageDialogs.showError("app", "cannot_connect.message");
				return null;
			}
		} catch (NoProjectException e) {
			// The project named in the list no longer exists on the server.
			MessageDialogs.showError("app", "cannot_edit_project.messageForDeleted");
			return null;
		} catch (DBException e) {
			MessageDialogs.showError("app", "db_error.message");
			return null;
		} catch (NeedReBootFault e) {
			String reason = e.getFaultReason();
			if (reason.indexOf(" ") != -1) {
				String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason
						.length());
				if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
					MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
				} else if (\u7406\u7531G.equals("NO_LICENCE")) {
					MessageDialogs.showWarning("app", "no_server_license.message");
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
			} else {
				MessageDialogs.showWarning("app", "need_reboot.message");
			}
			return null;
		} catch (RemoteException e) {
			String msg = e.getMessage();
			if (msg.indexOf(" ") != -1) {
				String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg.length());
				if (\u7406\u7531S.equals("NO_SESSION")) {
					MessageDialogs.showError("app", "cannot_connect.message");
					AppContext.lockManager.projectService.setSession(null);
					AppContext.application.setLoginInfo(false, "", "", "",
							false);
					AppContext.lockManager.setProjectServerClient(null);

				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.showError("app", "fail_to_connect.message");
			}
			// The session-reset branch also returns null, so no further action runs without a
			// session.
			return null;
		}
		return project;
	}


	/**
	 *プロジェクトをロック/ロック解除する.
	 */
	private boolean lockProject(ProjectInfo project) {
		// Fixed 600x300 size for the lock dialog; it is not packed.
		Dimension   size = new Dimension(600, 300);

		ServerProjectAccess model = new ServerProjectAccess(project);
		ProjectLockDialog dialog = new ProjectLockDialog(\u30aa\u30fc\u30ca, model,
				project);
		dialog.setSize(size);
		dialog.setLocationRelativeTo(\u30aa\u30fc\u30ca);
		dialog.setVisible(true);
		// Only a dialog result of 1 counts as success, but actionPerformed treats both outcomes
		// the same for locking.
		if (dialog.getResult() == 1) {
			return true;
		}
		return false;
	}


	/**
	 *プロジェクトを追加する.
	 */
	private boolean addProject(ProjectInfo project) {
		String newName = "";
		String[] Projects = null;
		// Each entry of projects is cast to String to give AddProjectDialog the existing names. A
		// ProjectInfo entry would make this cast throw ClassCastException.
		Projects = new String[projects.length];
		for (int i = 0; i < projects.length; i++) {
			Projects[i] = (String) projects[i];
		}
		// dialog
		project.setName(newName);
		// The project starts with an empty name and the dialog fills it in; the existing names go
		// along with it.
		AddProjectDialog   dialog = new AddProjectDialog(\u30aa\u30fc\u30ca, project, Projects);
		dialog.setSize(500, 230);
		dialog.setLocationRelativeTo(\u30aa\u30fc\u30ca);
		dialog.setVisible(true);
		if (dialog.getResult() != 1) {
			return false;
		}
		// The whole dialog is kept, not just the project, so it can be read through the public
		// addedProject field after this dialog closes.
		addedProject = dialog;
		return true;
	}


	/**
	 *プロジェクトを編集する.
	 */
	private boolean editProject(ProjectInfo project) {
		try {
			// A locked or vanished project is refused before the permission dialog opens.
			boolean isLocked = isProjectLocked(project);
			if (isLocked) {
				MessageDialogs.showError("app", "cannot_edit_project.message");
				return false;
			}
		} catch (NoProjectException e) {
			MessageDialogs.showError("app", "cannot_edit_project.messageForDeleted");
			return false;
		}

		Dimension   size = new Dimension(600, 300);
		// The same ProjectInfo is passed as both the second and third argument.
		ProjectPermissionDialog dialog = new ProjectPermissionDialog(\u30aa\u30fc\u30ca, project,
				project);
		dialog.setSize(size);
		dialog.setLocationRelativeTo(\u30aa\u30fc\u30ca);
		dialog.setVisible(true);
		if (dialog.getResult() == 1) {
			return true;
		}
		return false;
	}


	/**
	 *プロジェクトのロック状態を調べます。
	 */
	private boolean isProjectLocked(ProjectInfo project) throws
			NoProjectException {
		// Defaults to true, so a RemoteException is handled here and reported as locked, and
		// editProject refuses.
		boolean \u30ed\u30c3\u30af = true;
		try {
			// isValid's answer is used directly as the locked flag: true blocks editing.
			// NoProjectException is rethrown for editProject to report.
			\u30ed\u30c3\u30af = AppContext.lockManager.projectService.isValid(project
					.getName());
		} catch (NoProjectException e) {
			throw e;
		} catch (RemoteException e) {
			String msg = e.getMessage();
			if (msg.indexOf(" ") != -1) {
				String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg.length());
				if (\u7406\u7531S.equals("NO_SESSION")) {
					MessageDialogs.showError("app", "cannot_connect.message");
					AppContext.lockManager.projectService.setSession(null);
					AppContext.application.setLoginInfo(false, "", "", "",
							false);
					AppContext.lockManager.setProjectServerClient(null);
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.showError("app", "fail_to_connect.message");
			}
		}
		return \u30ed\u30c3\u30af;
	}


	/**
	 *プロジェクトを削除する.
	 */
	private boolean deleteProject(ProjectInfo project) {
		// The user confirms before any server call; any answer other than 0 cancels silently.
		if (MessageDialogs.showConfirm("app",
				"confirm_delete_project.message") != 0) {
			return false;
		}
		boolean \u30ed\u30c3\u30af = true;
		try {
			// Same lock test as isProjectLocked, with separate messages for a deleted project and
			// for connection failures.
			\u30ed\u30c3\u30af = AppContext.lockManager.projectService.isValid(project
					.getName());
		} catch (NoProjectException e) {
			MessageDialogs.showError("app", "cannot_delete_project.messageForDeleted");
			return false;
		} catch (RemoteException e) {
			String msg = e.getMessage();
			if (msg.indexOf(" ") != -1) {
				String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg.length());
				if (\u7406\u7531S.equals("NO_SESSION")) {
					MessageDialogs.showError("app", "cannot_connect.message");
					AppContext.lockManager.projectService.setSession(null);
					AppContext.application.setLoginInfo(false, "", "", "",
							false);
					AppContext.lockManager.setProjectServerClient(null);

				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.showError("app", "fail_to_connect.message");
			}
			return false;
		}
		if (\u30ed\u30c3\u30af) {
			MessageDialogs.showError("app", "cannot_edit_project.message");
			return false;
		}

		// Removal goes through a command run by CommandRunner. The outcome is read from
		// command.getException() afterwards, not from a thrown exception.
		RemoveProjectCommand command = new RemoveProjectCommand();
		command.setRequest(project);
		CommandRunner runner = new CommandRunner(command);
		runner.run();
		// The error is tested by type in a fixed order: missing project, database, reboot fault,
		// remote failure, then any other Throwable. A null error means success.
		Throwable error = command.getException();
		if (error instanceof NoProjectException) {
			MessageDialogs.showError("app", "cannot_edit_project.messageForDeleted");
			return false;
		} else if (error instanceof DBException) {
			MessageDialogs.showError("app", "db_error.message");
			return false;
		} else if (error instanceof NeedReBootFault) {
			String reason = ((NeedReBootFault) error).getFaultReason();
			if (reason.indexOf(" ") != -1) {
				String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason
						.length());
				if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
					MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
				} else if (\u7406\u7531G.equals("NO_LICENCE")) {
					MessageDialogs.showWarning("app", "no_server_license.message");
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
			} else {
				MessageDialogs.showWarning("app", "need_reboot.message");
			}
			return false;
		} else if (error instanceof RemoteException) {
			String msg = error.getMessage();
			if (msg.indexOf(" ") != -1) {
				String \u7406\u7531S = msg
						.substring(msg.indexOf(" ") + 1, msg.length());
				if (\u7406\u7531S.equals("NO_SESSION")) {
					MessageDialogs.showError("app", "cannot_connect.message");
					AppContext.lockManager.projectService.setSession(null);
					AppContext.application.setLoginInfo(false, "", "", "",
							false);
					AppContext.lockManager.setProjectServerClient(null);

				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.showError("app", "fail_to_connect.message");
			}
			return false;
		} else if (error instanceof Throwable) {
			// Any other error is shown in the generic exception dialog and counts as failure.
			MessageDialogs.showException(error);
			return false;
		}
		return true;
	}


	/**
	 *ユーザーを編集できるかチェックします.
	 */
	private boolean canEditUser(User user) {
		// Starts true. It becomes false, blocking the edit, only when the user differs from the
		// administrator in ConfigSettings and canCheckUser returns true. The administrator can
		// therefore always edit itself.
		boolean needReturn = true;
		String \u30e6\u30fc\u30b6\u30fcName = user.getName();
		// The command passed below is "EDIT", which matches none of canCheckUser's message
		// branches, so a refusal here shows no message from that method.
		if (!\u30e6\u30fc\u30b6\u30fcName.equals(AppContext.ConfigSettings
				.getString("ws.admin_login.user_name"))) {
			if (canCheckUser(\u30e6\u30fc\u30b6\u30fcName, "EDIT")) {
				needReturn = false;
			}
		}
		return
		needReturn;
	}


	/**
	 *ユーザーを削除できるかチェックします.
	 */
	private boolean canDeleteUser(User user) {
		boolean needReturn = true;
		// Only the exact name "administrator" is protected here; the comparison is case-sensitive.
		if (user.getName().equals("administrator")) {
			MessageDialogs.showError("app", "cannot_delete_administrator.message");
			needReturn = false;
		}
		return needReturn;
	}


	/**
	 *ユーザーを追加する.
	 */
	private void addUser(User user) {
		// Both names are cleared so the editor opens blank for a new user.
		user.setName2("");
		user.setName("");
		UserSelectionDialog dlg = new UserSelectionDialog(\u30aa\u30fc\u30ca, user, "NEW");
		dlg.setSize(500, 300);
		dlg.setLocationRelativeTo(\u30aa\u30fc\u30ca);
		String \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName = "";
		String \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9 = "";
		String \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b = "";
		String[] groups = null;
		// The editor is reopened until the user cancels, enters valid data for a single add, or
		// stops the repeat mode.
		while (true) {
			// The result is reset to 2 before each showing, so closing the window without a button
			// counts as cancel.
			dlg.setResult(2);
			dlg.setVisible(true);
			int result = dlg.getResult();
			if (result == 2) {
				return;
			}
			\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName = dlg.getUserName();
			\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9 = dlg.getPassword();
			\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b = dlg.getRepassword();
			groups = dlg.getBelongGroupNames();
			if (!canSetInputData(\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName,
					\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9, \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b)) {
				// Invalid input reopens the same dialog; the error was already shown by
				// canSetInputData.
				continue;
			}

			// add user to system
			String \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName\u5c0f = \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName.toLowerCase();
			// The name was lowercased on the line above and the password is encoded before it
			// leaves the client, so names differing only in case collide as duplicates.
			String \u6697\u53f7\u5316\u30d1\u30b9\u30ef\u30fc\u30c9 = PasswordEncoder
					.encode(\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9);
			canAddUserToServer(\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName\u5c0f, \u6697\u53f7\u5316\u30d1\u30b9\u30ef\u30fc\u30c9, groups);

			// Result 3 keeps the loop going for another entry. For example result 1 adds once and
			// returns, result 3 adds and reopens, and result 2 returns without adding.
			if (result != 3) {
				return;
			}
		}
	}


	/**
	 *登録データをチェックします.
	 */
	private boolean canSetInputData(String \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName,
			String \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9, String \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b) {
		// All three fields must be non-empty and both passwords equal. "" for any field gives the
		// fill-all-items error before the mismatch check.
		if (\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName.equals("")
				|| \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9.equals("")
				|| \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b.equals("")) {
			MessageDialogs.showError("app", "input_all_items.message");
			return false;
		}
		if (!\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9.equals(\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b)) {
			MessageDialogs.showError("app", "different_password.message");
			return false;
		}
		return true;
	}


	/**
	 *ユーザーをサーバーに登録します.
	 */
	private void canAddUserToServer(String
			\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName\u5c0f, String \u6697\u53f7\u5316\u30d1\u30b9\u30ef\u30fc\u30c9, String[] groups
			) {
		// nRet is reset to 0 each pass and never set to 1, so the server call runs once. Every
		// outcome, success or failure, ends in a message dialog.
		int nRet = 0;
		do {
			nRet = 0;
			try {
				if (AppContext.lockManager.projectService != null) {
					// The lowercased name, the encoded password and the group names from the
					// editor are sent in one call.
					AppContext.lockManager.projectService
							.setMembers(
									\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName\u5c0f, \u6697\u53f7\u5316\u30d1\u30b9\u30ef\u30fc\u30c9,
									groups);
					MessageDialogs.showInformation("app", "add_user.message");
				} else {
					MessageDialogs.showWarning("app", "cannot_connect.message");
				}
			} catch (NoGroupFault e) {
				MessageDialogs.showError("app", "cannot_add_user.messageNoGroup");
			} catch (DuplicateUserException e) {
				MessageDialogs.showError("app", "cannot_add_same_user.message");
			} catch (NeedReBootFault e) {
				String reason = e.getFaultReason();
				if (reason.indexOf(" ") != -1) {
					String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason
							.length());
					if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
						MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
					} else if (\u7406\u7531G.equals("NO_LICENCE")) {
						MessageDialogs.showWarning("app", "no_server_license.message");
					} else {
						MessageDialogs.showWarning("app", "need_reboot.message");
					}
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
			} catch (DBException e) {
				MessageDialogs.showError("app", "db_error.message");
			} catch (RemoteException e) {
				String msg = e.getMessage();
				if (msg.indexOf(" ") != -1) {
					String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg
							.length());
					if (\u7406\u7531S.equals("NO_SESSION")) {
						MessageDialogs.showError("app", "cannot_connect.message");
						AppContext.lockManager.projectService.setSession(null);
						AppContext.application.setLoginInfo(false,
								"", "", "", false);
						AppContext.lockManager.setProjectServerClient(null);
					} else {
						MessageDialogs.showError("app", "fail_to_connect.message");
					}
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			}
		} while (nRet == 1);
	}


	/**
	 *ユーザーを編集する.
	 */
	private void editUserDialog(User user) {
		// dialog
		UserSelectionDialog dlg = new UserSelectionDialog(\u30aa\u30fc\u30ca, user, "EDIT");
		// The editor opens in EDIT mode on the selected user and repeats the same result handling
		// as addUser.
		dlg.setSize(500, 300);
		dlg.setLocationRelativeTo(\u30aa\u30fc\u30ca);

		String \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName = "";
		String \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9 = "";
		String \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b = "";

		boolean isPasswordChanged = false;

		String[] beLongGroups = null;
		while (true) {
			dlg.setResult(2);
			dlg.setVisible(true);
			int result = dlg.getResult();
			if (result == 2) {
				return;
			}
			\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName = dlg.getUserName();
			\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9 = dlg.getPassword();
			\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b = dlg.getRepassword();
			beLongGroups = dlg.getBelongGroupNames();


			if (!canSetInputData(\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName, \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9, \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9\u518d\u5165\u529b)) {
				continue;
			}
			// Only a changed password is re-encoded. An unchanged one is passed on as the dialog
			// returned it.
			isPasswordChanged = dlg.isPasswordChanged();

			// Both branches call the same update; they differ only in whether the password was
			// encoded first.
			if (isPasswordChanged){
				// 暗号化
				\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9 = PasswordEncoder.encode(\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9);
				\u30e6\u30fc\u30b6\u30fc\u66f4\u65b0(user, \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName, \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9, beLongGroups);
			}else{
				\u30e6\u30fc\u30b6\u30fc\u66f4\u65b0(user, \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName, \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9, beLongGroups);
			}


			if (result != 3) {
				return;
			}
		}
	}


	/**
	 *ユーザー削除確認.
	 */
	private boolean confirmDeleteUser(User user) {
		// The user is not deleted here. It is stored for getSelectedUser, and actionPerformed then
		// sets result 9.
		if (MessageDialogs.showConfirm("app",
				"confirm_delete_user.message") != 0) {
			return false;
		}
		selectedUser = user;
		return true;
	}


	/**
	 *ユーザー更新.
	 */
	private void \u30e6\u30fc\u30b6\u30fc\u66f4\u65b0(User \u30e6\u30fc\u30b6\u30fc, String \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName,
			String \u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9, String[] groups) {
		int nRet = 0;
		do {
			nRet = 0;

			try {
				if (AppContext.lockManager.projectService != null) {
					// The user is addressed by getName2(), with the new name, password and groups
					// sent together.
					AppContext.lockManager.projectService
							.setRoles(\u30e6\u30fc\u30b6\u30fc.getName2(), \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName,
									\u30ed\u30b0\u30a4\u30f3\u30d1\u30b9\u30ef\u30fc\u30c9, groups);
					MessageDialogs.showInformation("app", "changed_user.message");
				} else {
					MessageDialogs.showWarning("app", "cannot_connect.message");
				}
			} catch (NoAccountException e) {
				// Two message keys here point the other way from their exception names:
				// NoAccountException uses the no-group message and NoGroupFault the deleted-user
				// message.
				MessageDialogs.showError("app", "cannot_edit_user_no_group.message");
			} catch (NoGroupFault e) {
				MessageDialogs.showError("app", "cannot_edit_user_for_deleted.message");
			} catch (DuplicateUserException e) {
				MessageDialogs.showError("app", "cannot_edit_to_double_user.message");
			} catch (NeedReBootFault e) {
				String reason = e.getFaultReason();
				if (reason.indexOf(" ") != -1) {
					String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason
							.length());
					if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
						MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
					} else if (\u7406\u7531G.equals("NO_LICENCE")) {
						MessageDialogs.showWarning("app", "no_server_license.message");
					} else {
						MessageDialogs.showWarning("app", "need_reboot.message");
					}
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
			} catch (DBException e) {
				MessageDialogs.showError("app", "db_error.message");
			} catch (RemoteException e) {
				String msg = e.getMessage();
				if (msg.indexOf(" ") != -1) {
					String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg.length());
					if (\u7406\u7531S.equals("NO_SESSION")) {
						MessageDialogs.showError("app", "cannot_connect.message");
						AppContext.lockManager.projectService.setSession(null);
						AppContext.application.setLoginInfo(false,
								"", "", "", false);
						AppContext.lockManager.setProjectServerClient(null);
					} else {
						MessageDialogs.showError("app", "fail_to_connect.message");
					}
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			}
		} while (nRet == 1);
	}


	/**
	 *ユーザーをログインさせない.
	 */
	private void setNoLogin(String \u30e6\u30fc\u30b6\u30fcName) {
		try {
			// No null check on projectService, unlike the other server calls. Success shows a
			// confirmation.
			AppContext.lockManager.projectService.setNoLogin(\u30e6\u30fc\u30b6\u30fcName);
			MessageDialogs.showInformation("app", "set_no_login.message");
		} catch (NoAccountException e) {
			MessageDialogs.showError("app",
			"cannot_no_login_user_for_deleted.message");
		} catch (NeedReBootFault e) {
			String reason = e.getFaultReason();
			if (reason.indexOf(" ") != -1) {
				String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason.length());
				if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
					MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
				} else if (\u7406\u7531G.equals("NO_LICENCE")) {
					MessageDialogs.showWarning("app", "no_server_license.message");
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
			} else {
				MessageDialogs.showWarning("app", "need_reboot.message");
			}
		} catch (DBException e) {
			MessageDialogs.showError("app", "db_error.message");
		} catch (RemoteException e) {
			String msg = e.getMessage();
			if (msg.indexOf(" ") != -1) {
				String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg
						.length());
				if (\u7406\u7531S.equals("NO_SESSION")) {
					MessageDialogs.showError("app", "cannot_connect.message");
					AppContext.lockManager.projectService.setSession(null);
					AppContext.application.setLoginInfo(false, "",
							"", "", false);
					AppContext.lockManager.setProjectServerClient(null);
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			} else {
				MessageDialogs.showError("app", "fail_to_connect.message");
			}
		}
	}


	/**
	 *グループを追加する.
	 */
	private void addGroup(GroupInfo group) {
		// Same show, validate, apply loop as addUser, with the group editor in NEW mode.
		GroupEditDialog dlg = new GroupEditDialog(\u30aa\u30fc\u30ca, group, "NEW");
		dlg.setSize(500, 300);
		dlg.setLocationRelativeTo(\u30aa\u30fc\u30ca);
		String \u30b0\u30eb\u30fc\u30d7Name = "";
		Member[] groupInfos = null;
		while (true) {
			dlg.setResult(2);
			dlg.setVisible(true);
			int result = dlg.getResult();
			if (result == 2) {
				return;
			}
			\u30b0\u30eb\u30fc\u30d7Name = dlg.getNameText();
			// The editor returns Member objects; addGroupToServer turns them into their ids before
			// calling the server.
			groupInfos = dlg.getOtherUsers();
			// group name
			if (!canSetGroup(\u30b0\u30eb\u30fc\u30d7Name)) {
				continue;
			}
			// Only an empty name is rejected; the name is then lowercased before being sent.
			\u30b0\u30eb\u30fc\u30d7Name = \u30b0\u30eb\u30fc\u30d7Name.toLowerCase();
			addGroupToServer(\u30b0\u30eb\u30fc\u30d7Name, groupInfos);
			if (result != 3) {
				return;
			}
		}
	}


	/**
	 *グループデータをチェックします.
	 */
	private boolean canSetGroup(String \u30b0\u30eb\u30fc\u30d7Name) {
		if (\u30b0\u30eb\u30fc\u30d7Name.equals("")) {
			MessageDialogs.showError("app", "input_all_items.message");
			return false;
		}
		return true;
	}


	/**
	 *グループをサーバーに登録.
	 */
	private void addGroupToServer(String \u30b0\u30eb\u30fc\u30d7Name,
			Member[] otherUsers) {
		int nRet = 0;
		// Ids are computed once, before the loop that calls the server.
		String[] oNames = memberNames(otherUsers);
		do {
			nRet = 0;
			try {
				if (AppContext.lockManager.projectService != null) {
					// The group is created with its member ids in a single call.
					AppContext.lockManager.projectService
							.assignMembers(
									\u30b0\u30eb\u30fc\u30d7Name, oNames);
					MessageDialogs.showInformation("app", "add_group.message");
				} else {
					MessageDialogs.showWarning("app", "cannot_connect.message");
				}
			} catch (NoAccountException e) {
				MessageDialogs.showError("app", "cannot_add_group_no_user.message");
			} catch (DuplicateUserException e) {
				MessageDialogs.showError("app",
						"cannot_add_double_user_to_group.message");
			} catch (DuplicateGroupFault e) {
				MessageDialogs.showError("app", "cannot_add_same_group.message");
			} catch (NeedReBootFault e) {
				String reason = e.getFaultReason();
				if (reason.indexOf(" ") != -1) {
					String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason
							.length());
					if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
						MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
					} else if (\u7406\u7531G.equals("NO_LICENCE")) {
						MessageDialogs.showWarning("app", "no_server_license.message");
					} else {
						MessageDialogs.showWarning("app", "need_reboot.message");
					}
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
			} catch (DBException e) {
				MessageDialogs.showError("app", "db_error.message");
			} catch (RemoteException e) {
				String msg = e.getMessage();
				if (msg.indexOf(" ") != -1) {
					String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg
							.length());
					if (\u7406\u7531S.equals("NO_SESSION")) {
						MessageDialogs.showError("app", "cannot_connect.message");
						AppContext.lockManager.projectService.setSession(null);
						AppContext.application.setLoginInfo(false,
								"", "", "", false);
						AppContext.lockManager.setProjectServerClient(null);

					} else {
						MessageDialogs.showError("app", "fail_to_connect.message");
					}
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			}
		} while (nRet == 1);
	}


	/**
	 *グループを削除できるかチェック.
	 */
	private boolean canRemoveGroup(GroupInfo group) {
		// A group with no members can be removed without any server call.
		String[] userNames = group.getUsers();
		if (userNames == null || userNames.length == 0) {
			return true;
		}
		String \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName = AppContext.ConfigSettings
				.getString("ws.admin_login.user_name");
		boolean \u30ed\u30c3\u30af = false;
		for (int i = 0; i < userNames.length; i++) {
			try {
				Member member = AppContext.lockManager.projectService.getProjectInfo(userNames[i]);
				// The administrator from ConfigSettings is skipped, so its own lock state never
				// blocks removal.
				if (member.getName().equals(\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName)) {
					continue;
				}
				// The first locked member ends the loop with an error message.
				\u30ed\u30c3\u30af = isUserLocked(member.getName());
			} catch (Exception x) {
				// Any failure while looking up a member, including a null Member, is logged and
				// refuses removal without a message dialog.
				LOGGER.error("error has occurred.", x);
				return false;
			}
			if (\u30ed\u30c3\u30af) {
				MessageDialogs.showError("app", "cannot_remove_group.message");
				return false;
			}
		}
		return true;
	}


	/**
	 *メンバーのID一覧を返す.
	 */
	private String[] memberNames(Member[] members) {
		// One id per member, in input order; a null array or element throws NullPointerException.
		String[] names = new String[members.length];
		for (int i = 0; i < members.length; i++) {
			Member member = members[i];
            names[i] = member.getId();
		}
		return names;
	}

	/**
	 *グループを編集できるかチェック.
	 */
	private boolean canEditGroup(GroupInfo group) {
		// Same rule as canRemoveGroup with the edit-specific message: every member except the
		// administrator from ConfigSettings must be unlocked.
		String[] users = group.getUsers();
		if (users == null || users.length == 0) {
			return true;
		}
		boolean \u30ed\u30c3\u30af = false;
		String \u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName = AppContext.ConfigSettings.getString("ws.admin_login.user_name");

		for (int i = 0; i < users.length; i++) {
            Member member;
            try {
				member = AppContext.lockManager.projectService.getProjectInfo(users[i]);
				if (member.getName().equals(\u30ed\u30b0\u30a4\u30f3\u30e6\u30fc\u30b6\u30fcName)) {
					// if user is myself, skip
					continue;
				}
				\u30ed\u30c3\u30af = isUserLocked(member.getName());
			} catch (Exception e) {
				LOGGER.error("error has occurred.", e);
				return false;
			}
			if (\u30ed\u30c3\u30af) {
				MessageDialogs.showError("app", "cannot_edit_group.message");
				return false;
			}
		}
		return true;
	}


	/**
	 * Returns hasPermission's answer for the user, true meaning locked. Reboot and database faults
	 * show a message and give false, and any other exception gives false with no message.
	 */
	private boolean isUserLocked(String userName) {
		boolean \u30ed\u30c3\u30af = false;
		try {
			\u30ed\u30c3\u30af = AppContext.lockManager.projectService.hasPermission(userName);
		  } catch (NeedReBootFault e) {
			String reason = e.getFaultReason();
		    if (reason.indexOf(" ") != -1) {
		    	String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason.length());
		    	if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
		    		MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
		    	} else if (\u7406\u7531G.equals("NO_LICENCE")) {
		    		MessageDialogs.showWarning("app", "no_server_license.message");
		    	} else {
		    		MessageDialogs.showWarning("app", "need_reboot.message");
		    	}
		    } else {
		    	MessageDialogs.showWarning("app", "need_reboot.message");
		    }
		} catch (DBException e) {
		    MessageDialogs.showError("app", "db_error.message");
		} catch (Exception x) {
		}
		return \u30ed\u30c3\u30af;
	}


	/**
	 *グループを編集する.
	 */
	private void editGroup(GroupInfo group) {
		// dialog
		GroupEditDialog dlg = new GroupEditDialog(\u30aa\u30fc\u30ca, group, "EDIT");
		dlg.setSize(500, 300);
		dlg.setLocationRelativeTo(\u30aa\u30fc\u30ca);
		// The initial name is overwritten by the editor's text before it is used.
		String \u30b0\u30eb\u30fc\u30d7Name = group.getName();
		Member[] memberS = null;
		while (true) {
			dlg.setResult(2);
			dlg.setVisible(true);
			int result = dlg.getResult();
			if (result == 2) {
				return;
			}
			\u30b0\u30eb\u30fc\u30d7Name = dlg.getNameText();
			memberS = dlg.getOtherUsers();		
			//group name
			if (!canSetGroup(\u30b0\u30eb\u30fc\u30d7Name)) {
				continue;
			}
			// The submitted members are merged with locked users that cannot be removed before the
			// update is sent.
			String[] posMenNames = collectGroupMembers(group, memberS);
			updateGroup(group, \u30b0\u30eb\u30fc\u30d7Name, posMenNames);

			if (result != 3) {
			    return;
			}		
		}
	}


	/**
	 *新しいメンバーと、外せないロック中ユーザーのID一覧を作る.
	 */
	private String[] collectGroupMembers(GroupInfo group, Member[] members) {
		// A set, so an id kept as locked and also re-selected is sent once.
		Set ___memberSet = new HashSet();
		StringBuilder alertBuffer = new StringBuilder();
		String[] userNames = group.getUsers();		
		if(userNames == null) {
			userNames = new String[0];
		}
		String loginUserName = AppContext.ConfigSettings.getString("ws.admin_login.user_name");
		for (int i = 0; i < userNames.length; i++) {
			boolean findF = false;
			for (int j = 0; j < members.length; j++) {
				// Matches group user names against member ids, so a user still selected in the
				// editor is kept without a lock check.
				if (userNames[i].equals(members[j].getId())) {
					findF = true;
					break;
				}
			}
			if (findF) {
				// user still exists in group
				continue;
			}
			Member __member = null;
			boolean \u30ed\u30c3\u30af = false;			
			try {
				// Errors during the lookup leave the user treated as unlocked, so it is dropped
				// from the group.
				__member = AppContext.lockManager.projectService.getProjectInfo(userNames[i]);
				if(__member != null) {
					\u30ed\u30c3\u30af = isUserLocked(__member.getName());
				}
			} catch (Exception x) {
			  // do nothing.
			}			
			// user is locked
			if (\u30ed\u30c3\u30af && __member != null){
				// Example: group users a, b, c with only a submitted; b locked and not the
				// administrator, c unlocked. The result holds a and b, and the alert lists b's
				// name.
				if(!__member.getName().equals(loginUserName)) {
					// user is another user
					alertBuffer.append("\n" + __member.getName());
					___memberSet.add(__member.getId());
			    }
			}
		}
		// add user to Set
		for(int i = 0; i < members.length; i++){
			// Every submitted member is added after the kept locked users.
			___memberSet.add(members[i].getId());
		}		
		if (alertBuffer.length() > 0) {
			// One error dialog lists all kept users, one per line.
			MessageDialogs.showErrorWithDetail("app", "cannot_remove_user_from_group.message", alertBuffer.toString());
		}
		// The array follows HashSet iteration order, not the editor's order.
		return (String[])___memberSet.toArray(new String[___memberSet.size()]);
	}


	/**
	 *グループを更新.
	 */
	private void updateGroup(GroupInfo group, String \u30b0\u30eb\u30fc\u30d7Name,
			String[] groups) {
		int nRet = 0;
		do {
			nRet = 0;
			try {
				if (AppContext.lockManager.projectService != null) {
					// The group is identified by its id, so renaming and changing members happen
					// in one call.
					AppContext.lockManager.projectService
							.updateMembers(group.getId(),
									\u30b0\u30eb\u30fc\u30d7Name, groups);
					MessageDialogs.showInformation("app", "edit_group.message");

				} else {
					MessageDialogs.showWarning("app", "cannot_connect.message");
				}
			} catch (NoAccountException e) {
				MessageDialogs.showError("app", "cannot_edit_group_no_user.message");
			} catch (NoGroupFault e) {
				MessageDialogs
						.showError("app", "cannot_edit_group_for_deleted.message");
			} catch (DuplicateUserException e) {
				MessageDialogs.showError("app",
						"cannot_add_double_user_to_group.message");
			} catch (DuplicateGroupFault e) {
				MessageDialogs.showError("app", "cannot_edit_to_double_group.message");
			} catch (NeedReBootFault e) {
				String reason = e.getFaultReason();
				if (reason.indexOf(" ") != -1) {
					String \u7406\u7531G = reason.substring(reason.indexOf(" ") + 1, reason.length());
					if (\u7406\u7531G.equals("OUT_OF_MEMORY")) {
						MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
					} else if (\u7406\u7531G.equals("NO_LICENCE")) {
						MessageDialogs.showWarning("app", "no_server_license.message");
					} else {
						MessageDialogs.showWarning("app", "need_reboot.message");
					}
				} else {
					MessageDialogs.showWarning("app", "need_reboot.message");
				}
			} catch (DBException e) {
				MessageDialogs.showError("app", "db_error.message");
			} catch (RemoteException e) {
				String msg = e.getMessage();
				if (msg.indexOf(" ") != -1) {
					String \u7406\u7531S = msg.substring(msg.indexOf(" ") + 1, msg.length());
					if (\u7406\u7531S.equals("NO_SESSION")) {
						MessageDialogs.showError("app", "cannot_connect.message");
						AppContext.lockManager.projectService.setSession(null);
						AppContext.application.setLoginInfo(false,
								"", "", "", false);
						AppContext.lockManager.setProjectServerClient(null);

					} else {
						MessageDialogs.showError("app", "fail_to_connect.message");
					}
				} else {
					MessageDialogs.showError("app", "fail_to_connect.message");
				}
			}
		} while (nRet == 1);
	}


	/**
	 *グループ削除確認.
	 */
	private boolean confirmDeleteGroup(GroupInfo group) {
		if (MessageDialogs.showConfirm("app",
				"confirm_delete_group.message") != 0) {
			return false;
		}
		// The group is only recorded for getSelectedGroup; actionPerformed sets result 6
		// afterwards.
		selectedGroup = group;
		return true;
	}

	/**
	 * Time of the last press on the user or group list. One value is shared by both lists.
	 */
	long lastClickTime = 0;

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	/**
	 * Implements double-click editing through mousePressed. Because lastClickTime is shared, two
	 * quick presses on different lists also count.
	 */
	public void mousePressed(MouseEvent me) {
		
		// a second press within 400 ms counts as a double click
		if(me.getSource().equals(userList)) {
			long l = System.currentTimeMillis();
			// Example: presses at 1000 ms and 1300 ms differ by 300, below 400, so the selected
			// item is edited; at 1000 and 1450 they do not.
			if(l - lastClickTime < 400) {
				User user = (User) userList.getSelectedValue();
				if(user == null) {
					return;
				}
				if (!canEditUser(user)) {
					return;
				}
				editUserDialog(user);
    			result = 8;
				dispose();		
			}
    		// Updated after every press, including one that opened the editor, so a third quick
    		// press also counts as a double press.
    		lastClickTime = l;
		}else if(me.getSource().equals(groupList)) {
			long l = System.currentTimeMillis();
			if(l - lastClickTime < 400) {
				GroupInfo group = (GroupInfo) groupList.getSelectedValue();
	            if (group == null) { 
	            	return;
	            }             
	            if (!canEditGroup(group)) {
	            	return;
	            } 
   				editGroup(group);
    			result = 5; 
				dispose();				
			}
    		lastClickTime = l;
		}
	}

	public void mouseReleased(MouseEvent me) {
	}
	
	/**
	 * Set only by confirmDeleteUser, so non-null means deletion was confirmed (result 9).
	 */
	public User getSelectedUser() {
		return selectedUser;
	}


	/**
	 * Set only by confirmDeleteGroup, matching result 6.
	 */
	public GroupInfo getSelectedGroup() {
		return selectedGroup;
	}
	

	/**
	 *カテゴリリスト
	 */
	private JList selectorList = null;

	/**
	 *コンテンツパネル
	 */
	private JPanel contentPanel = null;

	// for project management
	private Object[] projects = null;
	private JList projectList = null;
	/**
	 * Package-private and false by default. It decides between OK/Cancel and Close, and whether
	 * the project action buttons appear.
	 */
	boolean editable = false;

	/**
	 *選択プロジェクト名
	 */
	private String \u9078\u629e\u30d7\u30ed\u30b8\u30a7\u30af\u30c8Name = null;

	/**
	 *戻り値
	 */
	int result = 1;

	/**
	 *追加プロジェクト
	 */

	public AddProjectDialog addedProject = null;

	// for user management
	private JList userList = null;
	private JList userGroupList = null;
	/**
	 * Replaced by an empty array when null and reordered in place when the user panel sorts it.
	 */
	private Object[] users = null;
	/**
	 * Filled by the user-group lookup and shown in userGroupList for the selected user.
	 */
	private Object[] userGroups = null;
	private User selectedUser = null;
	private JButton deleteUserButton = null;
	private JButton noLoginButton = null;

	// for group management
	private JList groupList = null;
	private JList groupUserList = null;
	private Object[] groups = null;
	private Object[] groupUsers = null;
	private GroupInfo selectedGroup = null;
	private JButton deleteGroupButton = null;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(UserProjectManagerDialog.class);

	/**
	 * When set, the project heading shows server, port and the user text; all three start null.
	 */
	private String server = null;
	private String port = null;
	private String \u30e6\u30fc\u30b6\u30fcText = null;

}
