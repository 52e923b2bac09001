package JP.co.obnevio.caddies.jomt.jview;

/**
 * ElementKeyFormatter
 */
public class ElementKeyFormatter {
}
