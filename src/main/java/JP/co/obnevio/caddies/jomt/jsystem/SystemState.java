package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The ready state of the system for long model operations (such as parsing Java sources): status
 * 0 is ready, 1 is busy.
 */
public class SystemState {

    private static final SystemState instance = new SystemState();

    private volatile int status = 0;

    public static SystemState getInstance() {
        return instance;
    }

    /** Marks the system ready (true) or busy (false). */
    public void setReady(boolean ready) {
        status = ready ? 0 : 1;
    }

    /** 0 when ready, 1 while busy. */
    public int getStatus() {
        return status;
    }
}
