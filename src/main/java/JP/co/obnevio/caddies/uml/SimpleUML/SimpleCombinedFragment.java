package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleCombinedFragment.
 */
public class SimpleCombinedFragment extends SimpleInteractionFragment {
}
