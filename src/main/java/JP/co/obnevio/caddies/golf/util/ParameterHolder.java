package JP.co.obnevio.caddies.golf.util;

/**
 * Holds named parameters of a view, starting from defaults.
 */
public class ParameterHolder {
}
