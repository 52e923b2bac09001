package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleActivityGraph.
 */
public class SimpleActivityGraph extends SimpleStateMachine {
}
