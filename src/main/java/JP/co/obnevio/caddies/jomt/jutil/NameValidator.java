package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Checks names of model elements.
 */
public class NameValidator {
}
