package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Snapping and event conversion helpers of the modes.
 */
public class ModeUtil {
}
