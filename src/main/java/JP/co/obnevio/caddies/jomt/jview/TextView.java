package JP.co.obnevio.caddies.jomt.jview;

/**
 * TextView
 */
public class TextView {
}
