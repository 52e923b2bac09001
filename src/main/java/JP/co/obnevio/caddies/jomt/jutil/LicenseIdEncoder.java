package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Encodes the product code for the support site.
 */
public class LicenseIdEncoder {
}
