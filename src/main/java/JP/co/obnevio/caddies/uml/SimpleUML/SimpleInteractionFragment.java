package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleInteractionFragment.
 */
public class SimpleInteractionFragment extends SimpleModelElement {
}
