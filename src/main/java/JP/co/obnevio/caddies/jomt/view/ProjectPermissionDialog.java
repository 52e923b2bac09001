/*
 * Shows a modal dialog where the user edits which users and groups hold which permission type on a
 * project and on each of its packages. The dialog lists packages on the left and shows a
 * permission table on the right. The constructor fetches the package records from the server,
 * picks the edit target, and fills the table from that target's stored permissions. Switching
 * targets through selectTarget stores edited rows in permissionsByTarget, keyed by the target
 * object. OK checks the members and the project state, then sends every stored entry in one
 * saveProject call. The static permission constants are shared by every instance, and buildRows
 * needs them before it can fill any row.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import unnamed.DBException;
import unnamed.GroupInfo;
import unnamed.Member;
import unnamed.MemberPermission;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.NoMemberException;
import unnamed.NoPackageException;
import unnamed.NoProjectException;
import unnamed.NoSuchPermissionException;
import unnamed.Permission;
import unnamed.ProjectInfo;
import unnamed.User;

/**
 * ワークスペース権限ダイアログクラス。
 * 
 */
public class ProjectPermissionDialog extends JDialog implements ActionListener, TableModelListener {

    /**
     * メンバーの種類の列ヘッダー名
     */
    protected static final String kindHeader = translate("ui.lock_dialog.table.header.kind.label");

    /**
     * ユーザー/グループの列ヘッダー名
     */
    protected static final String operatorHeader = translate("ui.lock_dialog.table.header.operator.label");

    /**
     * 参照の列ヘッダー名
     */
    protected static final String readHeader = translate("ui.lock_dialog.table.header.read.label");

    /**
     * 全能力の列ヘッダー名
     */
    protected static final String fullHeader = translate("ui.lock_dialog.table.header.full.label");

    /**
     * 許可内容が変更されたかどうかを格納
     */
    private boolean modified = false;

    /**
     * ユーザ/グループ権限ダイアログで入力された編集内容を一時記憶する。
     */
    private Map permissionsByTarget = new HashMap();

    /**
     * ワークスペース権限ダイアログの親フレーム
     */
    private Frame owner;

    /**
     * ワークスペースプロジェクト情報。
     */
    private ProjectInfo project = null;

    /**
     * 編集対象のパッケージの配下のパッケージ・ダイアグラムの配列。
     */
    private ModelInfo[] members = null;

    /**
     * 編集対象の情報。(ModelInfo もしくは ProjectInfo)
     */
    private Object target = null;

    /**
     * ユーザ/グループ権限のテーブル部品
     */
    JTable permissionTable = new JTable();

    /**
     * ユーザ/グループ権限情報を持つテーブルモデル
     */
    UserGroupTableModel tableModel = new UserGroupTableModel(this);

    /**
     * 削除ボタン
     */
    JButton deleteButton = null;

    /**
     * サーバから取得したフル権限のインスタンス。
     */
    private static Permission fullPermission;

    /**
     * サーバから取得した参照権限のインスタンス。
     */
    private static Permission readPermission;

    /**
     * サーバから取得した能力参照権限のインスタンス。
     */
    private static Permission readAndCopyPermission;

    /**
     * ダイアログが選択されたボタンを判別するための値。 1 の場合は OK ボタンで権限の設定に成功したことを意味する。
     * 2 の場合はそれ以外を意味する。
     * 初期値は 2。
     */
    private int result = JOptionPane.CANCEL_OPTION;

    static {
        // This runs once per class load, and again when a dialog opens while a permission
        // constant is still unknown. The constants reflect the server connection that existed at
        // that moment.
        loadPermissionConstants();
    }

    /**
     * コンストラクタ。
     * 
     * @param owner
     *            ワークスペース権限ダイアログの親フレーム
     * @param pinfo
     *            編集対象のプロジェクト情報
     * @param initialTarget
     *            編集対象情報。プロジェクト OR パッケージ
     */
    public ProjectPermissionDialog(Frame owner, ProjectInfo pinfo, Object initialTarget) {
        // Modal, so setVisible on this dialog blocks the caller until dispose runs in
        // actionPerformed; that is why getResult can be read right after showing it.
        super(owner, true);
        // Only Full and Read are checked here, because buildRows dereferences just those two; a
        // missing Read and Copy constant does not trigger a reload.
        if (fullPermission == null || readPermission == null) {
            loadPermissionConstants();
        }
        // プロジェクト情報の退避。
        this.project = pinfo;
        // Kept as the parent for centering this dialog and for the member selection dialog opened
        // by addMembers.
        this.owner = owner;
        // 編集項目となる配下のパッケージ構成を取得する。
        loadMembers(pinfo);
        //編集対象確定。
        target = resolveTarget(initialTarget);
        //ユーザ/グループテーブル用テーブルモデルを作成＆ヘッダーを設定。
        //データ行情報を設定。
        MemberPermission[] mp = currentPermissions();
        // The table model must hold its rows and header before buildLayout wraps permissionTable
        // in a scroll pane and sizes the dialog with pack.
        showPermissions(mp);

        buildLayout();
    }

