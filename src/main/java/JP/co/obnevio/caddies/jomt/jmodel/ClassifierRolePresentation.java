/*
 * Models a classifier role whose lifeline hangs from the middle of its bottom edge and runs
 * lifelineLength downward. Its activations and termination are taken from its clients.
 * updateLifeline lengthens the lifeline so it reaches the lowest activation, then re-centres the
 * termination on the lifeline's end. Moving the shape moves its activations sideways only, and
 * each move re-places the termination, since the lifeline's start follows the shape.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a classifiER role on a diagram.
 */
public class ClassifierRolePresentation extends ObjectPresentation implements IClassifierRolePresentation {

    private static final long serialVersionUID = 1L;

    /** Default length of a lifeline. */
    public static final double DEFAULT_LIFELINE_LENGTH = 300.0;
    /** Shortest lifeline. */
    public static final double MIN_LIFELINE_LENGTH = 30.0;

    /**
     * Length from the lifeline's start, the shape's bottom, to its end; setLifelineLength keeps it
     * at MIN_LIFELINE_LENGTH or more.
     */
    protected double lifelineLength = DEFAULT_LIFELINE_LENGTH;

    public double getLifelineLength() {
        return lifelineLength;
    }

    public void setLifelineLength(double length) {
        // Called even when the stored value ends up unchanged.
        modify();
        // Example: setLifelineLength(10) stores 30.
        this.lifelineLength = Math.max(length, MIN_LIFELINE_LENGTH);
    }

    /** The shortest length that still reaches the activations on the lifeline. */
    public double getLifelineMinLength() {
        // Example: lifeline start at y 100 with activations ending at y 250 gives 150; with no
        // activations it gives the floor of 30.
        return getMinLifelineMaxY() - getLifelineLocY();
    }

    public Pnt2d getLifelineLocation() {
        return new Pnt2d(getLifelineLocX(), getLifelineLocY());
    }

    public double getLifelineLocX() {
        return getCenterX();
    }

    public double getLifelineLocY() {
        return getMaxY();
    }

    public double getLifelineMaxY() {
        return getLifelineLocY() + lifelineLength;
    }

    public List getActivations() {
        List result = new ArrayList();
        // Keeps client order and returns a new list each call, so callers may change it.
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IActivationPresentation) {
                result.add(c);
            }
        }
        return result;
    }

    public ITerminationPresentation getTermination() {
        // Only the first termination client counts.
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof ITerminationPresentation) {
                return (ITerminationPresentation) c;
            }
        }
        return null;
    }

    public boolean hasTermination() {
        return getTermination() != null;
    }

    public IActivationPresentation getCreateActivation() {
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            if (ap.isTargetApOfCreateMsg()) {
                return ap;
            }
        }
        return null;
    }

    public IActivationPresentation getDestroyActivation() {
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            // An activation counts as the destroy one if it receives a destroy message or has a
            // related termination; the first such one wins.
            if (ap.getDestroyIncomeMessage() != null || ap.getRelatedTp() != null) {
                return ap;
            }
        }
        return null;
    }

    public IActivationPresentation getLowestMinYActivation() {
        IActivationPresentation result = null;
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            // Lowest means largest y, as y grows downward; the strict comparison keeps the earlier
            // activation on a tie.
            if (result == null || ap.getMinY() > result.getMinY()) {
                result = ap;
            }
        }
        return result;
    }

    public IActivationPresentation getLowestMaxYNonDestroyActivation() {
        IActivationPresentation destroy = getDestroyActivation();
        IActivationPresentation result = null;
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            // Skips the destroy activation, so this is null when that is the only activation.
            if (ap != destroy && (result == null || ap.getMaxY() > result.getMaxY())) {
                result = ap;
            }
        }
        return result;
    }

    public double getMinLifelineMaxY() {
        // The minimum lifeline length below the lifeline's start is the floor, whatever the
        // activations are.
        double y = getLifelineLocY() + MIN_LIFELINE_LENGTH;
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            y = Math.max(y, ((IActivationPresentation) it.next()).getMaxY());
        }
        return y;
    }

    public List getChainCRpsOfRelatedActivator(List result) {
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            ((IActivationPresentation) it.next()).getChainCRpsOfRelatedActivator(result);
        }
        return result;
    }

    public void updateLifeline() {
        // Only lengthens the lifeline, never shortens it.
        double min = getMinLifelineMaxY() - getLifelineLocY();
        if (lifelineLength < min) {
            setLifelineLength(min);
        }
        // Runs after any length change so the termination follows the new end.
        updateTermination();
    }

    public void updateTermination() {
        ITerminationPresentation tp = getTermination();
        if (tp == null) {
            return;
        }
        // Centres the termination on the lifeline's end: x 200 with width 20 gives 190.
        Pnt2d loc = new Pnt2d(getLifelineLocX() - tp.getWidth() / 2.0, getLifelineMaxY() - tp.getHeight() / 2.0);
        // Sets the location only when it differs.
        if (!loc.equals(tp.getLocation())) {
            tp.setLocation(loc);
        }
    }

    public void movePresentationsOnClassifierRole() {

        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            double dx = getLifelineLocX() - ap.getCenterX();
            // Only activations with no activation to their left are aligned; the ones to their
            // right are shifted by the same dx.
            if (dx != 0.0 && ap.getAllLeftActivation().isEmpty()) {
                ap.move(new Vec2d(dx, 0.0));
                ap.moveRightActivationPs(new Vec2d(dx, 0.0));
            }
        }
        updateTermination();
    }

    public void moveAllClassifier() {
        movePresentationsOnClassifierRole();
    }

    public void moveNormalMsgBlowCreateAboveDestroy() {
        IActivationPresentation destroy = getDestroyActivation();
        if (destroy == null) {
            return;
        }
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) it.next();
            // Moves an activation up until its bottom meets the destroy activation's top: maxY 320
            // against minY 300 moves it by -20.
            if (ap != destroy && ap.getMaxY() > destroy.getMinY()) {
                ap.move(new Vec2d(0.0, destroy.getMinY() - ap.getMaxY()));
            }
        }
    }

    public void adjustToOneLine() {
        setAutoResize(true);
        setHeight(getDefaultHeight());
    }

    public void alignToTop() {
        IActivationPresentation create = getCreateActivation();
        if (create == null) {
            return;
        }
        // Places the shape right above the create activation: activation top 150 and height 40
        // give a top of 110.
        double y = create.getMinY() - getHeight();
        if (y != getMinY()) {
            move(new Vec2d(0.0, y - getMinY()));
        }
    }

    /** Width of the name label. */
    public double getLabelWidth() {
        return getStringWidth(getFont(), getLabel());
    }

    /** Whether the custom icon of this presentation still names an icon. */
    public boolean isValidCustomIcon() {
        // A null or empty icon id counts as no icon.
        return getIconID() != null && getIconID().length() > 0;
    }

    @Override
    public Rectangle2d getBoundsRect() {
        Rectangle2d r = super.getBoundsRect();
        // Widens the bounds so they reach down to the lifeline's end.
        r.add(new Pnt2d(getLifelineLocX(), getLifelineMaxY()));
        return r;
    }

    @Override
    public void move(Vec2d vec) {
        super.move(vec);
        // Activations take only the x part of the move; a vertical move leaves them where they are
        // while the lifeline's start moves.
        for (Iterator it = getActivations().iterator(); it.hasNext();) {
            ((IActivationPresentation) it.next()).move(new Vec2d(vec.x, 0.0));
        }
        // The lifeline's end moves with the shape, so the termination is placed again.
        updateTermination();
    }
}
