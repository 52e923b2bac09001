/*
 * Shows a modal dialog for editing one user's name, password and group membership, with groups not
 * joined on the left and joined groups on the right. When groups are shown, construction reads the
 * user's groups, then all groups, from whichever client LockManager holds; the joined list is
 * filled first so the other list can leave those groups out. Move buttons and double clicks shift
 * entries between the two list models, and button states are recomputed after button moves and on
 * every selection change. OK or Enter sets result to 1 and saves the fields; Cancel or Escape sets
 * result to 2; the caller reads both after the modal dialog closes.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import unnamed.GroupInfo;
import unnamed.Member;
import unnamed.NeedReBootFault;
import unnamed.NoAccountException;
import unnamed.User;

/**複数ユーザ(グループ)選択ダイアログです。<P>
 * 交差型リストです。
 */
public class UserSelectionDialog extends JDialog implements ActionListener, ListSelectionListener {

	/**
	 * These fields hold the values saveInput copies from the fields and stay empty strings until
	 * OK or Enter is used; originalPassword holds the password as loaded and is used to detect
	 * changes.
	 */
	private String userName = "";
	private String password = "";
	private String repassword = "";
	private String originalPassword = "";
	
    //画面データコンポーネント
    JList belongList = null;
    /**
     * Both lists are package-private because UserListMouseHandler reads them. They stay null when
     * showGroups is false, since the group panel is then never built.
     */
    JList otherList = null;
    /**
     * Entries move between these two models as the same objects, so removeElement finds them in
     * the other model.
     */
    private DefaultListModel belongModel = new DefaultListModel();
    private DefaultListModel otherModel = new DefaultListModel();
    
    //ボタンコンポーネント
    private JButton addAllButton = null;
    /**
     * The four move buttons are created only in createMoveButtonPanel, so they too stay null when
     * groups are hidden.
     */
    private JButton addButton = null;
    private JButton removeButton = null;
    private JButton removeAllButton = null;

    //ユーザー情報
    private User user = null;
    
    //入力フィールドコンポーネント
    private JTextField nameField = null;
    private JPasswordField passwordField = null;
    private JPasswordField repasswordField = null;
    
    //パスワードが変更されたか否か
    private boolean passwordChanged = false;
    
    //グループ選択欄を表示するか否か
    private boolean showGroups = true;
    
    /**
     * パスワードが変更されたか否かを返す。
     * @return boolean
     */
    public boolean isPasswordChanged() {
		return passwordChanged;
	}

	/** 新規作成("NEW")か編集("EDIT")かを表すモード。 */
    private String mode = "";
    
    /**
     * Outcome of closing: 0 until a command closes the dialog (and after any other kind of close),
     * 1 for OK or Enter, 2 for Cancel or Escape. It is package-private so the key handlers can set
     * it.
     */
    int result = 0;
    
    /**
     * ダイアログを構築します。<p>
     */
    public UserSelectionDialog(Frame owner, User user, String mode) {
        // Modal, so setVisible(true) blocks the caller until dispose runs.
        super(owner, true);
        
        //初期化
        this.user = user;
        this.mode = mode;
        
        //コンポーネントの構築
        JPanel mainPanel = createMainPanel();
        
        //ボタンコンポーネントパネル
        JPanel buttonPanel = createButtonPanel();
        
        //ダイアログの共通設定
        Container contentPane = getContentPane();
        
        setSize(200, 200);
        // Any mode other than "NEW" gets the edit title.
        if(mode.equals("NEW")) {
            setTitle(ResourceManager.getInstance().getString("ui.ws_user_new_dialog.title"));
        } else {
            setTitle(ResourceManager.getInstance().getString("ui.ws_user_edit_dialog.title"));
        }
        
        contentPane.setLayout(new BorderLayout());
        
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPane.add(mainPanel, BorderLayout.CENTER);
        
        //ボタンボタン押下可能／不可能Update
        updateButtonStates();
        
        pack();
        setLocationRelativeTo(owner);
    
    }
    
