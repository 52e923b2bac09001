/*
 * Records an exception through the shared ErrorLogger, then tells the user about it by a dialog or
 * a log message, chosen from a message key.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

/**
 * エラーを記録し、メッセージを表示またはログに出力するクラスです。
 */
public class ErrorReporter {

    public ErrorReporter() {
        super();
    }

    /**
     * エラーを記録し、メッセージを通知します。
     * @param exception 発生した例外
     * @param key メッセージのキー
     * @param showDialog メッセージ表示要否
     */
    public void reportError(Exception exception, String key, boolean showDialog) {
        ErrorLogger.getInstance().logException(exception);
        // A dialog appears only in interactive mode when the caller asks for one; batch mode or
        // showDialog false sends the key to BaseUpdater.logMessage instead.
        if (!AppContext.isBatchMode() && showDialog) {
            MessageDialogs.showError("app", key);
        } else {
        	BaseUpdater.logMessage("app", key);
        }
    }

}
