package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleInteractionOperand.
 */
public class SimpleInteractionOperand extends SimpleInteractionFragment {
}
