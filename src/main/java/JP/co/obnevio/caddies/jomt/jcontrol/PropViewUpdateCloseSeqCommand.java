/*
 * Runs the model update command, then ClosePropView, so the property edits are applied before the
 * view closes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロパティビューの内容を反映してから閉じるコマンドクラス
 */
public class PropViewUpdateCloseSeqCommand extends unnamed.AbstractCommand {

    @Override
    public void execute() {
        callCommand(ValidationCommands.getModelUpdateCommandName());
        callCommand("ClosePropView");
    }
}
