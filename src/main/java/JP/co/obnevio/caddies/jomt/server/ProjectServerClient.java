package JP.co.obnevio.caddies.jomt.server;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.util.RequestUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataHandler;

import org.apache.axis.client.Stub;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ClientService;
import unnamed.ClientServiceLocator;
import unnamed.DBException;
import unnamed.DuplicateGroupFault;
import unnamed.DuplicateProjectException;
import unnamed.DuplicateUserException;
import unnamed.GroupInfo;
import unnamed.HadBeenLockedException;
import unnamed.IllegalAccountException;
import unnamed.Lock;
import unnamed.LockInfo;
import unnamed.Member;
import unnamed.MemberPermission;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.NoGroupFault;
import unnamed.NoMemberException;
import unnamed.NoPackageException;
import unnamed.NoProjectException;
import unnamed.NoSuchLockException;
import unnamed.NoSuchPermissionException;
import unnamed.NotEnoughPermissionException;
import unnamed.Permission;
import unnamed.ProjectInfo;
import unnamed.NoAccountException;
import unnamed.User;
import unnamed.TraceLogger;

/**
 * Same lazy, session-bound stub handling as ServerClient, used for project, group and user
 * administration calls.
 */
public class ProjectServerClient {

    /**
     * ベース URL　を表します。
     */
    private String baseUrl;

    /**
     * サービスを提供する ClientService オブジェクトです。
     */
    private ClientService stub;

    /**
     * セッション ID　を表します。
     */
    private long sessionId;

    /**
     * ユーザ名を表します。
     */
    private String userName;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(ProjectServerClient.class);

    private static final TraceLogger tracer = new TraceLogger(LOGGER);

    /**
     * このクラスのコンストラクタ。
     * 
     * @param url ベース URL
     */
    public ProjectServerClient(String url) {
        baseUrl = url;
        stub = null;
        sessionId = -1;
    }

    /**
     * サービスを提供する ClientService オブジェクトを生成し、キャッシュします。
     * 
     * @return サービスを提供する ClientService オブジェクト
     * @throws RemoteException サービスへの接続に失敗した場合にスローされます。
     */
    protected synchronized ClientService getStubWithAttachment(
            DataHandler handler) throws RemoteException {
        getStub();
        ((Stub) stub).addAttachment(handler);
        return stub;
    }

    /**
     * サービスを提供する ClientService オブジェクトを生成し、キャッシュします。
     * 
     * @return サービスを提供する ClientService オブジェクト
     * @throws RemoteException サービスへの接続に失敗した場合にスローされます。
     */
    protected synchronized ClientService getStub() throws RemoteException {
        if (stub == null) {
            StringBuilder urlStr = new StringBuilder().append(baseUrl);
            urlStr.append("?");
            urlStr.append("sid");
            urlStr.append("=");
            urlStr.append(sessionId);

            try {
                URL url = new URL(urlStr.toString());
                stub = new ClientServiceLocator().createStub(url);
                // タイムアウトを設定
                ((Stub) stub).setTimeout(60 * 60 * 1000);

            } catch (javax.xml.rpc.ServiceException e) {
                throw new RemoteException("Cannot get service stub", e);
            } catch (MalformedURLException e) {
                throw new RemoteException("Cannot get service stub", e);
            }
        }
        ((Stub) stub).clearAttachments();
        return stub;
    }

    /**
     * セッション ID を設定します。
     * 
     * @param id セッション ID
     */
    private synchronized void setSessionId(long id) {
        sessionId = id;
        // Forces the next getStub to rebuild the stub with the new sid in its URL.
        stub = null;
    }

    /**
     * サーバにプロジェクトデータを登録します。
     * 
     * @param export_name エクスポート名
     * @param key プロジェクト キー
     * @param handler プロジェクト データ
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws DuplicateProjectException プロジェクトがすでに存在する場合にスローされます。
     * @throws NeedReBootFault
     */
    public void addProject2(String export_name, String key, DataHandler handler)
            throws RemoteException, DuplicateProjectException, DBException,
            NeedReBootFault {
        tracer.begin("[Server]addProject()"); //$NON-NLS-1$
        // The project data is sent as an attachment of this call; tracer.end is skipped if
        // addProject throws.
        getStubWithAttachment(handler).addProject(export_name, key);
        tracer.end("[Server]addProject()"); //$NON-NLS-1$
    }

