/*
 * Closes the current UI view when it is an EditSession and otherwise returns; exceptions are shown
 * in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.AbstractCommand;
import unnamed.UIView;

public class ClosePropViewCommand extends AbstractCommand {

        @Override
        public void execute() {
                try {
                        UIView currentUIView = AppContext.application.getCurrentUIView();
                        // instanceof is also false for null, so having no current view returns
                        // quietly.
                        if (!(currentUIView instanceof EditSession)) {
                                return;
                        }

                        EditSession propertiesEditor = (EditSession) currentUIView;
                        AppContext.application.closeView(propertiesEditor);
                } catch (Exception e) {
                        MessageDialogs.showException(e);
                }
        }
}
