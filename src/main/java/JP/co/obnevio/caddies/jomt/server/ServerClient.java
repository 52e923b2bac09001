/*
 * Wraps the ClientService SOAP stub that Axis generates, for the client side of a lock and
 * check-in server. One stub is built lazily and cached; its URL carries the current session id, so
 * changing the id drops the stub and the next call rebuilds it. login stores the id the server
 * returns, logout resets it to -1, and disconnect logs out first if a session is still open. Most
 * methods pass straight through to the stub. lock, releaseLocks and getUsersByName turn server
 * faults into dialogs, and on a NO_SESSION reply they clear the shared LockManager connection
 * state. Uploads ride on getStubWithAttachment; getAttachmentStreams reads the attachment of the
 * last response.
 */
package JP.co.obnevio.caddies.jomt.server;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.attachments.ManagedMemoryDataSource;
import org.apache.axis.client.Stub;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CheckInFailedException;
import unnamed.ClientService;
import unnamed.ClientServiceLocator;
import unnamed.ClientServiceStub;
import unnamed.DBException;
import unnamed.GroupInfo;
import unnamed.HadBeenLockedException;
import unnamed.IllegalAccountException;
import unnamed.IllegalSessionException;
import unnamed.Lock;
import unnamed.LockInfo;
import unnamed.ModelConsistencyException;
import unnamed.ModelHistoryInfo;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.NoGroupFault;
import unnamed.NoHistoryException;
import unnamed.NoMemberException;
import unnamed.NoPackageException;
import unnamed.NoProjectException;
import unnamed.NoSuchLockException;
import unnamed.NotEnoughPermissionException;
import unnamed.ProjectHistoryInfo;
import unnamed.CheckoutResult;
import unnamed.Member;
import unnamed.SessionTimeoutException;
import unnamed.VersionConflictException;
import unnamed.User;
import unnamed.NoAccountException;
import unnamed.DuplicateUserException;
import unnamed.TraceLogger;

/**
 * The stub, sessionId and the attachment list live in one instance, so a call's attachments and
 * session belong to whichever thread last used the stub. Only getStub, getStubWithAttachment,
 * setSessionId, getAttachmentStreams and disconnect are synchronized.
 */