    /**
     * プロジェクト キーと結果を指定してプロジェクトを更新します。<br>
     * 
     * @param proj プロジェクト キー
     * @param users ユーザ
     * @param members アクセス権
     * @throws DBException
     * @throws NeedReBootFault
     * @throws NoPackageException
     * @throws NoSuchPermissionException
     * @throws NoProjectException
     * @throws NoMemberException
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public void saveProject(ProjectInfo proj, Object[] users,
            MemberPermission[][] members) throws NoMemberException,
            NoProjectException, NoPackageException, NoSuchPermissionException,
            DBException, RemoteException, NeedReBootFault {
        // getStub is called inside the debug block only to log the stub; it may create the stub
        // early but has no other effect.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("{}", Arrays.toString(members));
            LOGGER.debug("{}", getStub());
        }
        String[] user_keys = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            // プロジェクト自身はキーを持たない
            if (users[i] instanceof ProjectInfo) {
                // Rows that are neither ProjectInfo nor ModelInfo also stay null.
                user_keys[i] = null;
            } else if (users[i] instanceof ModelInfo) {
                user_keys[i] = ((ModelInfo) users[i]).getKey();
            }
        }
        // members is indexed in parallel with users: row i holds the member ids and permission
        // types for user_keys[i].
        String[][] permission_userids = new String[members.length][];
        int[][] permission_permissions = new int[members.length][];
        for (int i = 0; i < members.length; i++) {
            String[] memberIds = new String[members[i].length];
            int[] types = new int[members[i].length];
            for (int j = 0; j < members[i].length; j++) {
                memberIds[j] = members[i][j].getMemberId();
                types[j] = members[i][j].getType();
            }
            permission_userids[i] = memberIds;
            permission_permissions[i] = types;
        }
        ClientService service = getStub();
        service.changeMemberPermission(proj.getName(), user_keys, permission_userids,
                permission_permissions);
    }

    /**
     * 指定されたプロジェクトを削除します。<br>
     * 
     * @param proj プロジェクト キー
     * @throws NeedReBootFault
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NoProjectException 指定されたプロジェクトが存在しない場合にスローされます。
     */
    public void removeProject(String proj) throws NoProjectException,
            DBException, RemoteException, NeedReBootFault {
        getStub().removeProject(proj);
    }

    /**
     * 指定されたモデルがロックされているかをチェックします。
     * 
     * @param model モデル
     * @return ロック状態
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public boolean hasProject(String model) throws RemoteException {
        return getStub().isLocked(model);
    }

    /**
     * 指定されたプロジェクトを取得します。
     * 
     * @param userId ユーザID
     * @param projectID プロジェクトID
     * @return プロジェクト
     * @throws NeedReBootFault
     * @throws RemoteException
     * @throws NoAccountException
     * @throws IllegalAccountException
     * @throws NoProjectException
     */
    public ProjectInfo[] findProjects(String userId, String projectID)
            throws NoAccountException, IllegalAccountException,
            NoProjectException, DBException, NeedReBootFault, RemoteException {
        return getStub().getProjectInfoWithCertificateUser(userId, projectID);
    }

    /**
     * ロールの実在取得を行います。
     * 
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NeedReBootFault
     * @throws DBException
     */
    public String[] getProjectNames() throws RemoteException, NeedReBootFault,
            DBException {
        return getStub().listRoles();
    }

    /**
     * 現在接続しているユーザを取得します。
     * 
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public User[] getConnectedUsers() throws RemoteException {
        return getStub().getUsers();
    }

    public ProjectInfo getProject(String key) throws RemoteException,
            NoProjectException, DBException, NeedReBootFault {
        return getStub().getUser(key);
    }

    /**
     * プロジェクトに応じたアクセス権を種別ごとに取得します。
     * 
     * @return プロジェクトの種別
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合。
     */
    public Permission[] getProjectTypes() throws RemoteException {
        return getStub().getPermissionInfo();
    }

