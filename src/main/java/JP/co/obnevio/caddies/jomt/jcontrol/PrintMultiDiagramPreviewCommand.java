/*
 * Previews through a MultiDiagramPrintTool built with false, reusing PrintPreviewCommand's
 * transaction and settings handling.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiDiagramPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数図印刷プレビューコマンド。
 */
public class PrintMultiDiagramPreviewCommand extends PrintPreviewCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiDiagramPreviewCommand() {
    }
    
    /**
     * 印刷プレビューツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPreviewTool() {
        return new MultiDiagramPrintTool(false);
    }
}
