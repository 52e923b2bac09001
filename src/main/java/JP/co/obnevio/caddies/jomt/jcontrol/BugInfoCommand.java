/*
 * Shows the feedback request message as an info dialog when run; an exception raised while showing
 * it is reported in an exception dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.AbstractCommand;

/**
 * お気付きの点メニュー機能
 */
public class BugInfoCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            MessageDialogs.showInfo("app", "ask_feedback.message");
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
