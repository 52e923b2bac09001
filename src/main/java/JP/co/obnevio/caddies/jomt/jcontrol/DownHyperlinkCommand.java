/*
 * Moves selected hyperlink rows down; HyperlinkUtil.findDownRow finds the destination from the
 * inherited observable, selectedRows and column.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;

/**
 * Hyperlinkを下に移動するコマンド
 * 
 */
public class DownHyperlinkCommand extends UpDownHyperlinkCommand {
    
    /**
     * 
     * @see JP.co.obnevio.caddies.jomt.jcontrol.UpDownHyperlinkCommand#findTargetRow()
     */
    @Override
    protected int findTargetRow() {
        
        return HyperlinkUtil.findDownRow(observable, selectedRows, column);
    }
    
}
