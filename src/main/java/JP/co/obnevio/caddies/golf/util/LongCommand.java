package JP.co.obnevio.caddies.golf.util;

/**
 * A command that runs long and reports its progress; a progress dialog starts it, watches its
 * progress and may ask it to cancel.
 */
public interface LongCommand {

    /** Runs the command (on the calling thread). */
    void go();

    /** The progress of the command. */
    ProgressState getProgress();

    /** Asks the command to cancel; false when it cannot be cancelled. */
    boolean cancel();

    /** Runs after the command has finished. */
    void postOperation();

    /** Whether the command can be cancelled. */
    boolean canCancel();

    /** Whether a cancel request has been carried out. */
    boolean isFinishedCancel();

    /** Shows the progress of the command and starts it. */
    void start();

    /** Whether the progress display closes as soon as the command has finished successfully. */
    boolean isAutoCloseProgressAfterFinishSucessfully();
}
