package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleExtensionPoint.
 */
public class SimpleExtensionPoint extends SimpleModelElement {
}
