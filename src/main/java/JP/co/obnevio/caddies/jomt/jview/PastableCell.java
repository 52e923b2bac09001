package JP.co.obnevio.caddies.jomt.jview;

/**
 * PastableCell
 */
public interface PastableCell {
}
