/*
 * Calls popMode on the application's active view and shows any exception in an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.AbstractCommand;

/**
 * PopMode コマンド。<BR>
 * 
 */
public class PopModeCommand extends AbstractCommand {
    
    /**
     * 実行します。
     */
    @Override
    public void execute() {
        try {
            AppContext.application.getActiveView().popMode();
        } catch (Exception e) {
            MessageDialogs.showError(e);
        }
    }
}
