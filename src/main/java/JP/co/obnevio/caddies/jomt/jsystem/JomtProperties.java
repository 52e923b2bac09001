package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * Gives access to the program's properties.
 */
public class JomtProperties {
}
