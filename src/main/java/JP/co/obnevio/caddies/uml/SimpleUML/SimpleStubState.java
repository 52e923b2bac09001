package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleStubState.
 */
public class SimpleStubState extends SimpleModelElement {
}
