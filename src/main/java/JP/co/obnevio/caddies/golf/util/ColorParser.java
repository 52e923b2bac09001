package JP.co.obnevio.caddies.golf.util;

/**
 * String helpers for settings values: splitting lists, parsing colors.
 */
public class ColorParser {
}
