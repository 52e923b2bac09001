package JP.co.obnevio.caddies.jomt.jview;

/**
 * IncludeView
 */
public class IncludeView {
}
