/*
 * Previews through a MultiUseCaseDescriptionPrintTool built with false, reusing
 * PrintPreviewCommand's transaction handling and its saving and restoring of settings.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiUseCaseDescriptionPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;

/**
 * 複数ユースケース記述印刷プレビューコマンド。
 */
public class PrintMultiUseCaseDescriptionPreviewCommand
    extends PrintPreviewCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintMultiUseCaseDescriptionPreviewCommand() {
    }
    
    /**
     * 印刷プレビューツールを取得します。
     * @return PrintTool
     */
    @Override
    protected PrintTool createPreviewTool() {
        return new MultiUseCaseDescriptionPrintTool(false);
    }
}
