/*
 * Wraps one VersionInfo and its LatestVersionChecker in a Runnable, so the checker's
 * package-private showLatestVersionMessage can be handed to a dispatcher and run on its thread.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;

/**
 * 最新バージョンを通知するためのタスクです。
 *
 *
 */
class LatestVersionTask implements Runnable {

    /** 最新バージョン情報 */
    final VersionInfo versionInfo;

    /** 最新バージョンチェッカーのインスタンス */
    final LatestVersionChecker checker;

    /**
     * コンストラクタ
     * @param checker LatestVersionCheckerのインスタンス
     * @param versionInfo 最新バージョン情報
     */
    LatestVersionTask(LatestVersionChecker checker, VersionInfo versionInfo) {
        super();
        this.checker = checker;
        this.versionInfo = versionInfo;
    }

    /**
     * Delegates straight back to the checker that created this task.
     */
    public void run() {
        checker.showLatestVersionMessage(versionInfo);
    }
}
