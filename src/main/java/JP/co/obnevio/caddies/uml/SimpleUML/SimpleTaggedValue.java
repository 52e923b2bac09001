package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleTaggedValue.
 */
public class SimpleTaggedValue extends SimpleModelElement {
}
