package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleInteractionUse.
 */
public class SimpleInteractionUse extends SimpleInteractionFragment {
}
