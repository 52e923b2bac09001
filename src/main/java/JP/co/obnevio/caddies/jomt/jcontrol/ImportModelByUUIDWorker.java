/*
 * SwingWorker that runs the owning ImportModelByUUIDCommand's importer off the UI thread, passing
 * on the refresh flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.SwingWorker;

/**
 * {@link JP.co.obnevio.caddies.jomt.jcontrol.ImportModelByUUIDCommand} で使用するワーカクラス。
 *
 */
class ImportModelByUUIDWorker extends SwingWorker {

    final boolean refresh;
    final ImportModelByUUIDCommand importCommand;

    ImportModelByUUIDWorker(
            ImportModelByUUIDCommand command, boolean refresh) {
        importCommand = command;
        this.refresh = refresh;
    }

    @Override
    public Object doInBackground() {
        // When no importer is set, nothing is imported and the worker still completes normally.
        if(importCommand.importer != null) {
            importCommand.importer.importModels(refresh);
        }
        // Returns the worker itself as the result.
        return this;
    }
}
