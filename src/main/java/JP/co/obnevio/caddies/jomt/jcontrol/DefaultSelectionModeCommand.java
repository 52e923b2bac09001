/*
 * Returns the application to its default selection mode. If the current diagram view has a current
 * presentation, the modify-name command runs first; the default selection command name from
 * resources is then announced through Notifier. Any exception is shown in an error dialog instead
 * of being propagated.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.AbstractCommand;

/**
 * 既定の選択モードへ戻すコマンドです。
 */
public class DefaultSelectionModeCommand extends AbstractCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            invokeModifyNameCommand();
            
            Notifier.notifyCommand(getDefaultSelectionCommandName());
        } catch (Exception ex) {
            MessageDialogs.showError(ex);
        }
    }

    /**
     * 現在のビューにプレゼンテーションがあれば、
     * 名前変更コマンドを実行します。
     */
    private void invokeModifyNameCommand() {
        // With no current view or no current presentation the rename step is skipped, but the
        // notification still happens.
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView == null) {
            return;
        }
        
        if (diagramView.getCurrentPresentation() == null) {
            return;
        }
        
        callCommand(getModifyNameCommandName());
    }
    
    /**
     * ModifyNameコマンドの名前を取得します。
     * 末尾の"Command"は取り除きます。
     */
    private String getModifyNameCommandName() {
        // The name comes from a resource key; a failed lookup or an empty value falls back to
        // "ModifyName".
        String commandName = null;
        try {
        
            commandName = ResourceManager.getInstance()
                    .getString("jude.modify_name_manager");
        } catch (Exception ex) {
            // skip
        }
        if (commandName == null || commandName.isEmpty()) {
            commandName = "ModifyName";
        }
        
        // The trailing suffix is cut, so a resource value of "ModifyNameCommand" becomes
        // "ModifyName".
        if (commandName.endsWith("Command")) {
            commandName = commandName.substring(0,
                    commandName.lastIndexOf("Command"));
        }
        
        return commandName;
    }
    
    /**
     * 既定の選択モードとして通知されるコマンドの名前を取得します。
     */
    private String getDefaultSelectionCommandName() {
        return ResourceManager.getInstance()
                .getString("jude.default_selection_command_manager");
    }
}
