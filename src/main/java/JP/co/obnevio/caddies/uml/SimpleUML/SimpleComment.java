package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleComment.
 */
public class SimpleComment extends SimpleModelElement {
}
