package JP.co.obnevio.caddies.golf.commontable;

/**
 * Looks up the resource bundles of the common table editors.
 */
public class CommonTableResources {
}
