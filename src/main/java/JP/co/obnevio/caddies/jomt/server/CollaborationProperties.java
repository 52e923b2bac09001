/*
 * Keeps per-project connection settings (project name, host, port, user, password, SSL and
 * remember flags) in a Properties-style store. The store is loaded from Collaboration.properties
 * in the settings folder and written back by save. Each setting lives under the encoded project
 * alias plus a suffix such as ".project" or ".host". The comma-separated path_list key records
 * which encoded aliases have entries, and getPathList decodes it for the lookup methods.
 * Login-level getters read fixed ws.login and ws.admin_login keys and fall back to the
 * PropertyCallback when a key is absent. replaceProject and registerProject move a whole entry
 * from one alias to another by reading, removing and re-adding every field.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * client collaboration properties<BR>
 *
 * @see         GolfProperties
 */
public class CollaborationProperties extends GolfProperties {

    /**
     * <CODE>Collaboration.properties</CODE>のパス名。
     *
     */
    protected String filePath = null;

    /**
     * <CODE>PropertyCallback</CODE>
     *
     */
    private PropertyCallback callback;

    /**
     * コンストラクタ
     *
     * <CODE>filePath</CODE>を初期化します。
     *
     */
    public CollaborationProperties() {

        // The callback is set before anything else so that lookups have a source even when the
        // file below cannot be read.
        setCallback(ResourceManager.getInstance());
        filePath = getConfigDir() + File.separator + "Collaboration.properties";
        // Any failure to open or read the file is swallowed, so a run without the file simply
        // starts with no stored entries.
        try {
            try (FileInputStream in = new FileInputStream(filePath)) {
                load(in);
            }
		} catch (Exception ex) {
            // do nothing if exception occured
        }
        // Runs after load so that legacy-format keys read from the file are moved to the current
        // names; the renamed keys reach disk only on the next save.
        migrateLegacyKeys();
    }

    /**
     * Maps each legacy key such as ws.adminlogin.port to its current form ws.admin_login.port;
     * since no old or new key appears twice, the order of these calls does not matter.
     */
    private void migrateLegacyKeys() {
        //旧形式のキーとの互換性対応
        renameKey("ws.login.hostname", "ws.login.host_name");
        renameKey("ws.adminlogin.hostname", "ws.admin_login.host_name");
        renameKey("ws.adminlogin.port", "ws.admin_login.port");
        renameKey("ws.adminlogin.ssl", "ws.admin_login.ssl");
        renameKey("ws.adminlogin.remember", "ws.admin_login.remember");
        renameKey("ws.login.username", "ws.login.user_name");
        renameKey("ws.login.projectname", "ws.login.project_name");
        renameKey("ws.adminlogin.username", "ws.admin_login.user_name");
        renameKey("ws.adminlogin.password", "ws.admin_login.password");
    }

    /**
     * キーが古い場合はrename
     * @param oldKey String
     * @param newKey String
     */
    @SuppressWarnings("unchecked")
    private void renameKey(String oldKey, String newKey) {
        // When both keys exist, the old value wins: put overwrites the new key, then the old key
        // is dropped, so old=a with new=b ends as new=a. An absent old key leaves the new one
        // untouched.
        Object keyValue = get(oldKey);
        if (keyValue != null) {
            put(newKey, keyValue);
            remove(oldKey);
        }
    }

    /**
     * 設定ファイルが配置されているディレクトリを返します。
     *
     * @return 設定ファイルが配置されているディレクトリ。
     */
    private String getConfigDir() {
        return ResourceManager.getAstahSettingFolderPath();
    }

    /**
     * 値を設定します。値が null の場合はキーを削除します。
     *
     * @param key キー
     * @param value 値
     */
    public void setString(String key, String value) {
        // Absent settings come through the setters as null (replaceProject), and a Properties
        // value cannot be null, so the key is removed instead.
        if (value == null) {
            remove(key);
        } else {
            setProperty(key, value);
        }
    }

    /**
     * ログインホスト名を取得します。
     *
     * @return ホスト名
     */
    public String getLoginHost() {
        // A value stored in the file takes precedence; only when the key is absent does
        // resolveLoginHost ask the callback with the same key, and the other login getters below
        // follow this pattern.
        String ret = getString("ws.login.host_name");
        if (ret == null) {
            ret = resolveLoginHost("ws.login.host_name");
        }
        return ret;
    }

