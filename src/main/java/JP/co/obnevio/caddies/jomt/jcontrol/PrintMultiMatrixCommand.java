/*
 * Prints through a MultiMatrixPrintTool built with true, with the settings handling and print flow
 * inherited from PrintCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiMatrixPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数マトリクス印刷コマンド。
 */
public class PrintMultiMatrixCommand extends PrintCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiMatrixCommand() {
    }
    
    /**
     * ツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPrintTool() {
        return new MultiMatrixPrintTool(true);
    }
}
