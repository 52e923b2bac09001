package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Key codes of the configurable key bindings.
 */
public class KeyBindings {
}
