package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Makes a use case from a requirement.
 */
public class UseCaseFactory {
}
