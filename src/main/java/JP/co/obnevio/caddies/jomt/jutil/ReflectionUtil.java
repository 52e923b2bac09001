package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Creates helper objects by name and sets up the change propagator.
 */
public class ReflectionUtil {
}
