package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The clipboard of copied presentations and models.
 */
public class ClipboardTarget {
}
