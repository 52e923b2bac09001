/*
 * Previews through a MultiMatrixPrintTool built with false, reusing PrintPreviewCommand's
 * transaction and settings handling.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiMatrixPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数マトリクス印刷プレビューコマンド。
 */
public class PrintMultiMatrixPreviewCommand extends PrintPreviewCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiMatrixPreviewCommand() {
    }
    
    /**
     * 印刷プレビューツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPreviewTool() {
        return new MultiMatrixPrintTool(false);
    }
}
