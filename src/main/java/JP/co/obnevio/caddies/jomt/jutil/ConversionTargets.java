package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Finds the diagrams that conversions write to.
 */
public class ConversionTargets {
}
