package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;

/**
 * A drop on a diagram as the registered drop listeners see it: the event of the drop, which a
 * listener may cancel (the editor then does not handle the drop).
 */
public class DropTransfer extends DropTargetDropEvent {

    private static final long serialVersionUID = 1L;

    private boolean canceled = false;

    public DropTransfer(DropTargetDropEvent e) {
        super(e.getDropTargetContext(), e.getLocation(), e.getDropAction(), e.getSourceActions(),
                e.isLocalTransfer());
    }

    /** A listener that rejects the drop cancels it. */
    @Override
    public void rejectDrop() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
