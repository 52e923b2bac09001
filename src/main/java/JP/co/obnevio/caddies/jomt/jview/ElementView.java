package JP.co.obnevio.caddies.jomt.jview;

/**
 * ElementView
 */
public interface ElementView {
}
