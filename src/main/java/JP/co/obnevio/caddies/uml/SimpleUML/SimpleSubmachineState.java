package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleSubmachineState.
 */
public class SimpleSubmachineState extends SimpleCompositeState {
}
