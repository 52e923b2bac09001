/*
 * Prints through a PrintTool chosen by createPrintTool, which subclasses override to print other
 * kinds of content. When the tool can print, the partition and lifeline temp-name settings are set
 * to the print temp-name setting. The tool is then set up, printed through a DirectPrintAction and
 * cleaned up. The saved settings are put back afterwards even if printing throws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.DiagramPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.DirectPrintAction;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintAction;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.AbstractCommand;

/**
 * 印刷コマンド。
 */
public class PrintCommand extends AbstractCommand {
    
    /**
     * コンストラクタ。
     */
    public PrintCommand() {
    }
    
    /**
     * 実行します。
     */
    @Override
    public void execute() {
        
        // Factory hook; subclasses return the tool for their kind of content.
        PrintTool tool = createPrintTool();
        
        if(tool.canPrint()) {
            // Saved so the finally block can put them back.
            boolean isPartitionPrintTempName =
                AppContext.ConfigSettings.getBoolean("diagram.editor.temp-name.partition");
            boolean isLifelinePrintTempName =
                AppContext.ConfigSettings.getBoolean("diagram.editor.temp-name.lifeline");
            
            boolean isPrint =
                AppContext.ConfigSettings.getBoolean("print.print_temp_name");
            
            try {
                // Both temp-name settings follow the print setting only while printing runs.
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.partition",
                        isPrint);
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.lifeline",
                        isPrint);
                
                //PrintActionを生成。
                PrintAction action = new DirectPrintAction(tool);
                //準備。
                tool.setUp();
                //PrintActionを実行。（印刷実行）
                action.perform();
                //クリーンナップ。
                tool.cleanUp();
            } finally {
                // Runs on success and on failure, so the editor settings are not left changed.
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.partition",
                        isPartitionPrintTempName);
                AppContext.ConfigSettings.setBoolean(
                        "diagram.editor.temp-name.lifeline",
                        isLifelinePrintTempName);
            }
        }
    }
    
    protected PrintTool createPrintTool() {
        return new DiagramPrintTool(true);
    }
}
