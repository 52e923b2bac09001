package JP.co.obnevio.caddies.golf.util;

/**
 * Properties read from a file, with typed accessors and a callback for values not in the file.
 */
public class GolfProperties {
}
