package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiffItemKindY
 */
public class DiffItemKindY {
}
