package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;

/**
 * A stretch of work of a command that makes many changes at once: the views are not refreshed
 * for each change between {@link #begin()} and {@link #end()}.
 */
public class CommandSession {

    private boolean previous = true;

    private boolean active = false;

    /** Turns view updates off until {@link #end()}. */
    public void begin() {
        UpdateSuspender suspender = UpdateSuspender.getInstance();
        previous = suspender.isEnabled();
        suspender.setEnabled(false);
        active = true;
    }

    /** Turns view updates back to what they were at {@link #begin()}. */
    public void end() {
        if (active) {
            UpdateSuspender.getInstance().setEnabled(previous);
            active = false;
        }
    }
}
