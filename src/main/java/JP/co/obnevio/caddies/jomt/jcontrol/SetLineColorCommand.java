/*
 * Color command switched to line mode, with the removal of non-color targets turned into a no-op.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 線描画用カラー設定コマンド
 */
public class SetLineColorCommand extends SetColorCommand {

    public SetLineColorCommand() {
        lineMode = true;
    }

    @Override
    protected void removeNonColorTargets() {
        // do nothing
    }
}