    /**
     * ダイアログを構築します。<p>
     */
    public UserSelectionDialog(Frame owner, User user, String mode, boolean showGroups) {
        // showGroups is set before createMainPanel runs, because it decides whether the group
        // lists and the move buttons are built at all.
        super(owner, true);
        
        //関連設定：グループ指定が可能か否か
        this.showGroups = showGroups;
        
        //初期化
        this.user = user;
        this.mode = mode;
        
        //コンポーネントの構築
        JPanel mainPanel = createMainPanel();
        
        //ボタンコンポーネントパネル
        JPanel buttonPanel = createButtonPanel();
        
        //ダイアログの共通設定
        Container contentPane = getContentPane();
        
        setSize(200, 200);
        if(mode.equals("NEW")) {
            setTitle(ResourceManager.getInstance().getString("ui.ws_user_new_dialog.title"));
        } else {
            setTitle(ResourceManager.getInstance().getString("ui.ws_user_edit_dialog.title"));
        }
        
        contentPane.setLayout(new BorderLayout());
        
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPane.add(mainPanel, BorderLayout.CENTER);
        
        //ボタンボタン押下可能／不可能Update
        if (showGroups) {
            // Skipped when groups are hidden, because updateButtonStates uses the lists and
            // buttons, which are never created then.
            updateButtonStates();
        }
        
        pack();
        setLocationRelativeTo(owner);
    
    }

    private JPanel createMainPanel() {
        //コンポーネント表示域
		JPanel mainPanel = null;
		
		// ユーザフィールドコンポーネント
		JPanel userFieldsPanel = createUserFieldsPanel();
		
		//テーブルコンポーネント
		//showGroupsがtrueのときだけ参加する。
		JPanel tablePanel = null;
		// When showGroups is false, tablePanel stays null and is never added, so only the user
		// fields appear.
		if(showGroups){
			tablePanel = createGroupPanel();
		}
		
		//メインパネル宣言
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(userFieldsPanel, BorderLayout.NORTH);
		//showGroupsがtrueのときだけ参加する。
		if(showGroups){
			mainPanel.add(tablePanel, BorderLayout.CENTER);
		}
		
		return mainPanel;
    }
    
    private JPanel createGroupPanel(){
		// Joined groups must be loaded first, because loadOtherGroups leaves out every group
		// already in belongModel.
		loadBelongGroups();
		loadOtherGroups();
		JPanel belongGroupPanel = createBelongGroupPanel();
		JPanel moveButtonPanel = createMoveButtonPanel();
		JPanel otherGroupPanel = createOtherGroupPanel();
		// Columns run left to right as other groups, move buttons, joined groups;
		// createGroupHeaderPanel places its labels in the same order.
		JPanel leftPanel = new JPanel(new GridLayout(1, 3));
		leftPanel.add(otherGroupPanel);
		leftPanel.add(moveButtonPanel);
		leftPanel.add(belongGroupPanel);
		JPanel headerPanel = createGroupHeaderPanel();
		JPanel genPanel = new JPanel(new BorderLayout());
		genPanel.add(headerPanel, BorderLayout.NORTH);
		genPanel.add(leftPanel, BorderLayout.CENTER);
		return genPanel;
    }
    
