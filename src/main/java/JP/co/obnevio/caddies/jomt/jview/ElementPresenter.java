package JP.co.obnevio.caddies.jomt.jview;

/**
 * ElementPresenter
 */
public class ElementPresenter {
}