    /**
     * メンバの解決。 initialTargetにセットされている情報を、最新の情報として更新。
     * @param initialTarget
     * @return 現在のtarget
     */
    private Object resolveTarget(Object initialTarget) {
        // 既定ではプロジェクトを代入。
        Object to = project;
        // Only a ModelInfo argument is matched; a ProjectInfo or any other object leaves the
        // project as the target, and currentPermissions later swaps it for a package record.
        if (initialTarget instanceof ModelInfo) {
            String itemID = ((ModelInfo) initialTarget).getId();
            // Relies on loadMembers having filled members first, which the constructor guarantees
            // by calling it just before.
            for (int i = 0; i < members.length; i++) {
                ModelInfo minfo = members[i];
                // Matching is by id rather than by object identity, so a stale ModelInfo passed in
                // is replaced by the freshly loaded record with the same id; the freshly loaded
                // record is also what permissionsByTarget will use as its key.
                if (itemID.equals(minfo.getId())) {
                    //引数で渡されたModelInfoと同じIDの members をセット
                    to = minfo;
                    break;
                }
            }
        }
        // If no loaded package has the id, the project itself is returned as the target.
        return to;
    }

    /**
     * パッケージ・ツリーの構成要素となる配下のパッケージ・ダイアグラムの配列をサーバから取得する。
     * @param pinfo
     *            編集対象のプロジェクト情報
     */
    private void loadMembers(ProjectInfo pinfo) {
        try {
            // With no service the array is left as it was, which for a new dialog is still null.
            if (LockManager.projectService != null) {
                // The returned ModelInfo array is used throughout as the list of editable
                // packages, including the entry whose name equals the project name.
                this.members = LockManager.projectService.getLocksFor(pinfo);
            }
        } catch (NoProjectException ex) {
            // NO such Project
            MessageDialogs.showError("app", "NO such Project");
            // An empty array lets every later loop over members run zero times instead of failing.
            this.members = new ModelInfo[0];
        } catch (RemoteException ex) {
            // Remote messages are parsed as a prefix, a space, then a code; for "Error NO_SESSION"
            // the text after the first space is "NO_SESSION".
            String tmpst = ex.getMessage();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                // Everything after the first space is kept, so "a b NO_SESSION" yields "b
                // NO_SESSION" and falls to the generic connection message.
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    // Clears the session, marks the application as logged out and drops the server
                    // client, so the user must log in again before further server calls.
                    LockManager.projectService.setSession(null);
                    AppContext.application.setLoginInfo(false, "", "", "", false);
                    LockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
            // Any connection error also leaves an empty package list, so the dialog still opens
            // with nothing to select.
            this.members = new ModelInfo[0];
        }
    }

