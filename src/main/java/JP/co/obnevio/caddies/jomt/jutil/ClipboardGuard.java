package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Flags that keep the clipboard untouched while copying or exporting.
 */
public class ClipboardGuard {
}
