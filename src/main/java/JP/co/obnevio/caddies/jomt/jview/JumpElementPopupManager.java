package JP.co.obnevio.caddies.jomt.jview;

/**
 * JumpElementPopupManager
 */
public class JumpElementPopupManager {
}
