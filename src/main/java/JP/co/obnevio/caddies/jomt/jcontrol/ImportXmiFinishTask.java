package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Finishes an XMI import on the event thread: the views and the title of the main window show
 * the imported project.
 */
class ImportXmiFinishTask implements Runnable {

    final ImportXMICommand command;

    ImportXmiFinishTask(ImportXMICommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        if (AppContext.application == null) {
            return;
        }
        AppContext.application.refreshView();
        AppContext.application.updateTitle();
    }
}
