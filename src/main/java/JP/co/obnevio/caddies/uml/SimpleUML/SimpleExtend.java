package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleExtend.
 */
public class SimpleExtend extends SimpleModelElement {
}