    /**
     * 管理者用ログインホスト名を取得します。
     *
     * @return ホスト名
     */
    public String getAdminLoginHost() {
        String ret = getString("ws.admin_login.host_name");
        if (ret == null) {
            ret = resolveLoginHost("ws.admin_login.host_name");
        }
        return ret;
    }

    /**
     * ログイン用ポート名を取得します。
     *
     * @return ポート名
     */
    public String getLoginPort() {
        String ret = getString("ws.login.port");
        if (ret == null) {
            // resolveLoginHost is not host-specific: it forwards any key to the callback, so
            // ports, SSL and remember flags use it as well.
            ret = resolveLoginHost("ws.login.port");
        }
        return ret;
    }

    /**
     * 管理者ログイン用ポート名を取得します。
     *
     * @return ポート名
     */
    public String getAdminLoginPort() {
        String ret = getString("ws.admin_login.port");
        if (ret == null) {
            ret = resolveLoginHost("ws.admin_login.port");
        }
        return ret;
    }

    /**
     * SSL接続をするかどうかを取得します。
     *
     * @return SSL接続
     */
    public String getLoginSsl() {
        String ret = getString("ws.login.ssl");
        if (ret == null) {
            ret = resolveLoginHost("ws.login.ssl");
        }
        return ret;
    }

    /**
     * 管理者ログイン用SSL接続をするかどうかを取得します。
     *
     * @return SSL接続
     */
    public String getAdminLoginSsl() {
        String ret = getString("ws.admin_login.ssl");
        if (ret == null) {
            ret = resolveLoginHost("ws.admin_login.ssl");
        }
        return ret;
    }

    /**
     * ログイン情報を覚えておくかどうかを取得します。
     *
     * @return ログイン情報を覚えておくかどうか
     */
    public String getLoginRemember() {
        String ret = getString("ws.login.remember");
        if (ret == null) {
            ret = resolveLoginHost("ws.login.remember");
        }
        return ret;
    }

    /**
     * 管理者ログイン情報を覚えておくかどうかを取得します。
     *
     * @return ログイン情報を覚えておくかどうか
     */
    public String getAdminLoginRemember() {
        String ret = getString("ws.admin_login.remember");
        if (ret == null) {
            ret = resolveLoginHost("ws.admin_login.remember");
        }
        return ret;
    }

    /**
     * プロジェクト名を設定し、未登録のパスであればpath_listに追加します。
     */
    public void addProject(String projectAlias, String projectName) {

        // path_list stores the encoded alias, while containsPath compares against decoded entries,
        // so the raw alias is passed to containsPath.
        String key = encodePath(projectAlias);

        // The name is written even when the alias is already listed, so a repeat call only updates
        // it; a null name removes the .project key but leaves the alias in path_list.
        setString(key + ".project", projectName);

        if (!containsPath(projectAlias)) {

            if (getString("path_list") == null) {

                setString("path_list", key);

            } else {

                // New aliases are appended at the end, e.g. path_list k1 plus key k2 becomes
                // k1,k2; an alias that is already listed is not added twice.
                setString("path_list", getString("path_list") + "," + key);

            }

        }

    }

    /**
     * path_listに指定したパスが含まれているかを返します。
     */
    public boolean containsPath(String path) {

        // Compares the decoded entries exactly, so case and whitespace are significant.
        for (String currentPath : getPathList()) {
            if (currentPath.equals(path)) {
                return true;
            }
        }
        return false;

    }

    /**
     * ホスト、プロジェクト名、ユーザが一致するエントリがあるかを返します。
     */
    public boolean containsProjectEntry(String host, String projectName, String user) {

        for (String currentPath : getPathList()) {
            // Returns on the first entry in path_list order that matches all three values.
            // projectName must be non-null, and the stored host and user of each entry checked
            // must be non-null, because equals is called on them.
            if (projectName.equals(getProjectName(currentPath)) &&
                getHost(currentPath).equals(host) &&
                getUser(currentPath).equals(user)) {
                return true;
            }
        }
        return false;

    }

    /**
     * path_listをデコードしたパスのリストを返します。
     */
    private List<String> getPathList() {

        // Returns a new list, empty when path_list is absent, with entries in stored order and
        // duplicates kept.
        List<String> pathList = new ArrayList<>();
        String cutPathList = null;
        cutPathList = getString("path_list");

        if (cutPathList == null) {
            return pathList;
        }

        // StringTokenizer skips empty tokens, so the leading comma left by removeProject and any
        // doubled commas produce no empty paths.
        StringTokenizer st = new StringTokenizer(cutPathList, ",");

        while (st.hasMoreTokens()) {
            String path = st.nextToken();
            pathList.add(decodePath(path));
        }

        return pathList;
    }

