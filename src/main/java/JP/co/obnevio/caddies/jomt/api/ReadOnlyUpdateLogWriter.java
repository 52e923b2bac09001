/*
 * Appends timestamped, UTF-8 encoded log lines to one file through a static writer shared by all
 * callers. initalize opens the file, the show methods and writeLog add lines, and close closes the
 * writer. initalize must succeed before any line is written.
 */
package JP.co.obnevio.caddies.jomt.api;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * readonlyプロジェクトの更新処理におけるログを出力するクラス
 * 
 */
public class ReadOnlyUpdateLogWriter {

    /**
     * Set by initalize and kept after close.
     */
    private static BufferedWriter out = null;
    private static final Logger logger = LoggerFactory.getLogger(ReadOnlyUpdateLogWriter.class);

    /**
     * 初期化
     * @param fileAbsPath 出力するログファイルの絶対パス
     * @return 初期化成功時にtrue、失敗時にfalseを返す
     */
    public static boolean initalize(String fileAbsPath) {
        try {
            final File file = new File(fileAbsPath);
            logger.info("initialize: {}", fileAbsPath);
            // The true flag opens the file in append mode, so lines from earlier runs stay in it.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));

        } catch (Exception e) {
            logger.error("error has occurred.", e);
            return false;
        }

        return true;
    }

    /**
     * クローズ
     * @return クローズ成功時にtrue、失敗時にfalseを返す
     */
    public static boolean close() {
        try {
            // Returns true without doing anything when initalize was never called or failed before
            // assigning the writer.
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * progressログ出力
     * @param msg ログメッセージ
     */
    public static void showProgress(String msg) {
        writeLog("PROGRESS", msg);
    }

    /**
     * インフォメーションログ出力
     * @param msg ログメッセージ
     */
    public static void showInfoString(String msg) {
        writeLog("INFORMATION", msg);
    }

    /**
     * エラーログ出力
     * @param t エラーメッセージを含むThrowable
     */    
    public static void showException(Throwable t) {
        // Produces one ERROR line for the throwable's toString, then one ERROR line per stack
        // frame in stack order; causes are not written.
        writeLog("ERROR", t.toString());

        final StackTraceElement[] traces = t.getStackTrace();
        for (int i = 0; i < traces.length; i++) {
            writeLog("ERROR", traces[i].toString());
        }
    }

    /**
     * ログファイルに追記する
     * @param level ログレベル
     * @param msg ログメッセージ
     * @return 追記に成功した場合にtrue、失敗時にはfalseを返す
     */
    public static boolean writeLog(String level, String msg) {
        final Date now = new Date(System.currentTimeMillis()); 
        // Lines take the form [yyyy/MM/dd HH:mm:ss][LEVEL]message plus the platform line
        // separator, with no space between the level bracket and the message.
        String datestr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now);

        final StringBuilder builder = new StringBuilder("[");
        builder.append(datestr);
        builder.append("][");
        builder.append(level);
        builder.append("]");
        builder.append(msg);
        builder.append(System.getProperty("line.separator"));
        
        try {
            out.write(builder.toString());
            // Flushed after every line, so the file holds each entry even if close is never
            // reached.
            out.flush();
            logger.debug(builder.toString());
        } catch (IOException e) {
            // An IOException only yields false; it is not logged.
            return false;
        }
        
        return true;
    }
}
