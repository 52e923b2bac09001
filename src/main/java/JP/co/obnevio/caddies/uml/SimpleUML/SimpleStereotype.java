package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleStereotype.
 */
public class SimpleStereotype extends SimpleModelElement {
}
