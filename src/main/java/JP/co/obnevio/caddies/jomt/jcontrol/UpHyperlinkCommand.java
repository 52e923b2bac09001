/*
 * Moves the selected hyperlink rows up through HyperlinkUtil.moveUp, and the row it returns
 * becomes the new selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;

/**
 * ハイパーリンクの上移動を行うコマンドです。
 *
 */
public class UpHyperlinkCommand extends UpDownHyperlinkCommand {

    /**
     * 一つ前のセルを見つけます。
     */
    @Override
    protected int findTargetRow() {
        return HyperlinkUtil.moveUp(observable, selectedRows, column);
    }
}
