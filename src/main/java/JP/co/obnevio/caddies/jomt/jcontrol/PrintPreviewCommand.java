/*
 * Shows a print preview through a PrintTool chosen by createPreviewTool, which subclasses
 * override. The flow matches PrintCommand: it swaps the partition and lifeline temp-name settings
 * and puts them back in a finally block. Here, though, a PreviewAction runs inside an entity store
 * transaction. The transaction is committed when perform returns true and aborted when it returns
 * false or throws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.DiagramPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PreviewAction;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintAction;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.AbstractCommand;

/**
 * 印刷プレビューコマンド。
 */
public class PrintPreviewCommand extends AbstractCommand {
    
    /** 
     * コンストラクタ。
     */
    public PrintPreviewCommand() {
    }
    
    /**
     * 実行します。
     */
    @Override
    public void execute() {
        
        // Factory hook; subclasses return the preview tool for their content.
        PrintTool tool = createPreviewTool();
        if(tool.canPrint()) {
            boolean isPartitionPrintTempName =
                AppContext.ConfigSettings.getBoolean("diagram.editor.temp-name.partition");
            boolean isLifelinePrintTempName =
                AppContext.ConfigSettings.getBoolean("diagram.editor.temp-name.lifeline");
            
            boolean isPrint =
                AppContext.ConfigSettings.getBoolean("print.print_temp_name");
            
            // Both temp-name settings follow the print setting only while the preview runs.
            try {
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.partition",
                        isPrint);
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.lifeline",
                        isPrint);
                
                //PreviewActionを生成。
                PrintAction action = new PreviewAction(tool);
                //準備。
                tool.setUp();
                // Fetched after setUp, so a failure in setUp skips the transaction but still
                // restores the settings.
                EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
                
                // Exceptions from the preview are shown here and not rethrown, so cleanUp still
                // runs.
                try {
                    es.beginTransaction();
                    //PreviewActionを実行。
                    if (action.perform()) {
                        es.endTransaction();
                    } else {
                        es.abortTransaction();
                    }
                } catch (Exception ex) {
                    es.abortTransaction();
                    MessageDialogs.showError(ex);
                }
                //クリーンナップ。
                tool.cleanUp();
            } finally {
                // Puts back the values saved before the preview, on success or failure.
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.partition",
                        isPartitionPrintTempName);
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.lifeline",
                        isLifelinePrintTempName);
            }
        }
    }
    
    /**
     * 印刷プレビューツールを取得します。
     * @return PrintTool
     */
    protected PrintTool createPreviewTool() {
        return new DiagramPrintTool(false);
    }
}
