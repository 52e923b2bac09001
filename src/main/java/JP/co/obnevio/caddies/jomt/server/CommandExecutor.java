package JP.co.obnevio.caddies.jomt.server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the work of a server command (its execute()) on a thread of its own, while the modal
 * progress dialog of the command is shown; the command closes the dialog itself when done. A
 * command that fails with an unexpected exception gets its dialog closed here.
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
                try {
                    command.execute();
                } catch (RuntimeException e) {
                    logger.error("error has occurred.", e);
                    command.closeProgressDialog();
                }
            }
        }, "ServerCommand-" + command.getClass().getSimpleName());
        worker.setDaemon(true);
        worker.start();
    }
}
