package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Helpers of the paste command for the models copied with their presentations.
 */
public class PasteModelUtil {
}
