package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the work of a server command (its execute()) on a thread of its own, while the modal
 * progress dialog of the command is shown; the command closes the dialog itself when done. A
 * command that fails with an unexpected exception gets its dialog closed here. The work runs with
 * the transaction check of the entity store off (as OpenPrjCommand runs its corrections): the
 * server commands change the model's server bookkeeping (package versions, the name of an uploaded
 * project) outside the user's transactions, and those changes are not undone.
 * <p>
 * The work starts once the progress dialog shows. A server command that another one calls
 * (callCommand runs it on the caller's thread, the worker of the outer command) shows its modal
 * dialog from that thread: work that ended before the dialog was up had its dialog closed first and
 * then shown for good, and the outer command waited on it forever.
 */
class CommandExecutor {

    private static final Logger logger = LoggerFactory.getLogger(CommandExecutor.class);

    private final ServerLongCommand command;

    CommandExecutor(ServerLongCommand command) {
        this.command = command;
    }

    void execute() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                awaitDialog();
                boolean check = EntityStore.isTransactionCheckEnabled();
                EntityStore.setTransactionCheckEnabled(false);
                try {
                    command.execute();
                } catch (RuntimeException e) {
                    logger.error("error has occurred.", e);
                    command.closeProgressDialog();
                } finally {
                    EntityStore.setTransactionCheckEnabled(check);
                }
            }
        }, "ServerCommand-" + command.getClass().getSimpleName());
        worker.setDaemon(true);
        worker.start();
    }

    /** Waits until the command's progress dialog shows (at most 10 seconds). */
    private void awaitDialog() {
        ProgressDialog dialog = command.dialog;
        for (int i = 0; dialog != null && !dialog.isShowing() && i < 200; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
