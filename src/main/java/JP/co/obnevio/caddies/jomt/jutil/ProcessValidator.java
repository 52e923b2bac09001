package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells the application that a long process (such as a source code import) is running.
 */
public class ProcessValidator {

    private static final ProcessValidator instance = new ProcessValidator();

    private volatile boolean running;

    private ProcessValidator() {
    }

    public static ProcessValidator getInstance() {
        return instance;
    }

    public void setRunning(boolean value) {
        running = value;
    }

    public boolean isRunning() {
        return running;
    }
}
