package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleInclude.
 */
public class SimpleInclude extends SimpleModelElement {
}
