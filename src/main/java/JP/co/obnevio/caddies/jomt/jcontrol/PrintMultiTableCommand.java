/*
 * Prints through a MultiTablePrintTool built with true, relying on PrintCommand for settings and
 * the print flow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiTablePrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数テーブル印刷コマンド。
 */
public class PrintMultiTableCommand extends PrintCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiTableCommand() {
    }
    
    /**
     * ツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPrintTool() {
        return new MultiTablePrintTool(true);
    }
}
