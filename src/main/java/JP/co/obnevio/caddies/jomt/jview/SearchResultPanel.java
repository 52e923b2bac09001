package JP.co.obnevio.caddies.jomt.jview;

/**
 * SearchResultPanel
 */
public class SearchResultPanel {
}
