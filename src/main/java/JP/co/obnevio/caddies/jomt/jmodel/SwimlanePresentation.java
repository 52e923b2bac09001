package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
/**
 * Presentation of a swimlane on a diagram.
 */
public class SwimlanePresentation extends LabelPresentation implements ISwimlanePresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;

    /** Default width of a lane across its direction. */
    public static final double DEFAULT_SPAN = 200.0;
    /** Default length of a lane along its direction. */
    public static final double DEFAULT_LENGTH = 400.0;
    /** Height of the name block at the head of a lane. */
    public static final double NAME_BLOCK_HEIGHT = 20.0;

    protected boolean horizontal = false;

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        modify();
        this.horizontal = horizontal;
    }

    protected ISwimlanePresentation nextLane = null;

    protected ISwimlanePresentation previousLane = null;

    public UPartition getPartition() {
        return getModel() instanceof UPartition ? (UPartition) getModel() : null;
    }

    public ISwimlanePresentation getNextLane() {
        return nextLane;
    }

    public void setNextLane(ISwimlanePresentation lane) {
        modify();
        this.nextLane = lane;
    }

    public ISwimlanePresentation getPreviousLane() {
        return previousLane;
    }

    public void setPreviousLane(ISwimlanePresentation lane) {
        modify();
        this.previousLane = lane;
    }

    public void insertNextLane(ISwimlanePresentation lane) {
        ISwimlanePresentation old = nextLane;
        setNextLane(lane);
        lane.setPreviousLane(this);
        lane.setNextLane(old);
        if (old != null) {
            old.setPreviousLane(lane);
        }
    }

    public void insertPreviousLane(ISwimlanePresentation lane) {
        ISwimlanePresentation old = previousLane;
        setPreviousLane(lane);
        lane.setNextLane(this);
        lane.setPreviousLane(old);
        if (old != null) {
            old.setNextLane(lane);
        }
    }

    public double getSpan() {
        return horizontal ? getHeight() : getWidth();
    }

    public void setSpan(double span) {
        if (horizontal) {
            setHeight(span);
        } else {
            setWidth(span);
        }
    }

    public double getLength() {
        return horizontal ? getWidth() : getHeight();
    }

    public void setLength(double length) {
        if (horizontal) {
            setWidth(length);
        } else {
            setHeight(length);
        }
    }

    /**
     * A lane keeps its span and length (it is not fitted to its name); it grows to its minimum
     * length (its name block and the presentations in it).
     */
    @Override
    public Rectangle2d getResizeRect() {
        double length = Math.max(getLength(), getMinLength());
        return horizontal ? new Rectangle2d(location.x, location.y, length, getHeight())
                : new Rectangle2d(location.x, location.y, getWidth(), length);
    }

    public double getDefaultSpan() {
        return DEFAULT_SPAN;
    }

    public double getDefaultLength() {
        return DEFAULT_LENGTH;
    }

    public double getMinLength() {
        double min = getNameBlockHeight() + MIN_SIZE;
        for (Iterator it = getAllSubElements().iterator(); it.hasNext();) {
            IJomtPresentation p = (IJomtPresentation) it.next();
            double end = horizontal ? p.getBoundsRect().getMaxX() - getMinX() : p.getBoundsRect().getMaxY() - getMinY();
            min = Math.max(min, end);
        }
        return min;
    }

    /** Height of the name block of this lane (without those of its parent lanes). */
    protected double nameBlockHeight = NAME_BLOCK_HEIGHT;

    public double getMyNameBlockHeight() {
        return nameBlockHeight;
    }

    public void setNameBlockHeight(double height) {
        if (height != nameBlockHeight) {
            modify();
            this.nameBlockHeight = height;
        }
    }

    /**
     * Moves the lane; withContents moves the presentations in it too, withNextLanes the lanes
     * that follow it (its next lane and theirs), withSubLanes the lanes nested in it.
     */
    public void move(Vec2d vec, boolean withContents, boolean withNextLanes, boolean withSubLanes) {
        move(vec);
        if (withContents) {
            for (Iterator it = getContents().iterator(); it.hasNext();) {
                ((IJomtPresentation) it.next()).move(vec);
            }
        }
        if (withSubLanes) {
            for (Iterator it = getAllSubElements().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof ISwimlanePresentation) {
                    ((ISwimlanePresentation) o).move(vec, withContents, false, true);
                }
            }
        }
        if (withNextLanes && nextLane != null && nextLane != this) {
            nextLane.move(vec, withContents, true, withSubLanes);
        }
    }

    public double getNameBlockHeight() {
        double h = getMyNameBlockHeight();
        if (getContainer() instanceof ISwimlanePresentation) {
            h += ((ISwimlanePresentation) getContainer()).getNameBlockHeight();
        }
        return h;
    }

    /**
     * The presentations in the lane: its sub elements and those on its diagram of its partition's
     * contents (the Align commands group and align by them), but lanes and pins (a pin goes with
     * its action).
     */
    public List getContents() {
        List all = new ArrayList(getAllSubElements());
        if (getPartition() != null) {
            for (Iterator it = getPartition().getContents().iterator(); it.hasNext();) {
                all.addAll(((UModelElement) it.next()).getPresentations());
            }
        }
        List result = new ArrayList();
        for (Iterator it = all.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof ISwimlanePresentation) && !(o instanceof IPinPresentation) && !result.contains(o)
                    && getDiagram().getPresentations().contains(o)) {
                result.add(o);
            }
        }
        return result;
    }
}
