package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Run on the event thread after a project file has been opened: ends the busy state that
 * {@link BeforeOpenPrjTask} began and brings the main window's title up to date.
 */
class AfterOpenPrjTask implements Runnable {

    final OpenPrjCommand command;

    AfterOpenPrjTask(OpenPrjCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        if (AppContext.application != null) {
            AppContext.application.endBusy();
            AppContext.application.updateTitle();
        }
    }
}
