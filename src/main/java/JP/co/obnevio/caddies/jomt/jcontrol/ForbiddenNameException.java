package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Thrown when a model element would get a name that is not allowed.
 */
public class ForbiddenNameException extends Exception {
}