    private JPanel createMoveButtonPanel() {
		JLabel firstEmpty = new JLabel();
		JLabel secondEmpty = new JLabel();
		JLabel thirdEmpty = new JLabel();
		JLabel fourthEmpty = new JLabel();
		JLabel fifthEmpty = new JLabel();
		JLabel sixthEmpty = new JLabel();
		JLabel seventhEmpty = new JLabel();
		JLabel eightEmpty = new JLabel();
		// This 4 by 3 grid fills row by row, and each row is an empty label, one button, then an
		// empty label, so the four buttons stack in the middle column. Their action commands match
		// the branches of actionPerformed.
		JPanel moveButtonPanel = new JPanel(new GridLayout(4, 3));
		addAllButton = new JButton(">>");
		addAllButton.setToolTipText(ResourceManager.getInstance().getString(
			"ws.admin.user.add_all.label"));
		addAllButton.setActionCommand(">>");
		addAllButton.addActionListener(this);
		addButton = new JButton(">");
		addButton.setToolTipText(ResourceManager.getInstance().getString(
			"ws.admin.user.add.label"));
		addButton.setActionCommand(">");
		addButton.addActionListener(this);
		removeButton = new JButton("<");
		removeButton.setToolTipText(ResourceManager.getInstance().getString(
			"ws.admin.user.remove.label"));
		removeButton.setActionCommand("<");
		removeButton.addActionListener(this);
		removeAllButton = new JButton("<<");
		removeAllButton.setToolTipText(ResourceManager.getInstance().getString(
			"ws.admin.user.remove_all.label"));
		removeAllButton.setActionCommand("<<");
		removeAllButton.addActionListener(this);
		moveButtonPanel.add(firstEmpty);
		moveButtonPanel.add(addAllButton);
		moveButtonPanel.add(secondEmpty);
		moveButtonPanel.add(thirdEmpty);
		moveButtonPanel.add(addButton);
		moveButtonPanel.add(fourthEmpty);
		moveButtonPanel.add(fifthEmpty);
		moveButtonPanel.add(removeButton);
		moveButtonPanel.add(sixthEmpty);
		moveButtonPanel.add(seventhEmpty);
		moveButtonPanel.add(removeAllButton);
		moveButtonPanel.add(eightEmpty);
		return moveButtonPanel;
    }
    
    private JPanel createGroupHeaderPanel() {
		JPanel headerPanel = new JPanel(new GridLayout(1, 3));
		JLabel belongLabel = new JLabel(getLocalizedLabel(
			"ws.admin.user.belong_group"));
		JLabel otherLabel = new JLabel(getLocalizedLabel(
			"ws.admin.user.other_group"));
		JLabel emptySpaceLabel = new JLabel();
		headerPanel.add(otherLabel);
		headerPanel.add(emptySpaceLabel);
		headerPanel.add(belongLabel);
		return headerPanel;
	}



    private JPanel createOtherGroupPanel() {
		JPanel otherGroupPanel = new JPanel(new GridLayout(1, 0));
		// The list shares otherModel, so moves show up at once. Selection changes call
		// valueChanged, and double clicks, Enter and Escape go to the shared handlers.
		otherList = new JList(otherModel);
		otherList.setToolTipText(getLocalizedLabel(
			"ws.admin.user.other_group"));
		otherList.setCellRenderer(new UserListCellRenderer(this));
		otherList.addMouseListener(new UserListMouseHandler(this));
		otherList.addListSelectionListener(this);
		otherList.addKeyListener(new OtherGroupKeyHandler(this));
		JScrollPane scrollPanel = new JScrollPane(otherList);
		otherGroupPanel.add(scrollPanel);
		if (!showGroups) {
			otherList.setEnabled(false);
			scrollPanel.setEnabled(false);
			otherGroupPanel.setEnabled(false);
		}
		return otherGroupPanel;
	}

	private JPanel createBelongGroupPanel() {
		JPanel belongGroupPanel = new JPanel(new GridLayout(1, 0));
		// Wired the same way as the other list, except that Enter and Escape go through
		// BelongGroupKeyHandler.
		belongList = new JList(belongModel);
		belongList.setToolTipText(getLocalizedLabel(
			"ws.admin.user.belong_group"));
		belongList.setCellRenderer(new UserListCellRenderer(this));
		belongList.addMouseListener(new UserListMouseHandler(this));
		belongList.addListSelectionListener(this);
		belongList.addKeyListener(new BelongGroupKeyHandler(this));
		JScrollPane scrollPanel = new JScrollPane(belongList);
		belongGroupPanel.add(scrollPanel);
		if (!showGroups) {
			belongList.setEnabled(false);
			scrollPanel.setEnabled(false);
			belongGroupPanel.setEnabled(false);
		}
		return belongGroupPanel;
	}

