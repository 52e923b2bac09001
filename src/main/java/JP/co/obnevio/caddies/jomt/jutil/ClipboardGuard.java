package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Flags that tell the clipboard handling that a copy (copying) or an image export (guarded) is
 * running, so the clipboard content is not replaced meanwhile.
 */
public class ClipboardGuard {

    private static volatile boolean copying;

    private static volatile boolean guarded;

    private ClipboardGuard() {
    }

    public static void setCopying(boolean value) {
        copying = value;
    }

    public static boolean isCopying() {
        return copying;
    }

    public static void setGuarded(boolean value) {
        guarded = value;
    }

    /** Whether the clipboard must be left alone (a copy or an export runs). */
    public static boolean isGuarded() {
        return guarded || copying;
    }
}
