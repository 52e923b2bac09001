package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleDependency.
 */
public class SimpleDependency extends SimpleModelElement {
}
