package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A hyperlink attached to a model element: a file, a URL or another model element.
 */
public class Hyperlink {
}
