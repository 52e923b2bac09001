package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Mode that creates an action state (action, process, signal, flow final node...) where the user clicks.
 */
public class CreateActionStateMode extends CreateStateVertexMode {
}