    /**
     * サーバから取得した権限の定数を取得する。
     */
    private static void loadPermissionConstants() {
        // Stays null when there is no service or a fault occurs; it is then turned into an empty
        // array and no constant is assigned.
        Permission[] ps = null;
        try {
            if (LockManager.projectService != null) {
                ps = LockManager.projectService.getProjectTypes();
            }
        } catch (NeedReBootFault e) {
            // The fault reason uses the same "prefix code" form as remote messages; the code picks
            // between out of memory, missing license and a generic reboot warning.
            String tmpst = e.getFaultReason();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
                } else if (tmpst.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message");
            }
        } catch (RemoteException ex) {
            String tmpst = ex.getMessage();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    LockManager.projectService.setSession(null);
                    AppContext.application.setLoginInfo(false, "", "", "", false);
                    LockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
        }
        // Faults are only reported here, never rethrown, so class loading and dialog construction
        // continue even when the server is unreachable.
        if (ps == null)
            ps = new Permission[0];
        for (int i = 0; i < ps.length; i++) {
            // Names must match exactly; a name not returned leaves the static field at whatever an
            // earlier load set, since the fields are never cleared, and a repeated name keeps the
            // last entry.
            if (ps[i].getName().equals("Full"))
                fullPermission = ps[i];
            else if (ps[i].getName().equals("Read"))
                readPermission = ps[i];
            else if (ps[i].getName().equals("Read and Copy"))
                readAndCopyPermission = ps[i];
        }
    }

    /**
     * 現在の編集対象に関する権限情報を取得する。
     * @return 編集対象に関する権限情報の配列
     */
    private MemberPermission[] currentPermissions() {

        // The result is always non-null: an empty array stands for "no permissions" when the
        // target is not a package.
        MemberPermission[] mps = null;

        if (target instanceof ProjectInfo) {
            // 対象がプロジェクトの場合、プロジェクト名から member を得る。
            ProjectInfo pi = (ProjectInfo) target;
            // Side effect: the target field itself is replaced by the package record named like
            // the project, or by null when none exists, in which case an empty table is shown.
            target = findMemberByName(pi.getName());
        }

        if (target instanceof ModelInfo) {
            ModelInfo minfo = (ModelInfo) target;
            // Permissions come from the ModelInfo object in memory, not from a fresh server call,
            // so they reflect the state when loadMembers ran.
            mps = minfo.getMemberPermissions();

        } else {
            mps = new MemberPermission[0];
        }
        return mps;
    }

    /**
     * 現在の編集対象の権限設定内容を、テーブルモデルにセット。
     * @param mps
     *            編集対象の権限情報の配列
     */
    private void showPermissions(MemberPermission[] mps) {

        String[] header;
        Object[][] initialRows;
        // The column order kind, operator, full, read matches the indexes 0 to 3 that buildRows
        // writes; changing one requires changing the other.
        header = new String[] { kindHeader, operatorHeader, fullHeader, readHeader };

        //MemberPermission配列を、Object二次元配列に変換
        initialRows = buildRows(mps, header.length);

        // Null means the user or group list could not be fetched; the table then keeps its
        // previous rows and header untouched.
        if (initialRows == null) {
            return;
        }
        // On later calls this replaces the rows of the same model, so the listener and column
        // settings set below persist.
        tableModel.setDataVector(initialRows, header);

        // True only on the first call, because new JTable() starts with a default model;
        // registering here keeps tableChanged from being added twice.
        if (!(permissionTable.getModel() instanceof UserGroupTableModel)) {

            permissionTable.setModel(tableModel);
            //TableModelListenerを設定。
            permissionTable.getModel().addTableModelListener(this);
            // Setting the model before addTableModelListener and the column width is required,
            // since getColumn looks up operatorHeader in the new model.
            permissionTable.setOpaque(true);
            // 表示変更不可
            permissionTable.getTableHeader().setReorderingAllowed(false);
            //列幅設定
            permissionTable.getColumn(operatorHeader).setPreferredWidth(150);
        }
    }

    /**
     * 配列で渡された権限情報を、
     * 行ごとに配列にセット。
     *
     * @param mps
     *            編集対象の権限情報の配列
     * @param columns
     *            テーブルの列数
     * @return 全行のデータ配列
     */
    private Object[][] buildRows(MemberPermission[] mps, int columns) {

        // One table row per permission entry; with zero entries the result is an empty table, but
        // both server lists are still fetched first.
        int count = mps.length;
        int rix;
        Object[][] data = new Object[count][columns];
        MemberPermission memberPermission;
        String uname;
        Member user;

        //ユーザ一覧を取得
        User[] loadUsers = loadUsers();
        // A failed fetch aborts the whole build so the caller keeps the old table instead of
        // showing rows with wrong kind icons.
        if (loadUsers == null) {
            return (Object[][]) null;
        }
        //グループ一覧を取得
        GroupInfo[] loadGroups = loadGroups();
        if (loadGroups == null) {
            return (Object[][]) null;
        }
        //要素数分、以下のループを回す。
        for (rix = 0; rix < count; ++rix) {
            //MemberPermissionインスタンスを代入
            memberPermission = mps[rix];
            //ユーザ名、グループ名の取得
            uname = memberPermission.getMemberId();
            //メンバー情報を取得
            user = loadUser(uname);
            //ユーザ/グループ行に名前を追加
            data[rix][1] = user;
            //User検索フラグ
            boolean foundUser = false;
            // Only set when no user matched, so an id present in both lists is shown as a user.
            boolean foundGroup = false;

            //ユーザ リストを検索
            for (int uCnt = 0; uCnt < loadUsers.length; uCnt++) {
                // Membership is decided by id equality against the server lists, not by the Member
                // object loaded for column 1.
                if (loadUsers[uCnt].getId().equals(uname)) {
                    //Userリストにヒットすれば、フラグをセットして抜ける。
                    foundUser = true;
                    break;
                }
            }
            //Userにヒットしなかった場合、グループを検索
            if (!foundUser) {
                for (int gCnt = 0; gCnt < loadGroups.length; gCnt++) {
                    if (loadGroups[gCnt].getId().equals(uname)) {
                        foundGroup = true;
                        break;
                    }
                }
            }
            // Column 0 gets a user icon, a group icon, or an empty string when the id is in
            // neither list.
            if (foundUser) {
                data[rix][0] = Icons.getAdminUserWsIcon();
            } else if (foundGroup) {
                data[rix][0] = Icons.getAdminGroupWsIcon();
            } else {
                data[rix][0] = "";
            }
            // fullPermission and readPermission are only assigned if the server listed permissions
            // named "Full" and "Read" when they were loaded. Otherwise they stay null and this
            // line throws.
            data[rix][2] = memberPermission.getType() == fullPermission.getType();
            // A type equal to neither constant leaves both boxes false; for example, a Read and
            // Copy entry shows with no box checked and is collected back as -1.
            data[rix][3] = memberPermission.getType() == readPermission.getType();
        }
        return data;
    }

    /**
     * 指定したIDのメンバー情報をサーバから取得する。
     * @param pname
     * @return ユーザ
     */
    private Member loadUser(String pname) {
        // Returns null on any failure or when no service exists; that null is stored in column 1
        // and later turns into a null id in nameAt.
        Member user = null;
        try {
            if (LockManager.projectService != null) {
                // The server is asked for the Member with this id; one remote call is made per
                // table row.
                user = LockManager.projectService.getProjectInfo(pname); 
            } else {
                MessageDialogs.showWarning("app", "cannot_connect.message");
            }
        } catch (NoMemberException es) {
            MessageDialogs.showError("app", "no_such_member_id.message");
        } catch (RemoteException es) {
            String tmpst = es.getMessage();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    LockManager.projectService.setSession(null);
                    AppContext.application.setLoginInfo(false, "", "", "", false);
                    LockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
        }
        return user;
    }

    /**
     * ダイアログに部品を配置。
     */
    private void buildLayout() {

        // Built after the table data exists, because pack sizes the dialog from the filled table.
        JPanel mainPanel = createMainPanel();

        // ＯＫ／キャンセルボタンのエリアの構築。
        JPanel bottomPanel = createBottomPanel();

        Container contentPane = getContentPane();
        setTitle(ResourceManager.getInstance().getString("ui.ws_project_permission_dialog.title"));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(mainPanel, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);
        // pack must run before setLocationRelativeTo so the dialog is centered using its final
        // size.
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * ダイアログのキャンセル/OKボタン以外の部分を構築。
     * @return CENTER, SOUTH ごとに分かれたパネル
     */
    private JPanel createMainPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        // ユーザ／グループ指定 & 権限設定エリアの構築。
        mainPanel.add(createTablePanel(), BorderLayout.CENTER);
        // The "SUB" command triggers applying the current table to subordinate packages after a
        // confirmation; the tooltip and label share one resource key.
        JButton b = new JButton("O");
        b.setToolTipText(localizeLabel("ws.admin.project.permission.checkbox"));
        b.setActionCommand("SUB");
        b.addActionListener(this);
        JLabel l = new JLabel(localizeLabel("ws.admin.project.permission.checkbox"));
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(b);
        p.add(l);
        mainPanel.add(p, BorderLayout.SOUTH);
        return mainPanel;
    }

    /**
     * ダイアログのCENTER部分を構築。
     * 
     * @return CENTER
     */
    private JPanel createTablePanel() {
        // テーブル設定メソッド呼び出し。
        configureTable();

        // Two equal columns: the package list on the left and the permission table on the right.
        JPanel subPanel = new JPanel(new GridLayout(0, 2));
        subPanel.add(createMemberListPanel());
        subPanel.add(new JScrollPane(permissionTable));
        subPanel.setOpaque(true);

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(subPanel, BorderLayout.CENTER);
        // The add and delete buttons sit to the right of both columns.
        tablePanel.add(createButtonPanel(), BorderLayout.EAST);
        return tablePanel;
    }

    /**
     * 権限設定リストテーブルの設定を行う。
     */
    private void configureTable() {

        // テーブル選択の際にSingleに指定。
        permissionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // テーブルヘッダのマウス・リスナの登録。
        permissionTable.getTableHeader().addMouseListener(new HeaderClickHandler(this));
    }

    /**
     * リストパネルを設定する。
     * 
     * @return リストパネル
     */
    private JPanel createMemberListPanel() {
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new JLabel(localizeLabel("ws.admin.project.permission.package")), BorderLayout.NORTH);

        // Names are collected in the same order as members, so the list shows packages in server
        // order.
        String[] memberNames = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            String uiname = members[i].getName();
            memberNames[i] = uiname;
        }

        // WS 権限の場合、プロジェクトがターゲット。
        if (target instanceof ProjectInfo) {
            // Repeats the swap done in currentPermissions so the list panel receives a package
            // record, not the project, as its initial selection.
            ProjectInfo pi = (ProjectInfo) target;
            target = findMemberByName(pi.getName());
        }
        // The panel receives the project name, all package names, this dialog and the current
        // target as its starting state.
        PathSelectionPanel pathPanel = new PathSelectionPanel(project.getName(), memberNames,
                this, target);
        listPanel.add(new JScrollPane(pathPanel), BorderLayout.CENTER);

        return listPanel;
    }

    /**
     * ボタンパネルを設定する。
     * 
     * @return ボタンパネル
     */
    private JPanel createButtonPanel() {

        // One column of buttons with 10 pixel gaps, placed east of the table.
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 10, 10));
        // ADD ボタンの作成。
        JButton addButton = new JButton(localizeLabel("ws.admin.add"));
        addButton.setToolTipText(localizeLabel("ws.admin.add"));
        addButton.setActionCommand("ADD");
        addButton.addActionListener(this);
        // Delete ボタンの作成。
        deleteButton = new JButton(localizeLabel("ws.admin.delete"));
        deleteButton.setToolTipText(localizeLabel("ws.admin.delete"));
        deleteButton.setActionCommand("DEL");
        deleteButton.addActionListener(this);

        // 各ボタンの配置。
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        return buttonPanel;
    }

    /**
     * ＯＫ、キャンセルボタン部分のラベルおよびボタン配置を行う。
     * 
     * @return ＯＫ、キャンセルボタンのパネル
     */
    private JPanel createBottomPanel() {
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(ResourceManager.getInstance().getString(
                "projectview.button.ok.label"));
        okButton.setToolTipText(ResourceManager.getInstance().getString(
                "projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(ResourceManager
                .getInstance().getString("projectview.button.cancel.label"));
        cancelButton.setToolTipText(ResourceManager
                .getInstance().getString("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // OK, キャンセルボタンのパネルへの登録。
        if (ResourceManager.isCancelButtonFirst()) {
            // ＯＫボタンとキャンセルボタンの順を入れ替える。
            bottomPanel.add(cancelButton);
            bottomPanel.add(okButton);
        } else {
            bottomPanel.add(okButton);
            bottomPanel.add(cancelButton);
        }

        JPanel btnPanel = new JPanel(new BorderLayout());
        // A separator above the OK and Cancel row divides it from the editing area.
        btnPanel.add(new JSeparator(), BorderLayout.NORTH);
        btnPanel.add(bottomPanel, BorderLayout.SOUTH);
        return btnPanel;
    }

    /**
     * 現在の権限情報をテーブルから構築する。
     * 
     * @return テーブルから構築された現在の権限情報
     */
    private MemberPermission[] collectRows() {
        //テーブルの行数を取得。
        int count = tableModel.getRowCount();
        //MemberPermission配列
        MemberPermission[] mp = new MemberPermission[count];
        //MemberPermissionインスタンスを生成。
        for (int i = 0; i < count; ++i) {
            // Each entry is rebuilt from the visible table: the id from the operator column and
            // the type from whichever box is checked, or -1 if none is.
            mp[i] = new MemberPermission();
            mp[i].setMemberId(nameAt(i));
            mp[i].setType(permissionAt(i));
        }
        return mp;
    }

    /**
     * 指定した行のユーザ/グループの名前を取得。
     * @param row　
     * @return 指定した行のユーザ名
     */
    private String nameAt(int row) {
        //ユーザ/グループ列のインデックスを取得。
        int column = tableModel.findColumnIndex(operatorHeader);
        // The column is found by header text, so the lookup survives column moves; the cell must
        // hold a Member or null, as buildRows stores.
        Member user = (Member) permissionTable.getValueAt(row, column);
        //ユーザ名を返す。
        return user == null ? null : user.getId();
    }

    /**
     * 指定した行のチェックされたユーザの権限タイプを返す。
     * 権限無しの場合、-１を返す。
     * 権限タイプは、フル、参照、能力参照のいずれか。
     * @param row
     * @return 指定した行の権限タイプ
     */
    private int permissionAt(int row) {
        // -1 is kept when no permission box is checked in this row.
        int type = -1;
        int columns = tableModel.getColumnCount();

        // Every column is scanned and the last checked Boolean column wins; tableChanged normally
        // leaves at most one checked per row.
        for (int i = 0; i < columns; ++i) {
            Object value = permissionTable.getValueAt(row, i);
            if ((value instanceof Boolean) && ((Boolean) value).booleanValue()) {
                // For example, a row with Full checked yields fullPermission's type, and one with
                // only Read checked yields readPermission's type.
                if (i == tableModel.findColumnIndex(fullHeader)) {
                    type = fullPermission.getType();

                } else if (i == tableModel.findColumnIndex(readHeader)) {
                    type = readPermission.getType();

                } else if (i == tableModel.findColumnIndex("ReadAndCopy")) {
                    type = readAndCopyPermission.getType();
                }
            }
        }
        return type;
    }

    /**
     * 編集対象の現在の権限状態をセーブ。
     */
    private void saveCurrentRows() {
        // Only an edited table is stored, so an unedited target never enters the map and is not
        // sent to the server on OK.
        if (modified) {
            //HashMapのkeyに現在の編集対象を指定し、
            //現在のテーブルの権限をセット。
            Object key = target;
            Object record = collectRows();
            // The target object itself is the key, so a later lookup finds the entry only through
            // the same object or an equal one.
            permissionsByTarget.put(key, record);
        }
    }

    /**
     * 指定パッケージの配下のパッケージ取得。
     * 
     * @param pkg
     *            配下を取得したいパッケージ
     * @return 配下のパッケージ
     */
    private List findSubordinates(ModelInfo pkg) {
        // Results keep the order of members; an empty list means no package sits below this one.
        List result = new ArrayList();
        String candidate;
        String ownerName = pkg.getName();
        for (int i = 0; i < members.length; i++) {
            candidate = members[i].getName();
            // Only names below ownerName followed by "::" match, so "A" matches "A::x" but not "AB".
            // An exact self-match is excluded.
            if (candidate.startsWith(ownerName + "::")) {
                // startsWith with the "::" suffix already rules out equality, so this check never
                // removes a match on its own.
                if (!ownerName.equals(members[i].getName())) {
                    result.add(members[i]);
                }
            }
        }
        return result;
    }

    /**
     * 別のターゲットを選択する。
     * 現在の設定を保存して、新たに選択されたターゲットの権限情報を取得して、テーブルに表示する。
     * @param targetName
     *            選択されたターゲットの名前
     */
    public void selectTarget(String targetName) {
        // 現在選択されているターゲットをセーブ
        saveCurrentRows();
        // 新しいターゲットを設定し、もし前に編集済みならその設定を、
        // 未編集なら現在の権限情報を取得する。
        target = findMemberByName(targetName);

        // Rows saved earlier for this target take priority over the server data, so switching back
        // and forth keeps unsaved edits.
        MemberPermission[] mps = permissionsFor(target);

        // Passes through buildRows again, which reloads users and groups for the icons.
        showPermissions(mps);
        // 変更フラグをクリア
        modified = false;
    }

    /**
     * 編集パッケージを名前を指定して見つける。
     * 
     * @param pname
     *            編集パッケージ名
     * @return 編集パッケージ
     */
    private Object findMemberByName(String pname) {
        // Returns the first package with exactly this name, or null when none matches.
        for (int i = 0; i < members.length; i++) {
            if (members[i].getName().equals(pname)) {
                return members[i];
            }
        }
        return null;
    }

    /**
     * 指定した編集パッケージの権限を取得する。
     * 編集済みであればそのテーブルの状態、未編集なら現在の権限情報を取得する。
     * 
     * @param target1
     *            編集パッケージ
     * @return 編集パッケージの権限情報
     */
    private MemberPermission[] permissionsFor(Object target1) {
        MemberPermission[] r = null;
        // currentPermissions reads the target field rather than this argument; selectTarget sets
        // the field first, so the two agree.
        Object o = lookupRows(target1);
        if (o != null) {
            //既にHashMapにキーが登録されている場合、保存済みのユーザ/グループ権限の状態を取得。
            r = (MemberPermission[]) o;
        } else {
            //HashMapにキーが存在しなければ、現在の編集対象の権限情報を取得。
            r = currentPermissions();
        }
        return r;
    }

    /**
     * 編集パッケージの権限表のデータを得る。
     * 
     * @param target1
     *            編集パッケージ
     * @return 編集パッケージのユーザ権限表データ
     */
    private Object lookupRows(Object target1) {
        // Null is returned for a target never saved, which permissionsFor treats as a cue to read
        // the server state.
        if (permissionsByTarget.keySet().contains(target1)) {
            return permissionsByTarget.get(target1);
        } else {
            return null;
        }
    }

    /**
     * サーバからユーザーリストを取得
     */
    private User[] loadUsers() {

        // Null is returned when there is no service, a reboot fault or a remote error; callers
        // treat null as a reason to stop.
        User[] users = null;
        try {
            if (LockManager.projectService != null) {
                users = LockManager.projectService.getConnectedUsers();
            } else {
                // Unlike loadGroups, a missing service ends this method with null right away.
                MessageDialogs.showWarning("app", "cannot_connect.message");
                return null;
            }
        } catch (NeedReBootFault e) {
            String tmpst = e.getFaultReason();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
                } else if (tmpst.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message");
            }
            return null;
        } catch (RemoteException ex) {
            String tmpst = ex.getMessage();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    LockManager.projectService.setSession(null);
                    AppContext.application.setLoginInfo(false, "", "", "", false);
                    LockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
            return null;
        }
        return users;
    }

    /**
     * サーバからグループリストを取得
     */
    private GroupInfo[] loadGroups() {

        // With no service a warning is shown and null falls through to the return, which callers
        // treat as a failure.
        GroupInfo[] groups = null;
        try {
            if (LockManager.projectService != null) {
                groups = LockManager.projectService.getServerInfos();
            } else {
                MessageDialogs.showWarning("app", "cannot_connect.message");
            }
        } catch (NeedReBootFault e) {
            String tmpst = e.getFaultReason();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
                } else if (tmpst.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message");
            }
            return null;
        } catch (RemoteException es) {
            String tmpst = es.getMessage();
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    LockManager.projectService.setSession(null);
                    AppContext.application.setLoginInfo(false, "", "", "", false);
                    LockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
            return null;
        }
        return groups;
    }

    /**
     * 指定されたキーのリソースバンドルでの対応する文字列を取得する。
     * 取得できなければ指定されたキーそのものを返す。
     * 
     * @param key
     *            リソースキー
     * @return リソース中の文字列。または key そのもの。
     */
    private static String translate(String key) {
        // Used in static field initializers, so it runs at class load; a missing resource shows
        // the key text in the header instead.
        String msg = ResourceManager.getInstance().getString(key);
        if (msg == null) {
            msg = key; // fail safe.
        }
        return msg;
    }

    /**
     * ダイアログが選択されたボタンを判別するためのメソッド。
     * 
     * @return 1 ： OK で権限の設定に成功したケース
     *         2 : それ以外のケース
     */
    public int getResult() {
        return result;
    }

    /**
     * テーブルの編集内容で権限を実際に編集する。
     * データーベース未登録のユーザーがあれば、
     * データ保存しない。
     * たいていの権限設定エラーの場合、メッセージダイアログ出力。
     * 
     * @return true ： 正常終了
     *         false  : 失敗
     */
    private boolean applyChanges() {
        // プロジェクト権限の現在のテーブル・データを保存する。
        saveCurrentRows();

        // Keys and values are copied into parallel arrays, so tgs[i] is always the target whose
        // rows are records[i].
        Set targets = permissionsByTarget.keySet();
        Object[] tgs = new Object[targets.size()];
        MemberPermission[][] records = new MemberPermission[targets.size()][];
        Object rec;
        MemberPermission[] mp;

        //ユニークな記録用マップ
        HashMap uniqueMap = new HashMap();
        int rix = 0;
        String userId;
        for (Iterator it = targets.iterator(); it.hasNext();) {
            rec = it.next();
            mp = (MemberPermission[]) permissionsByTarget.get(rec);
            tgs[rix] = rec;
            records[rix] = mp;
            rix++;
            //権限データのuserID,すべて確保
            for (int i = 0; i < mp.length; i++) {
                userId = mp[i].getMemberId();
                // The map acts as a set: an id used on several targets is checked only once.
                uniqueMap.put(userId, userId);
            }
        }

        //DBに未登録のUserまたはGroupが含まれていれば、権限は保存しない。
        if (!validateMembers(uniqueMap)) {
            return false;
        }

        try {
            //権限設定前に、プロジェクトの状態を確認。
            if (isProjectLocked(project)) {
                MessageDialogs.showError("app", "cannot_edit_project.message");
                return false;
            }

            //権限設定保存の試みがうまくいけば 正常終了
            if (savePermissions(project, tgs, records)) {
                return true;
            }
        } catch (NoProjectException ex) {
            // Reached only when isProjectLocked rethrows because the project no longer exists.
            MessageDialogs.showError("app", "cannot_edit_project.messageForDeleted");
        }
        return false;
    }

    /**
     * @param idSet　DBに未登録の可能性のあるユーザーID
     * @return すべて登録済みなら true
     */
    private boolean validateMembers(HashMap idSet) {

        //データーベースに登録されたユーザーリスト取得
        User[] loadPacks = loadUsers();
        // Lists are fetched again at OK time, so members removed on the server since the dialog
        // opened are caught.
        if (loadPacks == null) {
            return false;
        }
        //データーベースに登録されたグループリスト取得
        GroupInfo[] loadGroup = loadGroups();
        if (loadGroup == null) {
            return false;
        }

        boolean isEntity;
        String entityId;

        Iterator idIt = idSet.keySet().iterator();
        while (idIt.hasNext()) {
            isEntity = false;
            entityId = (String) idIt.next();
            //Userリストを検索
            for (int uCnt = 0; uCnt < loadPacks.length; uCnt++) {
                // Both lists are searched even after a user match; only an id missing from both
                // sets isEntity to false.
                if (loadPacks[uCnt].getId().equals(entityId)) {
                    isEntity = true;
                    break;
                }
            }
            //Groupリストを検索
            for (int gCnt = 0; gCnt < loadGroup.length; gCnt++) {
                if (loadGroup[gCnt].getId().equals(entityId)) {
                    isEntity = true;
                    break;
                }
            }
            if (!isEntity) {
                // 権限が設定できません。権限情報にDBに未登録のユーザーが含まれています
                MessageDialogs.showError("app", "cannot_set_permission_no_exist.message");
                return false;
            }
        }
        return true;
    }

    /**
     * @param proj
     * @return 権限を設定できない状態なら true
     */
    private boolean isProjectLocked(ProjectInfo proj) throws NoProjectException {
        // Defaults to true, so when a remote error is reported below the project counts as not
        // editable and applyChanges stops.
        boolean isError = true;
        try {
            // The server's answer is returned directly as the "cannot edit" flag.
            isError = LockManager.projectService.isValid(proj.getName());
        } catch (NoProjectException ex) {
            //プロジェクトがデータベースに存在しないので例外を呼び出し元にスロー
            throw ex;
        } catch (RemoteException ex1) {
            String tmpst = ex1.getMessage();
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    LockManager.projectService.setSession(null);
                    AppContext.application.setLoginInfo(false, "", "", "", false);
                    LockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
        }
        return isError;
    }

    /**
     * @param proj
     * @param targe
     * @param record
     * @return 権限の設定に成功したら、true
     */
    private boolean savePermissions(ProjectInfo proj, Object[] targe, MemberPermission[][] record) {
        // ユーザ権限設定を実行。
        try {
            if (LockManager.projectService != null) {
                // All targets and their rows go to the server in one call, in the paired order
                // built by applyChanges.
                LockManager.projectService.saveProject(proj, targe, record);
            } else {
                MessageDialogs.showWarning("app", "cannot_connect.message");
            }
            // Reached after a successful call and also after the missing service warning, and in
            // both cases the result is true.
            return true;
        } catch (NoMemberException ex) {
            // Already it not exists.
            MessageDialogs.showError("app", "cannot_add_user.messageForDeleted");
        } catch (NoProjectException ex) {
            // A target project not exists.
            MessageDialogs.showError("app", "cannot_edit_project.messageForDeleted");
        } catch (NoPackageException ex) {
            // A target package not exists.
            MessageDialogs.showError("app", "cannot_edit_package_for_deleted.message");
        } catch (NoSuchPermissionException ex) {
            MessageDialogs.showError("app", "No such Permisson");
        } catch (DBException ex) {
            MessageDialogs.showError("app", "db_error.message");
        } catch (NeedReBootFault e) {
            String tmpst = e.getFaultReason();
            // Connect error
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message");
                } else if (tmpst.equals("NO_LICENCE")) {
                    MessageDialogs.showWarning("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarning("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarning("app", "need_reboot.message");
            }
        } catch (RemoteException ex2) {
            // Same message decoding as the other server calls; NO_SESSION also clears the session
            // and login state.
            String tmpst = ex2.getMessage();
            if (tmpst.indexOf(" ") != -1) {
                tmpst = tmpst.substring(tmpst.indexOf(" ") + 1, tmpst.length());
                if (tmpst.equals("NO_SESSION")) {
                    MessageDialogs.showError("app", "cannot_connect.message");
                    LockManager.projectService.setSession(null);
                    AppContext.application.setLoginInfo(false, "", "", "", false);
                    LockManager.setProjectServerClient((ProjectServerClient) null);
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
        }
        return false;
    }

    /**
     * ダイアログのボタンで実行される動作を設定。
     * @param e アクションイベント
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The commands come from the buttons built in createMainPanel, createButtonPanel and
        // createBottomPanel; an unknown command does nothing.
        String command = e.getActionCommand();
        
        if (command.equals("ADD")) {
            //ADDボタン

            //ユーザー/グループの追加。
            addMembers();

        } else if (command.equals("DEL")) {
            //削除ボタン

            deleteSelectedRow();

        } else if (command.equals("OK")) {
            //OKボタン

            //権限の編集
            if (applyChanges()) {
                // 1 marks a successful save; getResult returns it once the modal call returns.
                result = 1; // OKをセット。
                dispose();
            } else {
                // A failed save also closes the dialog, reporting 2 (CANCEL_OPTION) so the caller
                // sees the same result as Cancel.
                result = JOptionPane.CANCEL_OPTION; // OK以外。
                dispose();
            }
        } else if (command.equals("CANCEL")) {
            //CANCELボタン

            result = JOptionPane.CANCEL_OPTION; // OK以外。
            dispose();
        } else if (command.equals("SUB")) {
            //SUB-CHECKボタン

            if (confirmApplyToSubordinates()) {
                // Copies the current table to the current target's subordinates only after the
                // user confirms.
                applyToSubordinates(target);
            }
        }
    }

    /**
     * 選択された行を削除。
     * 
     * administrators は削除しない。
     */
    private void deleteSelectedRow() {

        // -1 means no row is selected, so nothing is removed.
        int selectedRow = permissionTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        //ユーザ/グループ列のID
        int column = tableModel.findColumnIndex(operatorHeader);
        Object value = tableModel.getValueAt(selectedRow, column);
        // The text form of the cell value in the operator column is compared with
        // "administrators".
        String targetName = String.valueOf(value);

        //Administratorsの場合はエラー
        if ("administrators".equals(targetName)) {
            MessageDialogs.showError("app", "cannot_delete_administrators.message");
            return;
        }
        // テーブルモデルから行を削除。
        tableModel.removeRow(selectedRow);
        //選択状態を解除。
        permissionTable.clearSelection();
        // Marks the table as edited so saveCurrentRows will store it when the target changes or OK
        // is pressed.
        modified = true;
    }

    /**
     * ADDボタンが押されたとき、ユーザーリスト表示ダイアログを表示させる。
     */
    private void addMembers() {
        //現在選択されているユーザーを取得
        MemberPermission[] mps = collectRows();
        //メンバ表示ダイアログを表示。
        //init 現在のテーブル行のリスト(User)
        ProjectPermissionDialog2 dialog = new ProjectPermissionDialog2(owner, toMemberList(mps), 
        		target);
        // Fixed size of 510 by 300 pixels, centered on the owner frame.
        dialog.setSize(510, 300);
        dialog.setLocationRelativeTo(owner);
        // The call returns after the user closes the selection dialog, and its result is read
        // below.
        dialog.setVisible(true);

        MemberPermission[] newMps;

        if (dialog.getResult() != "OK") {
            return;
        }
        if (!dialog.isModified()) {
            return;
        }

        // Set only after a confirmed change, so dismissing the selection dialog keeps the table's
        // saved state untouched.
        modified = true;
        // postcond. リストにOKで編集された状態が返ってくる
        //ユーザ リストを取得
        List controlList = dialog.getContainedItems();

        //MemberPermission配列にコピー
        newMps = new MemberPermission[controlList.size()];
        for (int i = 0; i < controlList.size(); i++) {
            newMps[i] = new MemberPermission();
            Member user = (Member) controlList.get(i);
            //リスト中のIDが位置するインデックスを返す。
            //IDが無ければ-1を返す。
            int index = indexOfPermission(mps, user);
            // For example, with rows A (Read) and B (Full) and a returned list of A and C, A keeps
            // Read, B is dropped and C gets Full.
            if (index != -1) {
                //リストにIDがある場合、現在の権限タイプをそのまま利用。
                newMps[i].setType(mps[index].getType());
            } else {
                //新たなIDの場合、フル権限を設定。
                newMps[i].setType(fullPermission.getType());
            }
            //どちらの場合もIDは指定。
            newMps[i].setMemberId(user.getId());
        }
        // Replaces the whole table; showPermissions fetches the users, the groups and each member
        // again to build the rows.
        showPermissions(newMps);
    }

    /**
     * 指定したメンバーの権限情報のインデックスを返す。無ければ -1 を返す。
     * @param mp 権限情報の配列
     * @param user 検索するメンバー
     */
    private int indexOfPermission(MemberPermission[] mp, Member user) {
        String userId = user.getId();
        for (int i = 0; i < mp.length; i++) {
            // Compares ids only; the first matching row's index is returned.
            if (userId.equals(mp[i].getMemberId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * MemberPermissionからMemberに変換し、Listに追加。
     * @param mps
     * @return 現在のテーブルデータをList格納して返す。
     */
    private List toMemberList(MemberPermission[] mps) {
        List result = new ArrayList();
        for (int i = 0; i < mps.length; i++) {
            // One server call per row; a failed lookup adds null, so the list may hold null
            // entries.
            result.add(loadUser(mps[i].getMemberId()));
        }
        return result;
    }

    // 以下 SUB-CHECK,BOXのメソッド
    private boolean confirmApplyToSubordinates() {
        // Only a return of 0, which the branch below marks as yes, allows the copy.
        if (MessageDialogs.showConfirm("app", "confirm_set_permission_to_sub.message") == 0) {
            //はい
            return true;
        } else {
            //いいえ
            return false;
        }
    }

    /**
     * 現在のテーブルの権限を配下の編集対象に設定する。
     * 
     * 1.プロジェクトの場合は、すべてのパッケージに設定。
     * 
     * 2.パッケージの場合は、その配下のパッケージに設定。
     * @param option 適用元の編集対象
     */
    private void applyToSubordinates(Object option) {
        // Collected once here for the project case; in that case every package receives the same
        // array object.
        MemberPermission mps[] = collectRows();
        Object subModel = null;

        //プロジェクトに適用
        if (option instanceof ProjectInfo) {
            // Every loaded package gets these rows, including the one named like the project, and
            // any earlier unsaved edits for them are overwritten.
            for (int i = 0; i < members.length; i++) {
                //すべてのModelInfoをHashMapに登録。
                permissionsByTarget.put(members[i], mps);
            }
        //ModelInfoのサブパッケージに適用
        } else if (option instanceof ModelInfo) {
            // Only packages whose names start with this package's name plus "::" are affected, at
            // every depth below it.
            List subModelList = findSubordinates((ModelInfo) option);
            for (Iterator sit = subModelList.iterator(); sit.hasNext();) {
                subModel = sit.next();
                // Each subordinate gets its own freshly collected array from the same table
                // contents.
                permissionsByTarget.put(subModel, collectRows());
            }
        }
    }

    /**
     * テーブルモデルの変更を受け取り、権限のチェックを排他にする。
     */
    @Override
    public void tableChanged(TableModelEvent e) {

        // 0 is TableModelEvent.UPDATE, so row inserts and deletions are ignored here.
        if (e.getType() == 0) {
            //行番号、列番号を取得
            int row = e.getFirstRow();
            int column = e.getColumn();
            //行または列が特定できない場合
            if (row == -1 || column == -1) {
                return;
            }

            Object value = permissionTable.getValueAt(row, column);
            boolean checked = false;
            if ((value instanceof Boolean)) {
                checked = ((Boolean) value).booleanValue();
                // Any Boolean edit, whether checking or unchecking a box, counts as a
                // modification.
                modified = true;
            }

            // 排他チェック。
            if (checked) {
                // Keeps at most one box checked per row. Each cleared box fires another update
                // carrying false, and that nested call stops at the checked test.
                for (int i = 0; i < permissionTable.getColumnCount(); i++) {
                    Object diff = permissionTable.getValueAt(row, i);
                    if (diff instanceof Boolean) {
                        // The box just checked is skipped, and non-Boolean columns such as kind
                        // and operator are never touched.
                        if (column != i)
                            permissionTable.setValueAt(Boolean.FALSE, row, i);
                    }
                }
            }
        }
    }

    /**
     * @param key
     * @return ローカライズされたメッセージ。
     */
    private String localizeLabel(String key) {
        // Unlike translate there is no fallback, so a missing key yields whatever ResourceManager
        // returns for it.
        return ResourceManager.getInstance().getString(key);
    }
}
