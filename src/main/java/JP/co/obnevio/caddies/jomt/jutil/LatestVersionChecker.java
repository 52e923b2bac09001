/*
 * Runs a check for a newer release and announces each new version at most once. run fetches the
 * version list from UpdateInfoFetcher and takes its first entry. It skips that entry if the
 * version is already in the comma-separated ignored-versions setting; otherwise a
 * LatestVersionTask shows the confirmation dialog through TaskDispatcher.runInEDTAndWait.
 * Afterwards the version is appended to that setting, so later runs stay silent about it.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 最新バージョンをチェックするクラスです。
 *
 *
 */
public class LatestVersionChecker implements Runnable {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(LatestVersionChecker.class);

    /**
     * 最新バージョンをチェックします。
     */
    public void run() {
        checkLatestVersion();
    }

    /**
     * 最新バージョンをチェックします。
     */
    private void checkLatestVersion() {
        // コマンドラインモードまたはチェック無効の場合は終了
        if (AppContext.isBatchMode() || AppContext.versionCheckDisabled == true) {
            return;
        }
        // バージョンチェック処理
        List versionList = UpdateInfoFetcher.fetchVersionList(300000, false);
        if (versionList == null || versionList.isEmpty()) {
            return;
        }
        // 起動時のチェックが無効の場合は終了
        if (AppContext.ConfigSettings.getBoolean("check_latest.at_launching") == false) {
            return;
        }

        // indexの0が最新バージョンとなります。
        VersionInfo verInfo = (VersionInfo) versionList.get(0);
        List verList = null;
        String temp = AppContext.ConfigSettings.getString("jude.ignore.check.versions");
        // The tokens are trimmed and de-duplicated, so a setting of "5.0, 5.1" yields the list
        // [5.0, 5.1].
        verList = parseIgnoredVersions(temp);
        try {
            if (!verList.contains(verInfo.getVersion())) {
                runNotifyTask(verInfo);
            }
        } finally {
            // 以降表示しないようにするためリストに追加
            if (!verList.contains(verInfo.getVersion())) {
                String ignoreVersions = "";
                if (temp.equals("")) {
                    ignoreVersions = temp + verInfo.getVersion();
                } else {
                    ignoreVersions = temp + ',' + verInfo.getVersion();
                }
                AppContext.ConfigSettings.setString("jude.ignore.check.versions", ignoreVersions);
            }
        }
    }

    /**
     * ignorecheckversionsから非表示とするバージョン群を配列に格納します。
     * @param ignorecheckversions 非表示バージョン群を表す文字列
     * @return 非表示とするバージョン群のString型のリスト
     */
    private List parseIgnoredVersions(String ignorecheckversions) {
        List verList = new ArrayList();
        // StringTokenizer yields no token between consecutive commas, so ",," adds no entry.
        StringTokenizer stk = new StringTokenizer(ignorecheckversions, ",");

        while (stk.hasMoreTokens()) {
            String token = stk.nextToken();
            String trimedToken = token.trim();
            if (!verList.contains(trimedToken)) {
                verList.add(trimedToken);
            }
        }
        return verList;
    }

    /**
     * 最新バージョンを告知するタスクを実行します。
     * @param versionInfo バージョン情報
     */
    private void runNotifyTask(VersionInfo versionInfo) {
        Runnable notifyTask = new LatestVersionTask(this, versionInfo);
        try {
            // Both exceptions from the dispatch are only logged, so checkLatestVersion carries on
            // normally.
            TaskDispatcher.runInEDTAndWait(notifyTask);
        } catch (InterruptedException e) {
            logger.info("interrupted");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * 最新バージョンがリリースされたことを通知します。
     * @param versionInfo バージョン情報
     */
    final void showLatestVersionMessage(VersionInfo versionInfo) {
        String verName = versionInfo.getVersion();
        String verDate = versionInfo.getDate();
        int value = MessageDialogs.showConfirmDialog(
            "app",
            "show_latest_version.message",
            new Object[] {verName, verDate});
        // Only a dialog result of 0 opens ResourceManager.getUpdateUrl() through an
        // OpenURLCommand; any other result does nothing.
        if (value == 0) {
            OpenURLCommand c = new OpenURLCommand();
            c.setArgumentString(ResourceManager.getUpdateUrl());
            c.execute();
        }
    }
}
