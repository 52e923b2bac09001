package JP.co.obnevio.caddies.jomt.jutil;

/**
 * A stereotype definition with its display settings.
 */
public class StereotypeDef {
}