    /**
     * 指定したプロジェクトに対するプロジェクト名を返します。
     *
     * @return プロジェクト名
     */
    public String getProjectName(String path) {
        String key = encodePath(path);
        return getString(key + ".project");
    }

    /**
     * プロジェクト名を削除し、path_listから取り除きます。
     *
     *
     */
    public void removeProject(String path) {

        String key = encodePath(path);

        // Only the .project key is removed here; removeProjectEntry clears the other fields of the
        // alias.
        this.remove(key + ".project");

        if (getProperty("path_list") != null) {

            String cutPathList = getString("path_list");
            // The list is rebuilt with a comma before each kept token, e.g. removing k2 from
            // k1,k2,k3 yields ,k1,k3; readers tolerate the leading comma because they tokenize.
            String newPathList = "";
            String token = "";

            StringTokenizer st = new StringTokenizer(cutPathList, ",");

            while (st.hasMoreTokens()) {

                token = st.nextToken();
                // Matching is on the encoded key, and every occurrence of it is dropped.
                if (!token.equals(key)) {
                    newPathList += "," + token;
                }

            }

            // When the last alias is removed, the key remains as an empty string instead of being
            // deleted.
            setString("path_list", newPathList);

        }

    }

    /**
     * 接続ユーザを設定します。
     *
     * @param  user ユーザ名
     */
    public void setUser(String path, String user) {

        String key = encodePath(path);

        setString(key + ".user", user);
    }

    /**
     * 接続ユーザを返します。
     *
     * @return ユーザ名
     */
    public String getUser(String path) {

        String key = encodePath(path);

        return getString(key + ".user");
    }

    /**
     * 接続ユーザを削除します。
     *
     */
    public void removeUser(String path) {

        String key = encodePath(path);

        this.remove(key + ".user");
    }

    /**
     * パスワードを設定します。
     *
     * @param password パスワード（暗号化されたもの）
     */
    public void setPassword(String path, String password) {

        String key = encodePath(path);

        setString(key + ".password", password);
    }

    /**
     * パスワードを返します。
     *
     * @return パスワード（暗号化されたもの）
     */
    public String getPassword(String path) {

        String key = encodePath(path);
        return getString(key + ".password");

    }

    /**
     * パスワードを削除します。
     *
     */
    public void removePassword(String path) {

        String key = encodePath(path);

        this.remove(key + ".password");
    }

    /**
     * ポートを設定します。
     *
     * @param port ポート
     */
    public void setPort(String path, String port) {

        String key = encodePath(path);

        setString(key + ".port", port);
    }

    /**
     * ポートを返します。
     *
     * @return ポート
     */
    public String getPort(String path) {

        String key = encodePath(path);
        return getString(key + ".port");

    }

    /**
     * ポートを削除します。
     *
     */
    public void removePort(String path) {

        String key = encodePath(path);

        this.remove(key + ".port");
    }

    /**
     * SSL接続するか否かをを設定します。
     *
     * @param ssl SSL接続するか否か
     */
    public void setSsl(String path, String ssl) {

        String key = encodePath(path);

        setString(key + ".ssl", ssl);
    }

    /**
     * SSL接続するか否かを返します。
     *
     * @return SSL接続するか否か
     */
    public String getSsl(String path) {

        String key = encodePath(path);
        return getString(key + ".ssl");

    }

    /**
     * SSL接続するか否かを削除します。
     *
     */
    public void removeSsl(String path) {

        String key = encodePath(path);

        this.remove(key + ".ssl");
    }

    /**
     * 接続情報を保持するか否かを設定します。
     *
     * @param remember 接続情報を保持するか否か
     */
    public void setRemember(String path, String remember) {

        String key = encodePath(path);

        setString(key + ".remember", remember);
    }

    /**
     * 接続情報を保持するか否かを返します。
     *
     * @return 接続情報を保持するか否か
     */
    public String getRemember(String path) {

        String key = encodePath(path);
        return getString(key + ".remember");

    }

    /**
     * 接続情報を保持するか否かを削除します。
     *
     */
    public void removeRemember(String path) {

        String key = encodePath(path);

        this.remove(key + ".remember");
    }

    /**
     * プロパティにダイレクトに設定します。
     *
     * @param config キー
     * @param value 値
     */
    public void setRawValue(String config, String value) {

        // Unlike the field setters, no suffix is appended: the caller's whole key is encoded and
        // stored, and getRawValue reads it back the same way.
        config = encodePath(config);
        setString(config, value);
    }

