package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Converts between project fonts (JFont) and Swing fonts.
 */
public class FontConverter {
}
