package JP.co.obnevio.caddies.jomt.jview;

/**
 * ModelElementTableView
 */
public class ModelElementTableView {
}