    /**
     * 直接プロパティを取得します。
     *
     * @param path 取得するキー
     * @return 値
     */
    public String getRawValue(String path) {
        path = encodePath(path);
        return getString(path);
    }

    /**
     * ホスト名を設定します。
     * このメソッド設定時のキーは、projectAlias
     * @param projectAlias プロジェクトエイリアス
     * @param host ホスト名
     */
    public void setHost(String projectAlias, String host) {

        String key = encodePath(projectAlias);

        setString(key + ".host", host);
    }

    /**
     * ホスト名を返します。
     * このメソッド取得時のキーは、projectAlias
     * @param projectAlias プロジェクトエイリアス
     * @return host ホスト名
     */
    public String getHost(String projectAlias) {

        String key = encodePath(projectAlias);
        return getString(key + ".host");

    }

    /**
     * ホスト名を削除します。
     * @param projectAlias プロジェクトエイリアス
     */
    public void removeHost(String projectAlias) {

        String key = encodePath(projectAlias);

        this.remove(key + ".host");
    }

    //-----ここまで更新時の処理-----

    /**
     * ダイレクト接続データ、または、リポジトリURLのリストを更新します。
     * 旧エイリアスの各エントリを削除し、新エイリアスで登録し直します。
     *
     * @param oldProjectAlias 現在のプロジェクトエイリアス
     * @param newProjectAlias 新しいプロジェクトエイリアス
     */
    public void replaceProject(String oldProjectAlias, String newProjectAlias) {

        // All seven fields are read before anything is removed, because removeProjectEntry deletes
        // the very keys these values come from.
        String projectName = getProjectName(oldProjectAlias);
        String port = getPort(oldProjectAlias);
        String user = getUser(oldProjectAlias);
        String host = getHost(oldProjectAlias);
        String password = getPassword(oldProjectAlias);
        String ssl = getSsl(oldProjectAlias);
        String remember = getRemember(oldProjectAlias);

        // Removing before re-adding keeps the entry intact when the old and new aliases are the
        // same; in the other order the removal would erase what had just been written. Fields that
        // were absent come back as null and stay absent, and the alias moves to the end of
        // path_list.
        removeProjectEntry(oldProjectAlias);
        setProjectEntry(host, port, projectName, user, password, ssl, remember, newProjectAlias);

    }

    /**
     * プロジェクトのエントリを登録します。
     *
     */
    public void setProjectEntry(
        String host,
        String port,
        String projectName,
        String user,
        String password,
        String ssl,
        String remember,
        String projectAlias
    ) {

        // addProject comes first so the alias is listed in path_list; the remaining setters only
        // write keys, removing any key whose value is null.
        addProject(projectAlias, projectName);
        setPort(projectAlias, port);
        setUser(projectAlias, user);
        setHost(projectAlias, host);
        setPassword(projectAlias, password);
        setSsl(projectAlias, ssl);
        setRemember(projectAlias, remember);

    }

    /**
     * プロジェクトの各エントリを削除します。
     *
     */
    public void removeProjectEntry(String projectAlias) {

        removeProject(projectAlias);
        removePort(projectAlias);
        removeUser(projectAlias);
        removeHost(projectAlias);
        removePassword(projectAlias);
        removeSsl(projectAlias);
        removeRemember(projectAlias);

    }

