package JP.co.obnevio.caddies.golf.util;

/**
 * A command that runs long and reports its progress.
 */
public interface LongCommand {

    /** Runs the command (on the calling thread). */
    void go();

    /** The progress of the command. */
    ProgressState getProgress();
}
