package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Turns view updates off during long batch operations (exports) and on again afterwards; the
 * notifier refreshes the views only while updates are enabled.
 */
public class UpdateSuspender {

    private static final UpdateSuspender instance = new UpdateSuspender();

    private volatile boolean enabled = true;

    public static UpdateSuspender getInstance() {
        return instance;
    }

    /** Turns view updates on (true) or off (false). */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
