package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleFinalState.
 */
public class SimpleFinalState extends SimpleState {
}
