package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Mode that handles elements dragged from the structure tree or other programs and dropped on a diagram.
 */
public class DiagramDnDMode extends DiagramMode {
}
