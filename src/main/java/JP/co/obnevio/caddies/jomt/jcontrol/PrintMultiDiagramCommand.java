/*
 * Prints through a MultiDiagramPrintTool built with false, using the settings handling and print
 * flow of PrintCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiDiagramPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数図印刷コマンド。
 */
public class PrintMultiDiagramCommand extends PrintCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiDiagramCommand() {
    }
    
    /**
     * ツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPrintTool() {
        return new MultiDiagramPrintTool(false);
    }
}
