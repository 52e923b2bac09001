package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The state shared by running commands: whether a model correction (which runs many commands)
 * is in progress.
 */
public class CommandState {

    private static final CommandState instance = new CommandState();

    private int correctionDepth;

    private CommandState() {
    }

    public static CommandState getInstance() {
        return instance;
    }

    /** A model correction starts (they may nest). */
    public synchronized void beginCorrection() {
        correctionDepth++;
    }

    /** A model correction ends. */
    public synchronized void endCorrection() {
        if (correctionDepth > 0) {
            correctionDepth--;
        }
    }

    public synchronized boolean isCorrecting() {
        return correctionDepth > 0;
    }

    /** Forgets the state (when the project is closed). */
    public synchronized void reset() {
        correctionDepth = 0;
    }
}
