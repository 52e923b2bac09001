package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleActionState.
 */
public class SimpleActionState extends SimpleSimpleState {
}
