package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Finishes an XMI import on the event thread: the views of the imported project are built
 * (CreateViewSeqTask), and the views and the title of the main window show it.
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
        new CreateViewSeqTask(command).run();
        AppContext.application.refreshView();
        AppContext.application.updateTitle();
    }
}
