package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.HashSet;
import java.util.List;

/**
 * The move of an element that sits on the border of another one (a port on its part or class,
 * a pin on its action, an entry or exit point on its state; the SysML edition adds constraint
 * parameters): {@link MoveMode} creates it (createBorderMoveMode) for the element it moves and
 * asks it, for every move, which coordinates keep still so that the element stays over its
 * parent. After the move the presentations linked to the element are redrawn.
 */
public class BorderMoveMode extends DiagramMode {

    /** The bounds of the moved element when the move started. */
    protected Rectangle2d movingBounds;

    /** The bounds of the parent the element sits on, or null. */
    protected Rectangle2d parentBounds;

    /** Set while the element's x keeps still (it would leave the parent sideways). */
    protected boolean xLocked;

    /** Set while the element's y keeps still (it would leave the parent up or down). */
    protected boolean yLocked;

    /**
     * Starts the move of the element: remembers its bounds and those of its parent.
     */
    public void start(IRectPresentation moved) {
        movingBounds = moved.getRect();
        parentBounds = getParentBounds(moved);
        xLocked = false;
        yLocked = false;
    }

    /**
     * @return whether the presentation sits on the border of a parent and is moved by this mode
     */
    protected boolean isBorderElement(IJomtPresentation p) {
        return p instanceof IPortPresentation || p instanceof IPinPresentation
            || p instanceof IEntryPointPresentation || p instanceof IExitPointPresentation;
    }

    /**
     * @return whether the presentation moves freely (it is not on the border of a parent)
     */
    protected boolean isFreeElement(IJomtPresentation p) {
        return !isBorderElement(p);
    }

    /**
     * @return the presentation the element sits on (its first server), or null
     */
    protected IJomtPresentation getParent(IJomtPresentation p) {
        List servers = p.getServers();
        if (servers == null) {
            return null;
        }
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i) instanceof IRectPresentation) {
                return (IJomtPresentation) servers.get(i);
            }
        }
        return null;
    }

    /**
     * @return the bounds of the parent of the element, or null when it has none
     */
    protected Rectangle2d getParentBounds(IJomtPresentation p) {
        IJomtPresentation parent = getParent(p);
        return parent instanceof IRectPresentation ? ((IRectPresentation) parent).getRect() : null;
    }

    /**
     * @return the presentations linked to the element, redrawn after it moved: its parent and
     *         the relations attached to it
     */
    protected HashSet getLinkedPresentations(IJomtPresentation p) {
        HashSet set = new HashSet();
        if (p.getServers() != null) {
            set.addAll(p.getServers());
        }
        if (p.getClients() != null) {
            set.addAll(p.getClients());
        }
        return set;
    }

    /**
     * Decides for the move (dx, dy) from the start which coordinates keep still: the x while the
     * centre of the moved element would leave the horizontal range of the parent, the y while it
     * would leave its vertical range. An element without a parent moves freely.
     */
    public void updateLocks(double dx, double dy) {
        if (movingBounds == null || parentBounds == null) {
            xLocked = false;
            yLocked = false;
            return;
        }
        double cx = movingBounds.x + dx + movingBounds.width / 2;
        double cy = movingBounds.y + dy + movingBounds.height / 2;
        xLocked = cx < parentBounds.x || cx > parentBounds.x + parentBounds.width;
        yLocked = cy < parentBounds.y || cy > parentBounds.y + parentBounds.height;
    }

    public boolean isXLocked() {
        return xLocked;
    }

    public boolean isYLocked() {
        return yLocked;
    }

    /**
     * Redraws the presentations linked to the moved element.
     */
    public void finish(IJomtPresentation moved) {
        for (java.util.Iterator it = getLinkedPresentations(moved).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation && o != moved) {
                IUPresentation p = (IUPresentation) o;
                p.setChanged();
                p.notifyObservers();
            }
        }
        movingBounds = null;
        parentBounds = null;
    }
}