    /**
     * サーバ情報の実在取得を行います。
     * 
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public GroupInfo[] getServerInfos() throws RemoteException {
        return getStub().getGroups();
    }

    /**
     * サーバにロールを登録します。<br>
     * 
     * @param name オブジェクト ID
     * @param members アクセス権
     * @throws NeedReBootFault
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws DuplicateGroupFault
     * @throws DuplicateUserException
     * @throws NoAccountException
     */
    public void assignMembers(String name, String[] members)
            throws NoAccountException, DuplicateUserException,
            DuplicateGroupFault, DBException, RemoteException, NeedReBootFault {
        ClientService service = getStub();
        service.addGroup(RequestUtil.getRequestId(), name, members);
    }

    /**
     * 指定されたロールを更新します。
     * 
     * @param user ユーザ ID
     * @param name ロール ID
     * @param members ロールのメンバ
     * @throws DuplicateUserException
     * @throws DBException
     * @throws NeedReBootFault
     * @throws DuplicateGroupFault
     * @throws NoGroupFault
     * @throws NoAccountException
     */
    public void updateMembers(String user, String name, String[] members)
            throws NoAccountException, NoGroupFault, DuplicateUserException,
            DuplicateGroupFault, DBException, RemoteException, NeedReBootFault {
        getStub().changeGroup(user, name, members);
    }

    /**
     * プロジェクトを解除します。
     * 
     * @throws RemoteException
     * @throws DBException
     * @throws NoGroupFault
     * 
     * @param proj プロジェクトID
     * @throws NeedReBootFault
     */
    public void unlockProject(String proj) throws NoGroupFault, DBException,
            RemoteException, NeedReBootFault {
        getStub().removeGroup(proj);
    }

    /**
     * 指定されたロールを上書きします。<br>
     * 
     * @param user ユーザ ID
     * @param name ロール ID
     * @param members ロールのメンバ
     * @throws DuplicateUserException
     * @throws DBException
     * @throws NeedReBootFault
     * @throws NoGroupFault
     * @throws RemoteException
     */
    public void setMembers(String user, String name, String[] members)
            throws NoGroupFault, DuplicateUserException, DBException,
            RemoteException, NeedReBootFault {
        getStub().addUser(RequestUtil.getRequestId(), user, name, members);
    }

    public void setRoles(String user, String oldPwd, String pwd, String[] roles)
            throws NoAccountException, NoGroupFault, DuplicateUserException,
            DBException, RemoteException, NeedReBootFault {
        getStub().changeUser(user, oldPwd, pwd, roles);
    }

    /**
     * 指定されたユーザデータをExportします。
     * 
     * @param key プロジェクト キー
     * @throws NeedReBootFault
     * @throws DBException
     * @throws NoAccountException
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public void exportProject(String key) throws NoAccountException,
            DBException, RemoteException, NeedReBootFault {
        getStub().removeUser(key);
    }

    /**
     * サーバに登録されたユーザ セッションを開始します。
     * 
     * @param username ユーザ名
     * @param password パスワード
     * @param proj プロジェクト名
     * @return セッションIDまたは -1 または -2
     * @throws NeedReBootFault
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NotEnoughPermissionException
     * @throws NoAccountException ユーザが存在しない場合にスローされます。
     * @throws IllegalAccountException アカウントが無効な場合にスローされます。
     * @throws IllegalArgumentException
     */
    public long openSession(String username, String password, String proj,
            String version) throws NoAccountException,
            IllegalAccountException, RemoteException, IllegalArgumentException,
            NotEnoughPermissionException, NeedReBootFault {
        long sessionId = getStub().adminLogin(username, password, proj, version);
        // -1 and -2 are failure results; only a real session id replaces the current one.
        if (sessionId != -1 && sessionId != -2) {
            setSessionId(sessionId);
        }
        return sessionId;
    }

