package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleStateMachine.
 */
public class SimpleStateMachine extends SimpleModelElement {
}
