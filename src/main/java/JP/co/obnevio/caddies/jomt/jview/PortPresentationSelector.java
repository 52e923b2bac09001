package JP.co.obnevio.caddies.jomt.jview;

/**
 * PortPresentationSelector
 */
public class PortPresentationSelector extends PresentationSelector {
}
