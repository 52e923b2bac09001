package JP.co.obnevio.caddies.jomt.jview;

/**
 * ProjectUtil
 */
public class ProjectUtil {
}
