package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Mode that moves the selected elements of a diagram.
 */
public class MoveMode extends DiagramMode {
}
