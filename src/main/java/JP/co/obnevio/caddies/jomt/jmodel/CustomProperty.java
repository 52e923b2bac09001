package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Custom property definitions read from a file.
 */
public class CustomProperty {
}
