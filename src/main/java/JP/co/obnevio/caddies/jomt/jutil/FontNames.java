package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Resolves font names.
 */
public class FontNames {
}
