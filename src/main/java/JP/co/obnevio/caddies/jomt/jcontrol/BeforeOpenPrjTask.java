package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Run on the event thread before a project file is opened: the main window shows that it is
 * busy until {@link AfterOpenPrjTask} runs.
 */
class BeforeOpenPrjTask implements Runnable {

    final OpenPrjCommand command;

    BeforeOpenPrjTask(OpenPrjCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        if (AppContext.application != null) {
            AppContext.application.beginBusy();
        }
    }
}
