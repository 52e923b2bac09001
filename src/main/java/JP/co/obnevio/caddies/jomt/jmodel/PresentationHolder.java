package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Holds a selected presentation together with its model element (the data of a selected view element or tree node).
 */
public class PresentationHolder {
}
