package JP.co.obnevio.caddies.jomt.jview;

/**
 * IconResourceUtil
 */
public class IconResourceUtil {
}
