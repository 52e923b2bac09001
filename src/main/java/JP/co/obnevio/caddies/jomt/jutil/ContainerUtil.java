package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateObjectMode;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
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
     * bounds contain the point and that {@link #isContainerTarget} accepts for each of the given
     * presentations, leaving out hidden ones (the hidden frame of an internal block or parametric
     * diagram) and the diagram's frame, which holds no shapes (a single drag never drops into it
     * either); null when there is none.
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
                    || (p instanceof ILabelPresentation && !((ILabelPresentation) p).getVisibility())) {
                continue;
            }
            ContainerPresentation c = (ContainerPresentation) p;
            Rectangle2d r = c.getBoundsRect();
            if (r == null || !r.contains(point.x, point.y) || !isContainerTarget(excluded, c)) {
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
     * Whether the moved presentations may go into the container, by the rule of a single drag and
     * a drag of several shapes alike: the container holds shapes and is not the diagram's frame,
     * it is none of them and lies inside none of them,
     * a moved classifier or package goes only into a package, component or node, and a moved
     * instance only into a package or where CreateObjectMode puts a new object (a node, component
     * or instance of one).
     */
    public static boolean isContainerTarget(List moved, IJomtPresentation container) {
        if (!(container instanceof ContainerPresentation) || container instanceof IFramePresentation) {
            return false;
        }
        for (Object m : moved) {
            if (m == container || (m instanceof ContainerPresentation
                    && ((ContainerPresentation) m).getAllSubSubElements().contains(container))) {
                return false;
            }
            if ((m instanceof IClassifierPresentation || m instanceof IPackagePresentation)
                    && !(container instanceof IPackagePresentation
                            || container instanceof IComponentPresentation
                            || container instanceof INodePresentation)) {
                return false;
            }
            if (m instanceof IInstancePresentation && !(container instanceof IPackagePresentation
                    || new CreateObjectMode().isContainerTarget(container))) {
                return false;
            }
        }
        return true;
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