    /**
     * Collaboration.propertiesの内容を保存します。
     *
     */
    public void save() {

        try {

            String edition = ResourceManager.getEdition();

            // Only the P and E editions persist the file, and in any other edition changes stay in
            // memory. Write failures are swallowed, so callers get no signal that saving failed.
            if (edition.equals("P") || edition.equals("E")) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    this.store(out, null);
                }
            }

        } catch (Exception ex) {
        }

    }

    /**
     * 拡張子を除いたエイリアスでエントリを更新し、Collaboration.propertiesに保存します。
     * @param projectAlias 新しく変更されたプロジェクトエイリアス
     * @param destProjectName ダイレクト接続データ、または、リポジトリURL
     */
    public void registerProject(String projectAlias, String destProjectName) {

        // The extension is searched in a lowercased copy, and that position is used to cut the
        // original string, keeping the case of the remaining name. lastIndexOf matches the last
        // occurrence even when it is not at the very end.
        String lowerPath = destProjectName.toLowerCase();
        int index =
            lowerPath.lastIndexOf(Project.FILE_EXTENTION);
        if (index != -1) {
            destProjectName = destProjectName.substring(0, index);
        }

        lowerPath = projectAlias.toLowerCase();
        index =
            lowerPath.lastIndexOf(Project.FILE_EXTENTION);
        if (index != -1) {
            projectAlias = projectAlias.substring(0, index);
        }
        // A project still named no_title is not renamed, yet the properties are saved either way.
        if (!projectAlias.equals("no_title")) {
            // projectAlias is the current alias and destProjectName the new one, so the entry is
            // moved under destProjectName.
            replaceProject(projectAlias, destProjectName);
        }

        save();

    }

    /**
     * プロジェクトパスからプロジェクト情報（ホスト、プロジェクト名、ユーザ名、パスワード）を取得します。
     * 正常にプロジェクト情報を取得したらtrue、途中失敗したらfalseを返します。
     *
     * @param path プロジェクトパス
     * @return プロジェクトが存在すればtrue、しなければfalse
     */
    public boolean hasProjectInfo(String path) {

        boolean isPathFound = true;

        // Three extensions are tried in turn and the first one found decides where the path is
        // cut; a path with none of them returns false without any lookup.
        String lowerPath = path.toLowerCase();
        int index = lowerPath.lastIndexOf(Project.FILE_EXTENTION);

        if (index == -1) {
            index = lowerPath.lastIndexOf(Project.FILE_EXTENTION_ASTA);
        }

        if (index == -1) {
            index = lowerPath.lastIndexOf(Project.FILE_EXTENTION_JUTH);
        }
        if (index == -1) {
            return false;
        }
        path = path.substring(0, index);

        // These values come from AppContext.ResourceLookup using the stripped path, not from this
        // object's getters.
        String host = AppContext.ResourceLookup.getHost(path);
        String projectName = AppContext.ResourceLookup.getProjectName(path);
        String userName = AppContext.ResourceLookup.getUser(path);
        String password = AppContext.ResourceLookup.getPassword(path);

        // Port, SSL and remember are not required; if any one of these four values is missing, the
        // result is false.
        if (host == null ||
            projectName == null ||
            userName == null ||
            password == null) {

            isPathFound = false;

        }

        return isPathFound;

    }

    /**
     * ホスト、プロジェクト名、ユーザが一致するパスを返します。見つからなければ空文字列を返します。
     */
    public String findProjectPath(String host, String projectName, String user) {

        for (String path : getPathList()) {

            // Same matching as containsProjectEntry, but the decoded path of the first match is
            // returned.
            if (projectName.equals(getProjectName(path)) &&
                getHost(path).equals(host) &&
                getUser(path).equals(user)) {
                return path;
            }

        }

        // An empty string, not null, signals that nothing matched.
        return "";

    }

    /**
     * ログインホスト名、接続ポートなどの値を<CODE>key</CODE>により解決します。
     *
     * @param key ログイン設定を識別するためのキー
     * @return 解決した値
     */
    public String resolveLoginHost(String key) {
        return lookupHostName(key);
    }

    /**
     * コールバック<CODE>PropertyCallback</CODE>
     * に対して、<CODE>key</CODE>に対応する値を参照するように要求します。
     *
     * @param key ログイン設定を識別するためのキー
     * @return <CODE>key</CODE>に対応する値を参照した結果。
     *
     * @see PropertyCallback#resolve(String)
     */
    public String lookupHostName(String key) {
        // Delegates to the callback set in the constructor or by setCallback and returns its
        // result unchanged.
        return callback.getString(key);
    }

    /**
     * <CODE>PropertyCallback</CODE>を設定します。
     *
     * @param callback 値を参照するコールバック<CODE>PropertyCallback</CODE>。
     */
    public void setCallback(PropertyCallback callback) {
        this.callback = callback;
    }

    /**
     * <CODE>ColorParser</CODE>により文字列<CODE>path</CODE>をエンコードします。
     *
     * @param path 文字列
     * @return エンコードした文字列
     * @see ColorParser
     */
    private String encodePath(String path) {
        // Every key built from an alias passes through here, and decodePath reverses path_list
        // entries, so the two must stay inverse for containsPath and the lookups to match.
        return ColorParser.encode(path);
    }

    /**
     * <CODE>ColorParser</CODE>により文字列<CODE>path</CODE>をデコードします。
     *
     * @param path 文字列
     * @return デコードした文字列
     * @see ColorParser
     */
    private String decodePath(String path) {
        return ColorParser.decode(path);
    }
}
