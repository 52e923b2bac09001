/*
 * Collects the project's packages, asks the lock server for each package's lock state, and places
 * locks, turning server failures into message dialogs. getModelInfos drops ER sub-packages and
 * keys the rest by id. It then fetches lock infos for those ids in a single call, fills in full
 * names, and replaces each lock's user id with a display name. Every server call goes through the
 * shared LockManager.serverClient. A NO_SESSION failure runs the same teardown in each handler,
 * clearing the session fields, the application's connection status, and LockManager's client and
 * connected flag.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DBException;
import unnamed.HadBeenLockedException;
import unnamed.LockInfo;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.NoMemberException;
import unnamed.NoSuchLockException;
import unnamed.NotEnoughPermissionException;
import unnamed.ProjectInfo;

/**
 * サーバからパッケージのロック情報を取得し、ロックを設定する。
 */
public class RemoteModelPackages implements PackageAccess {
    
    /** プロジェクトのエンティティストア。 */
    private EntityStore entityStore;
    
    /**
     * The store may be null for getModelInfos, which then returns an empty array; getProjectInfo
     * reads the store directly and needs it non-null.
     */
    public RemoteModelPackages(EntityStore entityStore){
        this.entityStore = entityStore;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.view.PackageAccess#getModelInfos()
     */
    @Override
    public ModelInfo[] getModelInfos() {

        // An empty array is returned when there is no store.
        ModelInfo[] infos = new ModelInfo[0];
        if (entityStore == null) {
            return infos;
        }
        List packages = listNonErPackages();
        Map packageMap = mapPackagesById(packages);
        
        // Ids come out in the HashMap's iteration order, and infos[i] is paired with packageIds[i]
        // below, so the server reply is read position by position against the ids sent.
        String[] packageIds = (String[]) packageMap.keySet().toArray(
                new String[packageMap.size()]);
        // If the server call throws, the pre-sized array of nulls comes back, and the loop below
        // gives each slot a blank ModelInfo so every package still gets an entry with its full
        // name and no lock.
        infos = fetchPackages(packageIds);
        
        for (int i = 0; i < infos.length; i++) {
            UPackage aPackage = (UPackage)packageMap.get(packageIds[i]);
            // Null slots become blank ModelInfo objects, which also keeps resolveLockOwners from
            // reading a null entry.
            if (infos[i] == null) {
                infos[i] = new ModelInfo();
            }
            infos[i].setFullName(aPackage.getFullName());
        }
        
        // Runs after names are filled in; each slot that carries a lock triggers one server lookup
        // of its user.
        resolveLockOwners(infos);
        
        return infos;
    }
    
    /**
     * ERのサブパッケージを除いたパッケージのリストを返す。
     */
    private List listNonErPackages() {
        List result = new ArrayList();
        List packages = JP.co.obnevio.caddies.jomt.jmodel.ModelAccess
                .getPackages(entityStore.getRoot());
        for (Iterator it = packages.iterator(); it.hasNext();) {
            UPackage pkg = (UPackage) it.next();
            // ER sub-packages are left out, so they never appear in the lock list or the id map.
            if (ClassifierTypes.isERSubPackage(pkg)) {
                continue;
            }
            result.add(pkg);
        }
        return result;
    }
    
    /**
     * @see JP.co.obnevio.caddies.jomt.view.PackageAccess#getProjectInfo()
     */
    @Override
    public ProjectInfo getProjectInfo() {
        ProjectInfo info = new ProjectInfo();
        String name = entityStore.getFileName();
        String lowerName = name.toLowerCase();
        
        // プロジェクトファイルの場合はファイル名のみを設定
        if (lowerName.endsWith(Project.FILE_EXTENTION)
                || lowerName.endsWith(Project.FILE_EXTENTION_ASTA)) {
            File file = new File(name);
            name = file.getName();
        }
        info.setName(name);
        return info;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.view.PackageAccess#isAdmin()
     */
    @Override
    public boolean isAdmin() {
        // Always reports a non-admin user without asking the server.
        return false;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.view.PackageAccess#getUserName()
     */
    @Override
    public String getUserName() {

        // ログイン名を取得
        return LockManager.serverClient.getUserName();
    }

    /**
     * Later packages with an id already present replace the earlier entry, so the map can hold
     * fewer entries than the list.
     */
    private Map mapPackagesById(List packages){
        Map result = new HashMap();
        int count = 0;
        for (Iterator packageIt = packages.iterator(); packageIt.hasNext();){
            UPackage aPackage = (UPackage) packageIt.next();
            result.put(aPackage.getId(), aPackage);
            count++;
        }
        return result;
    }

    private ModelInfo[] fetchPackages(String[] packageIds){
        
        // Pre-sized array of nulls that is returned as is when the server call throws.
        ModelInfo[] infos = new ModelInfo[packageIds.length];
        
        boolean retry = false;
        do {
            
            retry = false;
            
            try {
                
                infos = LockManager.serverClient.getLockInfos(packageIds);
            
            } catch (RemoteException e) {
                
                // The fault text is read as a prefix, a space and a code, and only the part after
                // the first space is compared; for example "Error NO_SESSION" yields "NO_SESSION".
                // A message with no space gets the generic connection-failure dialog.
                String message = e.getMessage();
                if(message.indexOf(" ") != -1){
                    message = message.substring(message.indexOf(" ") +1, message.length());
                    
                    if(message.equals("NO_SESSION")){
                        
                        // サーバに接続できません
                        MessageDialogs.showError("app","cannot_connect.message");
                        
                        // セッション情報、接続ステータスをクリア
                        LockManager.serverClient.setClientId(null);
                        // The client's id and user name are cleared through the shared reference
                        // before setServerClient(null) replaces it.
                        LockManager.serverClient.setUserName(null);
                        AppContext.application.setConnectionStatus(false,"","","", false);
                        LockManager.setServerClient(null);
                        LockManager.connected = false;
                    }else{
                        // 接続に失敗しました
                        MessageDialogs.showError("app","fail_to_connect.message");
                    }
                } else {
                    // 接続に失敗しました
                    MessageDialogs.showError("app","fail_to_connect.message");
                    
                }
            }
        } while (retry);
        
        return infos;
    }
    

    /**
     * ロックが発行されたクライアントがどのユーザかを問い合わせる。<br>
     * (LockInfoはユーザIDだけを持っているため、userNameをセットするためだけの処理)
     */
    private void resolveLockOwners(ModelInfo[] infos) {
        // Each slot is non-null here because getModelInfos fills empty slots before calling this.
        for (int i = 0; i < infos.length; i++) {
            LockInfo lockInfo = infos[i].getLockInfo();
            if(lockInfo !=  null) {
                String userName = queryRemote(lockInfo.getUserId());
                // The lock's user id field is overwritten with the display name, so later readers
                // of getUserId see the name, or an empty string when the lookup failed.
                lockInfo.setUserId(userName);
            }
        }
    }
    
    /**
     * ユーザIDに対応するユーザ名をサーバに問い合わせる。
     */
    private String queryRemote(String userId) {
        
        boolean retry = false;
        // Starts empty, and the caller gets this empty name when there is no server client, the
        // user is unknown, or the remote call fails.
        String result = "";
        if (LockManager.serverClient == null) {
            return result;
        }
        do {
            retry = false;
            try {
                result = LockManager.serverClient.getUserDisplayName(userId);
            } catch (NoMemberException e) {
                // 該当ユーザがいない場合は空文字を返す
            } catch (RemoteException e) {

                String message = e.getMessage();
                if (message.indexOf(" ") != -1) {
                    message = message.substring(message.indexOf(" ") + 1,
                            message.length());
                    if (message.equals("NO_SESSION")) {

                        // サーバに接続できません
                        MessageDialogs.showError("app", "cannot_connect.message");

                        // セッション情報、接続ステータスをクリア
                        LockManager.serverClient.setClientId(null);
                        LockManager.serverClient.setUserName(null);
                        AppContext.application.setConnectionStatus(false, "", "",
                                "", false);
                        // Same session teardown as in fetchPackages, again run before the shared
                        // client reference is replaced with null.
                        LockManager.setServerClient(null);
                        LockManager.connected = false;
                    } else {
                        // 接続に失敗しました
                        MessageDialogs.showError("app", "fail_to_connect.message");

                    }
                } else {
                    // 接続に失敗しました
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            }
        } while (retry);
        
        return result;
    }

    /**
     * サーバにロックをセットします。
     * 
     * @param packages ロック対象のパッケージ情報の配列
     * @param lockInfos セットするロックの配列
     * @return ロックのセットに成功した場合はtrue,失敗した場合はfalse
     */
    @Override
    public boolean setLocks(Object[] packages, LockInfo[] lockInfos) {
        try {
            // One call locks every listed package; if it throws one of the exceptions below, no
            // success message is shown and false is returned.
            LockManager.serverClient.lock(packages, lockInfos);
            // ロックが成功しました
            MessageDialogs.showInformation("app", ProjectLockDialog.lockMessage(lockInfos));
            return true;
        } catch (NoSuchLockException e) {
            // 存在しないロックを使った
            MessageDialogs.showError("app", "No Such Lock!"
                    );
            return false;
        } catch (HadBeenLockedException e) {
            // 既に排他処理されているモデルがロックの対象に含まれていた
            String reason = e.getFaultReason();
            List packageIdList = new ArrayList();
            // The fault reason is read as a leading word followed by space-separated package ids,
            // and the leading word is dropped first. For "X id1 id2 " the loop collects id1 and
            // id2; text after the last space is not read as an id.
            reason = reason.substring(reason.indexOf(" ")+1, reason.length());
            boolean isOver = false;
            // The size check runs before each add, so at most 11 ids are collected; the twelfth id
            // sets isOver and ends the scan.
            while(reason.indexOf(" ") != -1){
                // パッケージのIDをリストに
                String id = reason.substring(0, reason.indexOf(" "));
                // パッケージが10を超えたらリミット
                if(packageIdList.size() > 10){
                    isOver = true;
                    break;
                } else {
                    packageIdList.add(id);
                }
                reason = reason.substring(reason.indexOf(" ")+1, reason.length());
            }
            StringBuilder erld = new StringBuilder();
            for(int m=0; m<packageIdList.size(); m++){
                String id = (String)packageIdList.get(m);
                for(int n=0; n<packages.length; n++){
                    // Each id is looked up among the given packages, which are cast to ModelInfo.
                    // Only the first match adds a line, and an id with no match adds nothing.
                    if(((ModelInfo)packages[n]).getId().equals(id)){
                        erld.append(((ModelInfo)packages[n]).getFullName() + "\n");
                        break;
                    }
                }
            }
            // When no id matched, the result is empty and no dialog is shown, but false is still
            // returned.
            String result = erld.toString();
            // パッケージが一つも無いとき何も出さない
            if(!(result.equals(""))){
                // リミットに達していたら
                if(isOver){
                    // Marks that ids beyond the first 11 were left out of the list.
                    result += "more...";
                }
                MessageDialogs.showErrorWithDetail("app", "package_be_lock_all.message", "\n" + result );
            }
            return false;
        } catch (NeedReBootFault e) {
            // サーバの再起動が必要
            String reason = e.getFaultReason();
            // The code after the first space picks the warning: OUT_OF_MEMORY, NO_LICENCE, or the
            // generic reboot message for any other code. A reason without a space also gets the
            // generic message.
            if(reason.indexOf(" ") != -1){
                reason = reason.substring(reason.indexOf(" ")+1, reason.length());
                if(reason.equals("OUT_OF_MEMORY")){
                    // メモリーが足りないらしい
                    MessageDialogs.showWarning("app", "server_need_reboot_out_of_memory_error.message" );
                } else if(reason.equals("NO_LICENCE")){
                    // ライセンスがない
                    MessageDialogs.showWarning("app", "no_server_license.message" );
                } else {
                    // サーバの再起動が必要
                    MessageDialogs.showWarning("app", "need_reboot.message" );
                }
            } else {
                // サーバの再起動が必要
                MessageDialogs.showWarning("app", "need_reboot.message" );
            }
            return false;
        } catch (DBException e) {
            // ＤＢエラー
            MessageDialogs.showError("app", "db_error.message" );
            return false;
            
        } catch (NotEnoughPermissionException e) {
            // ロックするための権限が足りない
            String reason = e.getFaultReason();
            List packageIdList = new ArrayList();
            // Parsed the same way as the already-locked case: the leading word is dropped, at most
            // 11 ids are kept, and names are looked up among the given packages.
            reason = reason.substring(reason.indexOf(" ")+1, reason.length());
            boolean isOver = false;
            while(reason.indexOf(" ") != -1){
                // パッケージのIdをリストに
                String id = reason.substring(0, reason.indexOf(" "));
                // パッケージが10を超えたらリミット
                if(packageIdList.size() > 10){
                    isOver = true;
                    break;
                } else {
                    packageIdList.add(id);
                }
                reason = reason.substring(reason.indexOf(" ")+1, reason.length());
            }
            
            StringBuilder erld = new StringBuilder();
            for(int m=0; m<packageIdList.size(); m++){
                String id = (String)packageIdList.get(m);
                for(int n=0; n<packages.length; n++){
                    if(((ModelInfo)packages[n]).getId().equals(id)){
                        erld.append(((ModelInfo)packages[n]).getFullName() + "\n");
                        break;
                    }
                }
            }
            String result = erld.toString();
            // パッケージが一つも無いとき何も出さない
            if(!(result.equals(""))){
                // リミットに達していたら
                if(isOver){
                    result += "more...";
                }
                // Shown only when at least one id matched one of the given packages.
                MessageDialogs.showErrorWithDetail("app", "no_enough_permission_to_lock.message", "\n" + result );
            }
            return false;
            
        } catch (RemoteException e) {
            // Handles remote failures left over by the handlers above, with the same NO_SESSION
            // parsing and teardown as the fetch and name lookups.
            String message = e.getMessage();
            if (message.indexOf(" ") != -1) {
                message = message.substring(
                        message.indexOf(" ") + 1, message
                                .length());
                if (message.equals("NO_SESSION")) {
                    
                    // サーバに接続できません
                    MessageDialogs.showError("app",
                            "cannot_connect.message");

                    LockManager.serverClient.setClientId(null);
                    LockManager.serverClient.setUserName(null);

                    // セッション情報、ステータスをクリア
                    AppContext.application.setConnectionStatus(false, "", "",
                            "", false);
                    LockManager.setServerClient(null);
                    LockManager.connected = false;

                }else{
                    // 接続に失敗しました
                    MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                // 接続に失敗しました
                MessageDialogs.showError("app", "fail_to_connect.message");
            }
            // Every failure path returns false; only a lock call that does not throw returns true.
            return false;
        }
    }


}
