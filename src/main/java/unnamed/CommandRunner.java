package unnamed;

/**
 * Runs one command synchronously on the calling thread; its outcome is read from the command
 * afterwards.
 */
public class CommandRunner implements Runnable {

    private final AbstractCommand command;

    public CommandRunner(AbstractCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        command.start();
    }
}
