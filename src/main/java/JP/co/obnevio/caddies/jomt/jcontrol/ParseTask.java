/*
 * Runs a parse of the given files with its type and output list through
 * JavaParseCommand.access$700. A CancelException is caught here: "Canceled." is appended to the
 * command's output area and its canceled flag is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;

import java.util.List;

/**
 * 解析処理を実行し、キャンセルされた場合はその旨を出力する。
 */
class ParseTask implements Runnable {

    final int type;
    final List files;
    final List outs;
    final JavaParseCommand command;

    ParseTask(JavaParseCommand command, int type, List files, List outs) {
        this.command = command;
        this.type = type;
        this.files = files;
        this.outs = outs;
    }

    @Override
    public void run() {
        try {
            JavaParseCommand.access$700(command, type, files, outs);
        } catch (CancelException ex) {
            command.outputArea.append("Canceled.\n");
            // Set after the message is appended, so the command can tell that the run stopped
            // early.
            command.canceled = true;
        }
    }
}