    /**
     * サーバとのセッションを終了します。失敗した場合はログアウトを試みます。
     * 
     * @return true = 成功 <br>
     * false = 失敗
     */
    public boolean checkConnection() {
        // If resetSessions fails, logout is tried as a fallback; true means one of the two
        // succeeded and the session id was reset to -1.
        try {
            getStub().resetSessions();
            setSessionId(-1);
        } catch (RemoteException ex) {
            try {
                getStub().logout();
                setSessionId(-1);
            } catch (RemoteException ex2) {
                return false;
            }
        }
        return true;
    }

    /**
     * ユーザが対象のプロジェクトに対して編集権限を持っているかを調べます。
     * 
     * @return true = 権限あり <br>
     * false = 権限なし
     * @throws NeedReBootFault
     * @throws NoAccountException
     * @throws RemoteException
     * @see ClientService#isUserLogin(String)
     */
    public boolean hasPermission(String path) throws NoAccountException,
            RemoteException, DBException, NeedReBootFault {
        return getStub().isUserLogin(path);
    }

    /**
     * 指定されたユーザのログインを解除します。<br>
     *
     * @param user ユーザ ID
     * @return ログインが解除された場合は true
     */
    public boolean setNoLogin(String user) throws NoAccountException,
            RemoteException, DBException, NeedReBootFault {
        return getStub().repealLogin(user);
    }

    /**
     * ユーザが対象のプロジェクトに対してリードオンリー権限を持っているかを調べます。
     * 
     * @return true = 有効 <br>
     * false = 無効
     * @throws NeedReBootFault
     * @throws NoAccountException
     * @throws RemoteException
     * @see ClientService#isReadOnly(String)
     */
    public boolean isReadOnly(String path) throws NoAccountException,
            RemoteException, DBException, NeedReBootFault {
        return getStub().isLocked(path);
    }

    /**
     * 対象プロジェクトが有効か無効かを調べます。
     * 
     * @return true = 有効 <br>
     * false = 無効
     * @throws NoProjectException
     * @throws RemoteException
     * @see ClientService#isValid(String)
     */
    public boolean isValid(String path) throws NoProjectException,
            RemoteException {
        return getStub().isProjectLogin(path);
    }

    /**
     * ロールの実在取得を行います。
     * 
     * @param prjid プロジェクトID
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NoAccountException
     */
    public String[] getRoleNames(String prjid) throws NoAccountException,
            RemoteException {
        return getStub().getSubjects(prjid);
    }

    /**
     * 指定されたID配列のメンバ情報の配列を取得します。
     * 
     * @param ids ID配列
     * @return メンバ情報の配列
     */
    public Object[] getMemberInfos(String[] ids) {
        List<Object> members = new ArrayList<Object>();
        boolean redo;
        // redo is never set to true, so the loop runs once. Unlike ServerClient.getUsersByName, a
        // failing id is skipped and the rest are still fetched.
        do {
            redo = false;
            members.clear();
            for (int i = 0; i < ids.length; i++) {
                try {
                    members.add(getProjectInfo(ids[i]));
                } catch (NoMemberException e) {
                } catch (DBException ex) {
                    MessageDialogs.showError("app", "db_error.message");// データベースエラー
                } catch (NeedReBootFault e) {
                    String reason = e.getFaultReason();

                    if (reason.indexOf(" ") != -1) {
                        reason = reason.substring(reason.indexOf(" ") + 1,
                                reason.length());

                        if (reason.equals("OUT_OF_MEMORY")) {
                            MessageDialogs
                                    .showCriticalError(
                                            "app",
                                            "server_need_reboot_out_of_memory_error.message");
                        } else if (reason.equals("NO_LICENCE")) {
                            MessageDialogs.showCriticalError("app",
                                    "no_server_license.message");
                        } else {
                            MessageDialogs
                                    .showCriticalError("app", "need_reboot.message");
                        }
                    } else {

                        MessageDialogs
                                .showCriticalError("app", "need_reboot.message");
                    }
                } catch (RemoteException ex) {
                    String reason = ex.getMessage();
                    if (reason.indexOf(" ") != -1) {
                        reason = reason.substring(reason.indexOf(" ") + 1,
                                reason.length());

                        // NO_SESSION clears the shared ServerClient state in LockManager, not this
                        // instance.
                        if (reason.equals("NO_SESSION")) {
                            MessageDialogs.showError("app",
                                    "cannot_connect.message");
                            if (LockManager.serverClient != null) {
                                LockManager.serverClient.setClientId(
                                        null);
                                LockManager.serverClient.setUserName(
                                        null);
                            }
                            AppContext.application
                                    .setServerConnection(false, "", "", "", false);
                            LockManager.setServerClient((ServerClient) null);
                            LockManager.connected = false;

                        } else {
                            MessageDialogs.showError("app",
                                    "fail_to_connect.message");
                        }
                    } else {
                        MessageDialogs.showError("app",
                                "fail_to_connect.message");
                    }
                }
            }
        } while (redo);

        return members.toArray();
    }

