package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleStateInvariant.
 */
public class SimpleStateInvariant extends SimpleInteractionFragment {
}
