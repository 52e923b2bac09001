package JP.co.obnevio.caddies.table;

/**
 * ModelElementTableUtilities.
 */
public class ModelElementTableUtilities {
}
