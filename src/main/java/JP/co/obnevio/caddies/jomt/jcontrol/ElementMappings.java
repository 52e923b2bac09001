package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The source-to-clone pairs of the last clone operation, for the commands that run after it.
 */
public class ElementMappings {
}
