package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleSubactivityState.
 */
public class SimpleSubactivityState extends SimpleSubmachineState {
}
