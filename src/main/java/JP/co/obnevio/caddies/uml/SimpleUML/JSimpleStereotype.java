package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * JSimpleStereotype.
 */
public class JSimpleStereotype extends SimpleStereotype {
}