public class ServerClient {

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

    
    /**
     * Stays null until a caller sets it; the NO_SESSION handling below resets it to null.
     */
    private String clientId;
    
    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerClient.class);

    /**
     * Trace logger.
     */
    private static final TraceLogger tracer = new TraceLogger(LOGGER);

    /**
     * このクラスのコンストラクタ。<br>
     * 
     * @param url ベース URL
     */
    public ServerClient(String url) {
        // The URL is kept as given; getStub appends the session query to it each time the stub is
        // rebuilt.
        baseUrl = url;
        stub = null;
        // -1 means no session. getStub sends it as sid=-1 until login succeeds, and disconnect
        // uses it to decide whether to log out.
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
        // getStub clears any attachments left from an earlier call, so the handler added next is
        // the only attachment the following request sends.
        getStub();
        ((Stub) stub).addAttachment(handler);
        // The caller must make its remote call on this same stub right away, because the next
        // getStub call clears the attachment.
        return stub;
    }

    /**
     * サービスを提供する ClientService オブジェクトを生成し、キャッシュします。
     * 
     * @return サービスを提供する ClientService オブジェクト
     * @throws RemoteException サービスへの接続に失敗した場合にスローされます。
     */
    protected synchronized ClientService getStub() throws RemoteException {
        // The stub is rebuilt only when setSessionId or disconnect has nulled it, so a new session
        // id reaches the server on the next call after a change.
        if (stub == null) {
            StringBuilder urlStr = new StringBuilder().append(baseUrl);
            urlStr.append("?");
            urlStr.append("sid");
            urlStr.append("=");
            // With a base URL ending in /ClientService and session 42, the stub points at
            // .../ClientService?sid=42; before login it is ?sid=-1.
            urlStr.append(sessionId);

            try {
                URL url = new URL(urlStr.toString());
                // Both a bad URL and a locator failure are rethrown below as RemoteException, so
                // callers handle a single checked type when the stub cannot be created.
                stub = new ClientServiceLocator().createStub(url);
                // タイムアウトを設定
                ((Stub) stub).setTimeout(60 * 60 * 1000);

            } catch (javax.xml.rpc.ServiceException e) {
                // The original ServiceException is kept as the cause.
                throw new RemoteException("Cannot get service stub", e);
            } catch (MalformedURLException e) {
                throw new RemoteException("Cannot get service stub", e);
            }
        }
        ((Stub) stub).clearAttachments();
        // Attachments are cleared on every call, cached stub or not, so a request never resends
        // the data of an earlier upload.
        return stub;
    }

    /**
     * AttachmentPartからストリームを取得し返します。
     * 
     * @return 要素 0 はディスク キャッシュ ファイル、要素 1 と 2 は InputStream の配列
     */
    public synchronized Object[] getAttachmentStreams() {
        // All three slots stay null when the last response had no attachment or its first element
        // is not an AttachmentPart.
        Object[] objs = new Object[3];
        // Reads the attachments of the response that the cached stub last received, so this must
        // run after the call that returned them and before any other call on the stub.
        Object[] attachments = ((ClientServiceStub) stub).getAttachments();
        if (attachments.length > 0) {
            if (attachments[0] instanceof AttachmentPart) {
                AttachmentPart att = (AttachmentPart) attachments[0];
                try {
                    // The part is stored first so that slot 0 still holds something if reading the
                    // disk cache file fails below; in that case slots 1 and 2 stay null.
                    objs[0] = att;

                    DataHandler handler = att.getDataHandler();
                    // The cast assumes Axis backed the attachment with a ManagedMemoryDataSource;
                    // any other data source lands in the catch below and is only logged.
                    objs[0] = ((ManagedMemoryDataSource) handler
                            .getDataSource()).getDiskCacheFile();
                    objs[1] = handler.getInputStream();

                    // A second stream is opened from the same handler so the caller gets two
                    // independent readers of the attachment.
                    objs[2] = handler.getInputStream();
                } catch (Exception e) {
                    // Errors are logged and not rethrown; the caller learns of them only from null
                    // slots.
                    LOGGER.error("error has occurred.", e);
                }
            }
        }
        return objs;
    }

    /**
     * セッション ID を設定します。
     * 
     * @param id セッション ID
     */
    private synchronized void setSessionId(long id) {
        sessionId = id;
        // Nulling the stub makes the next getStub call rebuild it with this id in its URL.
        stub = null;
    }

    /**
     * サーバにログインを試み、認証に成功すると接続を確立します。<br>
     * 
     * @param user ユーザ ID
     * @param pwd ログイン パスワード
     * @return 接続が確立した場合はセッション ID、そうでない場合は -1 または -2
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws IllegalAccountException アカウントが無効の場合にスローされます。
     * @throws NoAccountException アカウントが存在しない場合にスローされます。
     * @throws NotEnoughPermissionException ログイン権限が無い場合にスローされます。
     * @throws IllegalArgumentException
     * @throws NoProjectException
     * @throws NeedReBootFault
     */
    public long login(String user, String pwd, String proj, String locale,
            String db) throws NoAccountException, IllegalAccountException,
            RemoteException, NotEnoughPermissionException,
            IllegalArgumentException, NoProjectException, DBException,
            NeedReBootFault {
        // The initial 0 is always overwritten; the server's reply decides the result.
        long id = 0;
        id = getStub().addEntry(user, pwd, proj, locale, db);
        // Per the doc, -1 and -2 are failure codes, so the session is stored only for any other
        // value; after a failure the stub and the old session id stay as they were.
        if (id != -1 && id != -2) {
            setSessionId(id);
        }
        return id;
    }

    /**
     * サーバからログアウトし、セッションを解放します。<br>
     */
    public boolean logout() {
        // Returns true only when the server call succeeds; every failure leaves sessionId
        // unchanged.
        try {
            getStub().logout();
            // Resetting to -1 also drops the stub, so later calls go out with sid=-1.
            setSessionId(-1);
        } catch (NeedReBootFault e) {
            return false;
        } catch (DBException ex) {
            // Only the text after the first space of the fault reason is compared; for example, "X
            // OUT_OF_MEMORY" becomes "OUT_OF_MEMORY" and shows the out-of-memory message.
            String reason = ex.getFaultReason();
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showError("app",
                            "server_out_of_memory_error.message");
                } else {
                    MessageDialogs.showError("app", "db_error.message");// データーベースエラー
                }
            } else {
                // A reason with no space always gets the generic database message.
                MessageDialogs.showError("app", "db_error.message");// データーベースエラー
            }
            return false;
        } catch (IllegalSessionException ex) {
            return false;
        } catch (RemoteException ex) {
            return false;
        }
        return true;
    }

    /**
     * サーバとの接続を切断します。セッションが残っていればログアウトします。<br>
     */
    public synchronized void disconnect() {
        // On quit no logout comes first, so a session still open is logged out here; after a
        // logout the session id is already -1 and only the stub is dropped.
        if (sessionId != -1) {
            // logout handles its own failures and returns false, so disconnect goes on and drops
            // the stub even if the server call fails.
            logout();
        }
        // The stub is dropped even when logout failed and left sessionId set, so a later call
        // rebuilds it with the old id.
        stub = null;
    }

    /**
     * サーバに登録されているユーザのリストを取得します。<br>
     * 
     * @return サーバに登録されているユーザの ID 配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws IllegalSessionException セッションが無効な場合にスローされます。
     * @throws DBException
     */
    public String[] getUserNames() throws IllegalSessionException,
            RemoteException, DBException {
        String[] result = null;
        try {
            // The call goes out with whatever session id is current; an invalid session comes back
            // as IllegalSessionException.
            result = getStub().listUsers();
        } catch (NeedReBootFault e) {
            // The fault is rethrown unchanged, so this catch does not change what callers receive.
            throw e;
        }
        return result;
    }

    /**
     * サーバに登録されているグループのリストを取得します。<br>
     * 
     * @return サーバに登録されているグループのID配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws IllegalSessionException セッションが無効な場合にスローされます。
     * @throws DBException
     */
    public String[] getGroupNames() throws IllegalSessionException,
            RemoteException, DBException {
        String[] result = null;
        try {
            // Same pattern as getUserNames: any NeedReBootFault passes through unchanged.
            result = getStub().listGroups();
        } catch (NeedReBootFault e) {
            throw e;
        }
        return result;
    }

    /**
     * パスを指定して、チェックアウトします。<br>
     * 
     * @param paths JMTモデルのパス
     * @param linkTypes
     * @return チェックアウト結果
     * @throws SessionTimeoutException セッションが無効な場合にスローされます。
     * @throws HadBeenLockedException モデルがロックされている場合にスローされます。
     * @throws VersionConflictException チェックアウト エンティティのバージョンが 一致しない場合にスローされます。
     * @throws NoProjectException チェックアウト モデルが存在しない場合にスローされます。
     * @throws NoPackageException チェックアウト モデルが存在しない場合にスローされます。
     * @throws DBException
     * @throws NotEnoughPermissionException チェックアウトするだけの権限が無い場合にスローされます。
     */
    public CheckoutResult checkOut2(String[] paths, int[] linkTypes,
            int[] versions, boolean override) throws
            SessionTimeoutException, HadBeenLockedException,
            VersionConflictException, NoProjectException, NoPackageException,
            DBException, NotEnoughPermissionException, IllegalSessionException,
            RemoteException, NeedReBootFault {
        try {
            // The begin and end trace calls bracket the remote call; finally makes sure the end
            // trace is written even when checkOut throws.
            tracer.begin("[Server]checkOut()"); //$NON-NLS-1$
            // The four arrays and the override flag go to the server unchanged; this method does
            // not check that their lengths match.
            return getStub().checkOut(paths, linkTypes, versions, override);
        } finally {
            tracer.end("[Server]checkOut()"); //$NON-NLS-1$
        }
    }

    public void checkIn2(String[] projectNames, int[] type, String user,
            DataHandler handler) throws SessionTimeoutException,
            HadBeenLockedException, NoProjectException,
            CheckInFailedException, ModelConsistencyException, DBException,
            NotEnoughPermissionException, IllegalSessionException,
            RemoteException, NeedReBootFault {
        // Unlike checkOut2, the end trace here is written only when checkIn returns normally.
        tracer.begin("[Server]checkIn()"); //$NON-NLS-1$
        // The handler is attached just before checkIn, so the upload goes with this request and no
        // other.
        getStubWithAttachment(handler).checkIn(projectNames, type, user);
        tracer.end("[Server]checkIn()"); //$NON-NLS-1$
    }

    /**
     * Webアプリケーションへの接続パスを生成します。<br>
     * 接続先は、リソース ルックアップから取得します。
     * 
     * @return ベース URL
     */
    public static String buildServiceUrl(boolean isSSL) {
        String method = null;
        if (isSSL) {
            method = "https://";//$NON-NLS-1$
        } else {
            method = "http://";
        }
        return method
                + AppContext.ResourceLookup.getLoginHost()
                + ":" + AppContext.ResourceLookup.getLoginPort() + "/axis/services/" + "ClientService";//$NON-NLS-1$ //$NON-NLS-2$ 
    }

    /**
     * Webアプリケーションへの接続パスを生成します。<br>
     * 
     * @return ベース URL
     */
    public static String buildServiceUrl(boolean isSSL, String url, String port) {
        String method = null;
        if (isSSL) {
            method = "https://";
        } else {
            method = "http://";
        }
        // Same layout as the lookup-based overload, but the caller supplies host and port.
        return method + url + ":" + port + "/axis/services/" + "ClientService";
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

    public String getClientId() {
        // Returns null until setClientId is called, and again after a NO_SESSION reply clears it.
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * パスのロック状態を取得します。Integer配列はパスのオブジェクト配列に対応しています。<br>
     * 
     * @param ids パス配列
     * @return ロック状態
     */
    public int[] getLockStatuses(String[] ids) {
        // Returns null instead of throwing when the session is invalid or the call fails, so
        // callers must check for null.
        int[] statuses = null;
        try {
            statuses = getStub().getIds(ids);
        } catch (IllegalSessionException ex) {
            LOGGER.error("error has occurred.", ex);
        } catch (RemoteException ex) {
            LOGGER.error("error has occurred.", ex);
        }
        return statuses;
    }

    /**
     * ユーザの表示名を取得します。<br>
     * 
     * @param name ユーザ名
     * @return ユーザ表示名
     * @throws NoMemberException
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public String getUserDisplayName(String name) throws NoMemberException,
            RemoteException {
        // Only the member's name is returned; a missing member surfaces as NoMemberException.
        Member member = getStub().getMember(name);
        String description = member.getName();
        return description;
    }

    /**
     * パスのロックを取得します。<br>
     * 
     * @param selObjs ロック対象のオブジェクト
     * @param attributes ロック属性
     * @throws DBException
     * @throws NoSuchLockException
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws HadBeenLockedException
     * @throws NotEnoughPermissionException
     * @throws NeedReBootFault
     */
    public void lock(Object[] selObjs, LockInfo[] attributes)
            throws HadBeenLockedException, NoSuchLockException, DBException,
            NotEnoughPermissionException, RemoteException, NeedReBootFault {
        // The array is sized by selObjs. If attributes is shorter, the trailing entries keep
        // Java's default 0 and not -1.
        int[] Field = new int[selObjs.length];
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i] != null) {
                    Field[i] = attributes[i].getLockType();
                } else {
                    // -1 marks an entry that has no lock attribute.
                    Field[i] = -1;
                }
            }
        } else {
            // With no attributes at all, every object gets -1; releaseLocks relies on this by
            // passing null.
            for (int i = 0; i < selObjs.length; i++) {
                Field[i] = -1;
            }
        }
        // Entries that are not ModelInfo leave a null key in the array sent to the server.
        String[] versionIds = new String[selObjs.length];
        for (int i = 0; i < selObjs.length; i++) {
            if (selObjs[i] instanceof ModelInfo) {
                ModelInfo model = (ModelInfo) selObjs[i];
                versionIds[i] = model.getKey();
            }
        }
        ClientService service = getStub();
        // Both arrays are sent at once with the flag false, so the server gets a single batch
        // request and not one call per object.
        service.changeModelLockAll(false, versionIds, Field);
    }

    /**
     * サーバにより、ロック済のすべての JOMT モデルを取得します。<br>
     * 
     * @return JOMT モデル配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public Lock[] listLocks() throws RemoteException {
        return getStub().getLocks();
    }

    /**
     * 確認の上、ユーザのすべてのロックを解除します。<br>
     */
    public void releaseLocks() {
        ModelInfo[] lockedObj = null;
        int n;
        try {
            // Fetches the models tied to the current user name; any failure, including no
            // connection, makes the method return quietly without a dialog.
            lockedObj = getStub().getLinks(getUserName());
        } catch (Exception ex) {
            return;
        }

        // The dialog appears only when the user has at least one such model.
        if (lockedObj.length > 0) {
            n = MessageDialogs.showConfirm("app",
                    "release_lock.message");
            // 0 is taken as the confirming choice of the dialog; any other answer leaves the locks
            // in place.
            if (n == 0) {
                try {
                    // Failures are already reported by the private unlock through dialogs; this
                    // catch only keeps them from reaching the caller.
                    unlock(lockedObj, null);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 指定されたパスのロックを取得します。
     * 
     * @param selObjs パス
     * @param attributes ロック属性
     */
    private void unlock(Object[] selObjs, LockInfo[] attributes) {
        try {
            // Goes through the shared LockManager.serverClient, not necessarily this instance.
            // With null attributes, lock sends type -1 for every object.
            LockManager.serverClient.lock(selObjs, attributes);
        } catch (NoSuchLockException e) {
            MessageDialogs.showError("app", "No Such Lock!");
        } catch (HadBeenLockedException e) {
            // The fault reason holds a leading word and then the keys of the failed packages, each
            // followed by a space.
            String reason = e.getFaultReason();
            List<String> lock_fail_list = new ArrayList<String>();

            // Drops everything up to and including the first space.
            reason = reason.substring(reason.indexOf(" ") + 1, reason.length());
            boolean limit_flg = false;
            // Only tokens followed by a space are collected, so for "X k1 k2" only k1 is taken,
            // while "X k1 k2 " yields k1 and k2.
            while (reason.indexOf(" ") != -1) {
                String item = reason.substring(0, reason.indexOf(" "));

                // The size is checked before adding, so at most 11 keys are kept; a 12th token
                // sets the flag and stops the scan.
                if (lock_fail_list.size() > 10) {
                    limit_flg = true;
                    break;
                } else {
                    lock_fail_list.add(item);
                }
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lock_fail_list.size(); i++) {
                String package_key = lock_fail_list.get(i);
                for (int j = 0; j < selObjs.length; j++) {
                    // Every selected object is cast to ModelInfo. Keys that match no selected
                    // object are skipped, and the first match ends the inner search.
                    if (((ModelInfo) selObjs[j]).getKey().equals(
                            package_key)) {
                        sb.append(((ModelInfo) selObjs[j])
                                .getDisplayName()
                                + "\n");
                        break;
                    }
                }
            }

            String item_list = sb.toString(); // アイテムリスト
            // When no key matched a selected object, no dialog is shown at all.
            if (!item_list.equals("")) {
                if (limit_flg) {
                    // Appended only when more than 11 keys came back.
                    item_list = item_list + "more...";
                }
                MessageDialogs.showError("app",
                        "package_be_lock_all.message",
                        "\n" + item_list);
            }
        } catch (NeedReBootFault e) {
            // The text after the first space picks the message: OUT_OF_MEMORY, NO_LICENCE, or the
            // generic reboot message for anything else or for a reason with no space.
            String reason = e.getFaultReason();
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());
                if (reason.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showCriticalError(
                            "app",
                            "server_need_reboot_out_of_memory_error.message");
                } else if (reason.equals("NO_LICENCE")) {
                    MessageDialogs.showCriticalError("app", "no_server_license.message");
                } else {
                    MessageDialogs.showCriticalError("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showCriticalError("app", "need_reboot.message");
            }
        } catch (DBException ex) {
            MessageDialogs.showError("app", "db_error.message");// データベースエラー
        } catch (NotEnoughPermissionException e) {
            // Parsed exactly like HadBeenLockedException above, with the same 11-key cap and
            // "more..." suffix, but it shows the permission message.
            String reason = e.getFaultReason();
            List<String> lock_fail_list = new ArrayList<String>();

            reason = reason.substring(reason.indexOf(" ") + 1, reason.length());
            boolean limit_flg = false;
            while (reason.indexOf(" ") != -1) {
                String item = reason.substring(0, reason.indexOf(" "));

                if (lock_fail_list.size() > 10) {
                    limit_flg = true;
                    break;
                } else {
                    lock_fail_list.add(item);
                }
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lock_fail_list.size(); i++) {
                String package_key = lock_fail_list.get(i);
                for (int j = 0; j < selObjs.length; j++) {
                    if (((ModelInfo) selObjs[j]).getKey().equals(
                            package_key)) {
                        sb.append(((ModelInfo) selObjs[j])
                                .getDisplayName()
                                + "\n");
                        break;
                    }
                }
            }

            String item_list = sb.toString(); // アイテムリスト
            if (!item_list.equals("")) {
                if (limit_flg) {
                    item_list = item_list + "more...";
                }
                MessageDialogs.showError("app",
                        "no_enough_permission_to_lock.message",
                        "\n" + item_list);
            }
        } catch (RemoteException ex) {
            // The exception message is parsed the same way; only the exact text NO_SESSION after
            // the first space is treated as a lost session.
            String reason = ex.getMessage();
            if (reason.indexOf(" ") != -1) {
                reason = reason.substring(reason.indexOf(" ") + 1, reason
                        .length());

                if (reason.equals("NO_SESSION")) {

                    MessageDialogs.showError("app", "cannot_connect.message");
                    // The shared client's id and user name are cleared before the reference to it
                    // is nulled below, since afterwards it can no longer be reached through
                    // LockManager.
                    LockManager.serverClient.setClientId(null);
                    LockManager.serverClient.setUserName(null);
                    // The application is marked disconnected with empty connection details, and
                    // then the shared client and the connected flag are reset.
                    AppContext.application.setServerConnection(false, "", "", "",
                            false);
                    LockManager.setServerClient((ServerClient) null);
                    LockManager.connected = false;

                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
        }
    }

    /**
     * 指定されたグループのメンバ ID を取得します。<br>
     * 
     * @param group グループ
     * @return 指定されたグループのメンバ ID 配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NoProjectException
     * @throws NeedReBootFault
     * @throws DBException
     */
    public String[] getMembersOf(String group) throws NoProjectException,
            RemoteException, DBException, NeedReBootFault {
        // Passed straight through; a missing group comes back as NoProjectException.
        return getStub().getMembers(group);
    }

    /**
     * 指定されたID配列のロック情報の配列を取得します。
     * 
     * @param ids ID配列
     * @return ロック情報配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public ModelInfo[] getLockInfos(String[] ids)
            throws RemoteException {
        // Passed straight through; the returned array's order is whatever the server sends.
        return getStub().getAccountsByIds(ids);
    }

    /**
     * サーバに接続しているセッション（ユーザ）を取得します。<br>
     * 
     * @return サーバに接続しているセッションの配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public User[] listSessions() throws RemoteException {
        return getStub().getUsers();
    }

    /**
     * 指定されたユーザのグループの配列を取得します。<br>
     * 
     * @param user ユーザ名
     * @return 指定されたユーザのグループの配列
     * @throws NoAccountException
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public String[] getRoles(String user) throws NoAccountException,
            RemoteException {
        // Passed straight through with the user name as the subject key.
        return getStub().getSubjects(user);
    }

    /**
     * サーバの情報を取得します。<br>
     * 
     * @return サーバの情報の配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public GroupInfo[] getServerInfos() throws RemoteException {
        return getStub().getGroups();
    }

    /**
     * 指定されたユーザ ID 配列のロール オブジェクトの配列を取得します。<br>
     * 
     * @param names ユーザ ID の配列
     * @return ロール オブジェクトの配列
     */
    public Object[] getUsersByName(String[] names) {
        // redo is never set to true, so the loop body runs exactly once.
        boolean redo;
        List<Member> members = new ArrayList<Member>();
        do {
            redo = false;
            members.clear();
            try {
                // The loop sits inside the try, so the first failing name ends the loop and only
                // the members fetched before it are returned.
                for (int i = 0; i < names.length; i++) {
                    members.add(getUser(names[i]));
                }
            } catch (NoMemberException e) {
                // After the dialog, the partial list is still returned.
                MessageDialogs.showError("app", "no_such_user.message");// ユーザが存在しません
            } catch (RemoteException ex) {
                String reason = ex.getMessage();
                if (reason.indexOf(" ") != -1) {
                    reason = reason.substring(reason.indexOf(" ") + 1, reason
                            .length());
                    // Same lost-session handling as in unlock: the shared client's fields are
                    // cleared, the application is marked disconnected and LockManager drops the
                    // client.
                    if (reason.equals("NO_SESSION")) {
                        MessageDialogs.showError("app", "cannot_connect.message");
                        LockManager.serverClient.setClientId(null);
                        LockManager.serverClient.setUserName(null);
                        AppContext.application.setServerConnection(false, "", "", "",
                                false);
                        LockManager.setServerClient((ServerClient) null);
                        LockManager.connected = false;

                    } else {
                        MessageDialogs.showError("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            }
        } while (redo);
        // Returns an Object array; it is empty when the first lookup fails.
        return members.toArray();
    }

    /**
     * 指定されたユーザ ID のロール オブジェクトを取得します。<br>
     * 
     * @param name ユーザ ID
     * @return ロール オブジェクト
     * @throws NoMemberException
     * 
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     */
    public Member getUser(String name) throws NoMemberException,
            RemoteException {
        return getStub().getMember(name);
    }

    /**
     * 指定されたオブジェクトにアクセス権を設定します。<br>
     * 
     * @param name オブジェクト ID
     * @param permissions アクセス権
     * @throws DuplicateUserException ユーザが重複している場合にスローされます。
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NoAccountException
     * @throws NoGroupFault
     * @throws DBException
     * @throws NeedReBootFault
     */
    public void setPermissions(String pwd, String old_pwd, String name,
            String[] permissions) throws NoAccountException, NoGroupFault,
            DuplicateUserException, DBException, RemoteException,
            NeedReBootFault {
        ClientService service = getStub();
        // The four arguments are forwarded to changeUser in the order received, with no checks.
        service.changeUser(pwd, old_pwd, name, permissions);
    }

    /**
     * 指定されたプロジェクトのログイン情報のエントリ数を取得します。<br>
     * 
     * @param packageKey プロッジェクト名
     * @return エントリ数
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws DBException
     * @throws NoHistoryException
     * @throws NoProjectException
     * @throws NeedReBootFault
     */
    public int getLicenseCount(String packageKey) throws RemoteException,
            NoProjectException, NoHistoryException, DBException,
            NeedReBootFault {
        // Passed straight through; a missing project or history comes back as the declared
        // exceptions.
        return getStub().countEntries(packageKey);
    }

    /**
     * 指定したプロジェクトと期間でデータベースを参照し、その型に応じたプロジェクト型配列を返します。
     * 
     * @param packageKey 指定されたプロジェクトのエントリ情報を含む プロジェクト型配列
     * @param startDate 開始日時
     * @param endDate 終了日時
     * @param startRow 開始行
     * @param rowCount 取得行数
     * @return プロジェクト型配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NoProjectException
     * @throws NoHistoryException
     * @throws DBException
     * @throws NeedReBootFault
     */
    public ProjectHistoryInfo[] searchHistory(String packageKey,
            String startDate, String endDate, int startRow, int rowCount)
            throws RemoteException, NoProjectException, NoHistoryException,
            DBException, NeedReBootFault {
        // The dates are passed on as strings, and startRow and rowCount go unchanged to the
        // server, which does the paging.
        return getStub().getProjectHistoryInfos(packageKey, startDate, endDate, startRow,
                rowCount);
    }

    /**
     * JomtItemを取得します。
     * 
     * @param itemKey 指定されたパッケージキー配列
     * @param packageKey プロジェクトキー
     * @return JomtItem型配列
     * @throws RemoteException リモートメソッドの呼び出しに失敗した場合にスローされます。
     * @throws NoHistoryException
     * @throws DBException
     * @throws NeedReBootFault
     */
    public ModelHistoryInfo[] queryItems(String[] itemKey, String packageKey)
            throws RemoteException, NoHistoryException, DBException,
            NeedReBootFault {
        // Both keys are sent as given; a missing history comes back as NoHistoryException.
        return getStub().getModelHistoryInfoFromPackageModelIds(itemKey, packageKey);
    }
}
