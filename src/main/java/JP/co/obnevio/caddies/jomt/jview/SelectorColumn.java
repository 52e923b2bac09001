package JP.co.obnevio.caddies.jomt.jview;

/**
 * SelectorColumn
 */
public class SelectorColumn {
}
