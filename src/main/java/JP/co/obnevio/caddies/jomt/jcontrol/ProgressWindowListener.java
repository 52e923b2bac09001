/*
 * Handles closing of the parse command's progress dialog. While a task is running, closing is
 * refused and a message is shown; otherwise the dialog is allowed to be disposed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

/**
 * 進捗画面表示用の Listener
 */
class ProgressWindowListener extends WindowAdapter {

    final JavaParseCommand command;

    ProgressWindowListener(JavaParseCommand command) {
        this.command = command;
    }

    /**
     * ウィンドウが閉じられるとき呼び出される。
     * @param event イベントの内容
     */
    @Override
    public void windowClosing(WindowEvent event) {

        // タスク実行中の場合
        if (command.progressDialog.isRunningTask()) {
            // The close operation is set on every closing event, because its value depends on
            // whether a task is running at that moment.
            command.progressDialog.setDefaultCloseOperation(
                    WindowConstants.DO_NOTHING_ON_CLOSE);

            MessageDialogs.showMessage(
                    "app", "progress.task_running.message");
        } else {
            command.progressDialog.setDefaultCloseOperation(
                    WindowConstants.DISPOSE_ON_CLOSE);
        }
    }
}
