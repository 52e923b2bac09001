/*
 * Closes the application's active view, does nothing when no view is active, and shows any
 * exception from the close in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.AbstractCommand;

public class CloseEditorCommand extends AbstractCommand {

        public CloseEditorCommand() {
                super();
        }

        @Override
        public void execute() {
                try {
                        ActiveView activeView = AppContext.application.getActiveView();

                        if (activeView == null) {
                                return;
                        }

                        AppContext.application.closeView(activeView);

                } catch (Exception e) {
                        MessageDialogs.showException(e);
                }
        }

}
