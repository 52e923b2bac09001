package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Default colours of presentations by stereotype and element type.
 */
public class StereotypeColors {
}
