package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The set of model elements that may not be edited.
 */
public class ReadOnlyElements {
}
