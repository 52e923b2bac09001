package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * The diagram editor a mode works on, as the modes see it.
 */
public class DiagramContext {
}
