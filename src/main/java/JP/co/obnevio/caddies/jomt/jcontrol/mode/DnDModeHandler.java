package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Hook of plug-ins into the drop handling of diagram editors.
 */
public interface DnDModeHandler {
}