	private void loadBelongGroups() {
		String[] roleNames = fetchUserGroups(user);
		// A null or empty result, including the empty array left after any error in
		// fetchUserGroups, leaves belongModel empty.
		if (roleNames == null) {
			roleNames = new String[0];
		}
		if (roleNames.length == 0) {
			return;
		}
		Object model = null;
		// Names are turned into member objects by the same kind of client that supplied them: the
		// project service if set, otherwise the server client.
		if (LockManager.projectService != null) {
			model = LockManager.projectService.getMemberInfos(roleNames);
		} else {
			model = LockManager.serverClient.getUsersByName(roleNames);
		}
		// The lookup result is used as an Object array aligned with roleNames: entry i is added
		// for roleNames[i], so the result needs at least roleNames.length entries.
		for (int counter = 0; counter < roleNames.length; counter++) {
			belongModel.addElement(((Object[]) model)[counter]);
		}
	}

	private String[] fetchUserGroups(final User user) {
        // Stays empty when a call fails, so a failure shows a message and yields no groups instead
        // of an exception.
        String[] roleNames = new String[0];
        try {
            if (LockManager.projectService != null) {
                roleNames = LockManager.projectService
                    .getRoleNames(user.getId());
            } else {
                roleNames = LockManager.serverClient
                    .getRoles(user.getId());
            }
        } catch (NoAccountException e) {
            MessageDialogs.showError("app", "no_such_user.message"); //$NON-NLS-1$

        } catch (RemoteException ex) {
            // The message is split at its first space. With no space it counts as a plain
            // connection failure; otherwise the rest is a code, so "abc NO_SESSION" yields
            // NO_SESSION, while "abc def NO_SESSION" yields "def NO_SESSION" and gets the generic
            // message.
            String messages = ex.getMessage();
            if (messages.indexOf(" ") == -1) { //$NON-NLS-1$
                MessageDialogs.showError("app", "fail_to_connect.message"); //$NON-NLS-1$
            } else {
                String target = messages.substring(
                    messages.indexOf(" ") + 1, messages.length()); //$NON-NLS-1$
                if (target.equals("NO_SESSION")) { //$NON-NLS-1$
                    // A lost session shows an error and then drops the connection: it clears the
                    // user name, resets the application's connection info and sets the active
                    // client in LockManager to null.
                    MessageDialogs.showError("app", "cannot_connect.message"); //$NON-NLS-1$
                    if (LockManager.projectService != null) {
                        LockManager.projectService
                            .setUserName((String)null);
                        AppContext.application.setConnectionInfo(false, "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            false);
                        LockManager.setProjectServerClient((ProjectServerClient)null);
                    } else {
                        // The server-client path also clears the client id and marks LockManager
                        // as disconnected.
                        LockManager.serverClient
                            .setClientId((String)null);
                        LockManager.serverClient
                            .setUserName((String)null);
                        AppContext.application.setConnectionInfo(false, "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            false);
                        LockManager.setServerClient((ServerClient)null);
                        LockManager.connected = false;
                    }

                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //$NON-NLS-1$
                }
            }

        }
		return roleNames;
	}
	
	private void loadOtherGroups() {
		GroupInfo[] serverInfos = fetchAllGroups();
		// fetchAllGroups returns null when no client is set or a call threw; this is treated as no
		// groups.
		if (serverInfos == null) {
			serverInfos = new GroupInfo[0];
		}
		for (int counter = 0; counter < serverInfos.length; counter++) {
			// Only groups that are not already joined are offered; isSameGroup matches them by id,
			// not by object identity.
			if (!isInBelongList(serverInfos[counter])) {
				otherModel.addElement(serverInfos[counter]);
			}
		}
	}

    private GroupInfo[] fetchAllGroups() {

        // Stays null if neither client exists or the call throws.
        GroupInfo[] serverInfos = null;

        try {
            if (LockManager.projectService != null) {
                serverInfos = LockManager.projectService
                    .getServerInfos();
            } else if (LockManager.serverClient != null) {
                serverInfos = LockManager.serverClient
                    .getServerInfos();
            }
        } catch (NeedReBootFault reboot) {
            // The fault reason is parsed like the RemoteException message: the text after the
            // first space picks a specific warning for OUT_OF_MEMORY or NO_LICENCE. Anything else,
            // including a reason with no space, gets the generic reboot warning.
            String errMsg = reboot.getFaultReason();
            if (errMsg.indexOf(" ") == -1) { //$NON-NLS-1$
                MessageDialogs.showWarning("app", "need_reboot.message"); //$NON-NLS-1$
            } else {
                String subMsg = errMsg.substring(errMsg.indexOf(" ") + 1, //$NON-NLS-1$
                    errMsg.length());
                if (subMsg.equals("OUT_OF_MEMORY")) { //$NON-NLS-1$
                    MessageDialogs
                        .showWarning("app", "server_need_reboot_out_of_memory_error.message"); //$NON-NLS-1$
                } else if (subMsg.equals("NO_LICENCE")) { //$NON-NLS-1$
                    MessageDialogs
                        .showWarning("app", "no_server_license.message"); //$NON-NLS-1$
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message"); //$NON-NLS-1$
                }
            }
        } catch (RemoteException e) {
            String msg = e.getMessage();
            if (msg.indexOf(" ") == -1) { //$NON-NLS-1$
                MessageDialogs.showError("app", "fail_to_connect.message"); //$NON-NLS-1$
            } else {
                String subMsg = msg.substring(msg.indexOf(" ") + 1, //$NON-NLS-1$
                    msg.length());
                // Same NO_SESSION teardown as in fetchUserGroups.
                if (subMsg.equals("NO_SESSION")) { //$NON-NLS-1$
                    MessageDialogs.showError("app", "cannot_connect.message"); //$NON-NLS-1$
                    if (LockManager.projectService != null) {
                        LockManager.projectService
                            .setUserName((String)null);
                        AppContext.application.setConnectionInfo(false, "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            false);
                        LockManager.setProjectServerClient((ProjectServerClient)null);
                    } else {
                        LockManager.serverClient
                            .setClientId((String)null);
                        LockManager.serverClient
                            .setUserName((String)null);
                        AppContext.application.setConnectionInfo(false, "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            false);
                        LockManager.setServerClient((ServerClient)null);
                        LockManager.connected = false;
                    }
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message"); //$NON-NLS-1$
                }
            }
        }
        return serverInfos;
    }
    
    private boolean isInBelongList(GroupInfo serverInfo) {
		// Each call copies belongModel afresh, so loadOtherGroups scans the whole joined list once
		// per server group.
		Object[] data = modelToArray(belongModel);
		for (int counter = 0; counter < data.length; counter++) {
			if (isSameGroup(data[counter], serverInfo)) {
				return true;
			}
		}
		return false;
	}
    
    private boolean isSameGroup(Object member, GroupInfo serverInfo) {
		// Joined entries are cast to Member, so belongModel may hold only Member objects when this
		// runs; two groups match when their ids are equal.
		return ((Member) member).getId().equals(serverInfo.getId());
	}

	private JPanel createUserFieldsPanel() {
        // With three rows and zero columns, GridLayout works out the column count: the six
        // components below give 6 / 3 = 2 columns, one label and one field per row.
        JPanel panel = new JPanel(new GridLayout(3, 0));        

        JLabel nameLabel = new JLabel(getLocalizedLabel("ws.admin.user.member"));
        nameField = new JTextField(this.user.getName());
        // Enter in any of these fields fires an action whose command is the field's text.
        // actionPerformed treats that as OK in its last branch, but text equal to a button
        // command, such as CANCEL, takes that button's branch.
        nameField.addActionListener(this);
        // In EDIT mode the name is shown but cannot be changed.
        if ("EDIT".equals(this.mode)) {
            nameField.setEditable(false);
        }
        
        this.originalPassword = this.user.getPassword();
        
        JLabel passwordLabel =
            new JLabel(
                getLocalizedLabel(
                    "ws.admin.user.password"));
        // Both password fields start with the stored password, so if they are left untouched,
        // saveInput reports no change.
        passwordField = new JPasswordField(this.originalPassword);
        passwordField.addActionListener(this);

        JLabel repasswordLabel =
            new JLabel(
                getLocalizedLabel(
                    "ws.admin.user.repassword"));
        repasswordField = new JPasswordField(this.originalPassword);
        repasswordField.addActionListener(this);

        panel.add(nameLabel);
        panel.add(nameField);
        panel.add(passwordLabel);
        panel.add(passwordField);
        panel.add(repasswordLabel);
        panel.add(repasswordField);
        
        return panel;
    }
    
	private String getLocalizedLabel(String key) {
		// The key gets ".label" appended, so "ws.admin.user.member" is looked up as
		// "ws.admin.user.member.label".
		return ConfigSettings.getString(
			(new StringBuilder()).append(key).append(".label").toString());
	}

    /**
     * ボタンパネルを生成します。<p>
     * @return ボタンパネル
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        //OKボタン
        JButton okButton =
            new JButton(ResourceManager.getInstance().getString("projectview.button.ok.label"));
        okButton.setToolTipText(ResourceManager.getInstance().getString("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        //Cancelボタン
        JButton cancelButton =
            new JButton(ResourceManager.getInstance().getString("projectview.button.cancel.label"));
        cancelButton.setToolTipText(ResourceManager.getInstance().getString("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        //並び順を反転させる場合はCancelボタンを先に置く
        if(ResourceManager.isCancelButtonFirst()) {
            // ResourceManager.isCancelButtonFirst decides whether Cancel comes before OK.
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

		// The separator sits above the buttons, and the constructors add this whole panel at the
		// south edge of the main panel.
		JPanel genPanel = new JPanel(new BorderLayout());
		genPanel.add(new JSeparator(), BorderLayout.NORTH);
		genPanel.add(buttonPanel, BorderLayout.SOUTH);
		return genPanel;
    }

    /**
     * @return result
     */
    public int getResult() {
        return result;
    }

    /**
     * @param result 設定する result
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 入力内容を保存します。<p>
     */
    public void saveInput() {
        // passwordChanged is false only when both inputs equal the loaded password, so an original
        // "a" with inputs "a" and "b" gives true. Both inputs are kept as typed, even when they
        // differ.
        userName = nameField.getText();
        String inputPassword = String.valueOf(passwordField.getPassword());
        String inputRepassword = String.valueOf(repasswordField.getPassword());
        
        //PasswordChanged
        if(originalPassword.equals(inputPassword) && originalPassword.equals(inputRepassword)) {
            passwordChanged = false;
        } else {
            passwordChanged = true;
        }
        
        password = inputPassword;
        repassword = inputRepassword;
    }

    /**
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return repassword
     */
    public String getRepassword() {
        return repassword;
    }

    
    /**
     * 所属グループの戻り値を取得する <BR>
     * 
     * @return 所属グループの名前
     */
	public String[] getBelongGroupNames() {
		// Each joined entry that is a Member puts its id at the same index, and any other entry
		// leaves a null slot, so the array always has belongModel.size() elements.
		Object data[] = modelToArray(belongModel);
		String roleNames[] = new String[data.length];
		for (int count = 0; count < data.length; count++) {
			if ((data[count] instanceof Member)) {
				roleNames[count] = ((Member) data[count]).getId();
			}
		}

		return roleNames;
		
		
	}
    
    private Object[] modelToArray(DefaultListModel model) {
        // Returns a new array, so callers can move entries between the models while looping over
        // the copy without skipping any.
        Object[] allData = new Object[model.size()];
        for (int i = 0; i < model.size(); i++) {
            allData[i] = model.get(i);
        }
        return allData;
    }

    /**
     * ボタンアクションの取り込みです。<p>
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	String execCommand = e.getActionCommand();
        
		if (execCommand.equals("OK")) {
			this.result = 1;
			saveInput();
			this.dispose();
		} else if (execCommand.equals("CANCEL")) {
			this.result = 2;
			this.dispose();
		} else if (execCommand.equals(">>")) {
			// ">>" moves every entry from a snapshot of otherModel.
			moveToBelong(modelToArray(otherModel));
			updateButtonStates();
		} else if (execCommand.equals(">")) {
			// ">" and "<" do nothing without a selection; getSelectedValues returns the selected
			// entries in index order.
			if (otherList.isSelectionEmpty()) {
				return;
			}
			moveToBelong(otherList.getSelectedValues());
			updateButtonStates();
		} else if (execCommand.equals("<")) {
			if (belongList.isSelectionEmpty()) {
				return;
			} else {
				// moveToOther may keep the administrators group back, depending on the edited user
				// and the logged-in user.
				moveToOther(belongList.getSelectedValues());
				updateButtonStates();
			}
		} else if (execCommand.equals("<<")) {
			// "<<" moves a snapshot of every joined entry, with the same administrators filter.
			moveToOther(modelToArray(belongModel));
			updateButtonStates();
		} else {
			// Any other command, such as Enter in a text field, counts as OK.
			this.result = 1;
			saveInput();
			this.dispose();
			return;
		}
    }
    
    private void updateButtonStates() {
    	Object allDataOfOtherList[] = modelToArray(otherModel);
		// Add all needs at least one other group; add needs a selection in the other list.
		if (allDataOfOtherList.length < 1){
			addAllButton.setEnabled(false);
		}else{
			addAllButton.setEnabled(true);
		}
		if (otherList.getSelectedIndex() == -1){
			addButton.setEnabled(false);
		}else{
			addButton.setEnabled(true);
		}
		Object allData[] = modelToArray(belongModel);
		// Removal rules depend on whether the edited user's name equals the configured
		// administrator login name.
		String administratorName = AppContext.ResourceLookup.getProperty("ws.admin_login.user_name");
		if (allData.length == 0){
			removeAllButton.setEnabled(false);
			removeButton.setEnabled(false);
		}else if(allData.length == 1){
			if(user.getName().equals(administratorName)){
				removeAllButton.setEnabled(false);
				removeButton.setEnabled(false);
			}else{
				removeAllButton.setEnabled(true);
				if(belongList.getSelectedIndex() == -1){
					removeButton.setEnabled(false);
				}else{
					removeButton.setEnabled(true);
				}
			}
		}else{
			removeAllButton.setEnabled(true);
			if (belongList.getSelectedIndex() == -1){
				removeButton.setEnabled(false);
			}else{
				// getSelectedIndex gives the lowest selected index, so with several rows selected,
				// only the first is checked against "administrators".
				Object selectedDataOfBelongList = allData[belongList
						.getSelectedIndex()];
				if (user.getName().equals(administratorName)
						&& selectedDataOfBelongList
								.toString().equals("administrators")){
					removeButton.setEnabled(false);
				}else{
					removeButton.setEnabled(true);
				}
			}
		}
		
	}

	void moveToOther(Object[] fromSelected) {
		// Runs first, so the loop below skips the entries it set to null; the array passed in is
		// changed in place.
		excludeAdminGroup(fromSelected);
		for (int counter = 0; counter < fromSelected.length; counter++) {
			if (fromSelected[counter] != null) {
				belongModel.removeElement(fromSelected[counter]);
				otherModel.addElement(fromSelected[counter]);
			}
		}
	}

	private void excludeAdminGroup(Object[] selectedUsers) {

			// The logged-in user name comes from the project service if it is set, otherwise from
			// the server client.
			String sessionUser = "";
	        if (LockManager.projectService != null) {
	        	sessionUser = LockManager.projectService
	                .getUserName();
	        } else {
	        	sessionUser = LockManager.serverClient.getUserName();
	        }

	        // The filter applies only when the edited user is named "administrator" or is the
	        // logged-in user; then every entry whose text is "administrators" becomes null. For
	        // example, editing "administrator" with [administrators, dev] moves only dev.
	        if ("administrator".equals(user.getName()) ||
	        		sessionUser.equals(user.getName())) { //$NON-NLS-1$
		        for (int count = 0; count < selectedUsers.length; count++) {
		            if ("administrators".equals(selectedUsers[count].toString())) { //$NON-NLS-1$
		            	selectedUsers[count] = null;
		            }
		        }
	        }
	}
	
	final void moveToBelong(Object fromSelected[]) {
		// Null entries are skipped, and no group is filtered in this direction.
		for (int counter = 0; counter < fromSelected.length; counter++) {
			if (fromSelected[counter] != null) {
				belongModel.addElement(fromSelected[counter]);
				otherModel.removeElement(fromSelected[counter]);
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent listselectionevent) {
		// Fires on selection changes in either list, so the button states follow the current
		// selections.
		updateButtonStates();
	}
	
    
}
