package JP.co.obnevio.caddies.golf.commontable;

/**
 * A model element shown as a row of a common table.
 */
public interface CommonTableElement {
}
