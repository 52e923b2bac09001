package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * A drop on a diagram as the drop listeners see it; a listener may cancel it.
 */
public class DropTransfer extends java.awt.dnd.DropTargetDropEvent {
}
