package JP.co.obnevio.caddies.jomt.jview;

/**
 * ExtraViewDivider
 */
public class ExtraViewDivider {
}
