package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A model element paired with the presentation that shows it.
 */
public class ElementPresentationPair {
}
