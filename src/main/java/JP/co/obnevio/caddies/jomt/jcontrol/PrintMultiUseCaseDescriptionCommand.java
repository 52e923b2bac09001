/*
 * Prints through a MultiUseCaseDescriptionPrintTool built with true, relying on PrintCommand for
 * the settings handling and the print flow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiUseCaseDescriptionPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数ユースケース記述印刷コマンド。
 */
public class PrintMultiUseCaseDescriptionCommand extends PrintCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiUseCaseDescriptionCommand() {
    }
    
    /**
     * ツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPrintTool() {
        return new MultiUseCaseDescriptionPrintTool(true);
    }
}
