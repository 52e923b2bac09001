package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleGeneralization.
 */
public class SimpleGeneralization extends SimpleModelElement {
}
