/*
 * Previews through a MultiTablePrintTool built with false, reusing PrintPreviewCommand's
 * transaction and settings handling.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiTablePrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数テーブル印刷プレビューコマンド。
 */
public class PrintMultiTablePreviewCommand extends PrintPreviewCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiTablePreviewCommand() {
    }
    
    /**
     * 印刷プレビューツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPreviewTool() {
        return new MultiTablePrintTool(false);
    }
}
