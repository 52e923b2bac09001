package JP.co.obnevio.caddies.jomt.jview;

/**
 * PartPresentationSelector
 */
public class PartPresentationSelector extends PresentationSelector {
}