    /**
     * ID値からプロジェクトの各種情報を取得します。
     * 
     * @throws NeedReBootFault
     * @throws RemoteException
     */
    public Member getProjectInfo(String key) throws RemoteException,
            NeedReBootFault, NoMemberException, DBException {
        Member project = getStub().getMember(key);
        return project;
    }

    /**
     * Webアプリケーションへの接続パスを生成します。<br>
     * 
     * @return ベース URL
     */
    public static String buildServiceUrl(boolean isSSL, String serverUrl,
            String port) {
        String method = null;
        if (isSSL) {
            method = "https://";
        } else {
            method = "http://";
        }
        return method + serverUrl + ":" + port + "/axis/services/"
                + "ClientService";
    }

    /**
     * ユーザ名を取得します。
     * 
     * @return ユーザ名
     */
    public String getUserName() {
        return userName;
    }

    /**
     * ユーザ名を設定します。
     * 
     * @param user ユーザ名
     */
    public void setUserName(String user) {
        userName = user;
    }

    /**
     * セッションを設定します。null はセッションが無いことを表します。
     *
     * @param session セッション ID、または null
     */
    public synchronized void setSession(Long session) {
        // null stands for no session (-1), as after a logout; the stub is rebuilt with the new id
        // on the next call.
        setSessionId(session == null ? -1 : session.longValue());
    }

    /**
     * 指定したプロジェクトでロックされているモデルの配列を取得します。
     * 
     * @param proj プロジェクト
     * @return ロックされているモデルの配列
     * @throws RemoteException
     * @throws NoProjectException
     */
    public ModelInfo[] getLocksFor(ProjectInfo proj)
            throws NoProjectException, RemoteException {
        return getStub().getAccounts(proj.getName());
    }

    /**
     * 指定されたパスのロックを取得します。<br>
     * 
     * @param selObjs ロック対象のオブジェクト
     * @param attributes ロック属性
     * @throws DBException
     * @throws NoSuchLockException
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合に スローされます。
     * @throws HadBeenLockedException
     * @throws NotEnoughPermissionException
     * @throws NeedReBootFault
     */
    public void unlock(Object[] selObjs, LockInfo[] attributes)
            throws HadBeenLockedException, NoSuchLockException, DBException,
            NotEnoughPermissionException, RemoteException, NeedReBootFault {
        // Both arrays are sized from attributes, which must not be null, and selObjs must be no
        // longer than attributes.
        int[] Field = new int[attributes.length];
        String[] versionIds = new String[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i] != null) {
                Field[i] = attributes[i].getLockType();
            } else {
                Field[i] = -1;
            }
        }
        for (int i = 0; i < selObjs.length; i++) {
            // Entries that are not ModelInfo leave a null key at their index.
            if (selObjs[i] instanceof ModelInfo) {
                ModelInfo model = (ModelInfo) selObjs[i];
                versionIds[i] = model.getKey();
            }
        }
        ClientService service = getStub();
        service.changeModelLockAll(false, versionIds, Field);
    }

    /**
     * ロックされているモデルのロック情報を取得します。
     * 
     * @throws RemoteException
     */
    public Lock[] listLocks() throws RemoteException {
        return getStub().getLocks();
    }

    /**
     * プロジェクトを更新します。
     * 
     * @throws RemoteException
     * @throws NeedReBootFault
     * @throws DBException
     */
    public void refreshProject() throws DBException, RemoteException,
            NeedReBootFault {
        ClientService service = getStub();
        service.refresh();
    }
}
