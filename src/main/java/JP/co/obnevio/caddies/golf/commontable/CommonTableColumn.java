package JP.co.obnevio.caddies.golf.commontable;

/**
 * A column of a common table: its key, value type and label.
 */
public class CommonTableColumn {
}
