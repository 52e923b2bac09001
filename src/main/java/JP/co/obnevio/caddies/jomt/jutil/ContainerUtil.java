package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * Finds and attaches containers of pasted presentations.
 */
public class ContainerUtil {

    private ContainerUtil() {
    }

    /**
     * Returns the frontmost container shape of the diagram (the one with the smallest depth) whose
     * bounds contain the point, leaving out the given presentations, hidden ones (the hidden
     * frame of an internal block or parametric diagram) and the diagram's frame, which holds no
     * shapes (a single drag never drops into it either); null when there is none.
     */
    public static IRectPresentation findContainer(UDiagram diagram, List excluded, Pnt2d point) {
        if (diagram == null || point == null) {
            return null;
        }
        IRectPresentation found = null;
        int foundDepth = Integer.MAX_VALUE;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (!(p instanceof ContainerPresentation)
                    || (excluded != null && excluded.contains(p))
                    || p instanceof IFramePresentation
                    || (p instanceof ILabelPresentation && !((ILabelPresentation) p).getVisibility())) {
                continue;
            }
            ContainerPresentation c = (ContainerPresentation) p;
            Rectangle2d r = c.getBoundsRect();
            if (r == null || !r.contains(point.x, point.y)) {
                continue;
            }
            if (c.getDepth() < foundDepth) {
                found = c;
                foundDepth = c.getDepth();
            }
        }
        return found;
    }

    /**
     * Makes the child a sub element of the parent: the child leaves its old container (if any) and
     * names the parent as its container, and the parent lists the child. Without a parent (null) the
     * child leaves its old container. Nothing happens when the parent is no container, is not in the store, lies on another diagram than the child or does
     * not contain the point.
     */
    public static void attach(EntityStore store, UDiagram diagram, IJomtPresentation oldParent,
            IJomtPresentation parent, IJomtPresentation child, Pnt2d point) {
        if (child == null || parent == child) {
            return;
        }
        if (parent == null) {
            // moved out of every container: the child leaves its old one
            IJomtPresentation old = oldParent != null ? oldParent : child.getContainer();
            if (old instanceof ContainerPresentation) {
                ((ContainerPresentation) old).removeSubElement(child);
            }
            if (child.getContainer() != null) {
                child.setContainer(null);
            }
            return;
        }
        if (!(parent instanceof ContainerPresentation)) {
            return;
        }
        if (store != null && !store.containsEntity(parent)) {
            return;
        }
        if (diagram != null && (parent.getDiagram() != diagram || child.getDiagram() != diagram)) {
            return;
        }
        if (point != null) {
            Rectangle2d r = parent.getBoundsRect();
            if (r != null && !r.contains(point.x, point.y)) {
                return;
            }
        }
        ContainerPresentation container = (ContainerPresentation) parent;
        IRectPresentation current = child.getContainer();
        if (oldParent == null && current != null && current != container) {
            oldParent = current;
        }
        if (oldParent instanceof ContainerPresentation && oldParent != container) {
            ((ContainerPresentation) oldParent).removeSubElement(child);
        }
        child.setContainer(container);
        if (!container.getAllSubElements().contains(child)) {
            container.addSubElement(child);
        }
    }
}
