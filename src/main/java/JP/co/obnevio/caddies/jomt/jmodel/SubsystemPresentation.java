/*
 * Draws a subsystem as a package whose body is divided by an intersection point, and holds the
 * display options for its operations and parameters. Each option setter calls modify() before
 * storing its value. The intersection drives both dividing lines: the specification line runs
 * across the full width at its height, and the realization line runs from it down to the bottom
 * edge. When no point has been set, it is derived from the bounds and the head name block height,
 * which grows with the number of shown stereotypes.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a subsystem on a diagram.
 */
public class SubsystemPresentation extends PackagePresentation implements ISubsystemPresentation, OperationConstraintPresentation, OperationStereotypePresentation, ParameterPresentation, ReturnTypePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean operationConstraintVisibility = true;

    public boolean getOperationConstraintVisibility() {
        return operationConstraintVisibility;
    }

    public void setOperationConstraintVisibility(boolean operationConstraintVisibility) {
        modify();
        this.operationConstraintVisibility = operationConstraintVisibility;
    }

    protected boolean operationStereotypeVisibility = true;

    public boolean getOperationStereotypeVisibility() {
        return operationStereotypeVisibility;
    }

    public void setOperationStereotypeVisibility(boolean operationStereotypeVisibility) {
        modify();
        this.operationStereotypeVisibility = operationStereotypeVisibility;
    }

    protected boolean parameterVisibility = true;

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    public void setParameterVisibility(boolean parameterVisibility) {
        modify();
        this.parameterVisibility = parameterVisibility;
    }

    protected boolean parameterTypeVisibility = true;

    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    public void setParameterTypeVisibility(boolean parameterTypeVisibility) {
        modify();
        this.parameterTypeVisibility = parameterTypeVisibility;
    }

    /**
     * Unlike the other options here, parameter direction kinds start hidden.
     */
    protected boolean parameterDirectionKindVisibility = false;

    public boolean getParameterDirectionKindVisibility() {
        return parameterDirectionKindVisibility;
    }

    public void setParameterDirectionKindVisibility(boolean parameterDirectionKindVisibility) {
        modify();
        this.parameterDirectionKindVisibility = parameterDirectionKindVisibility;
    }

    protected boolean returnTypeVisibility = true;

    public boolean getReturnTypeVisibility() {
        return returnTypeVisibility;
    }

    public void setReturnTypeVisibility(boolean returnTypeVisibility) {
        modify();
        this.returnTypeVisibility = returnTypeVisibility;
    }

    protected boolean detailVisibility = true;

    public boolean getDetailVisibility() {
        return detailVisibility;
    }

    public void setDetailVisibility(boolean detailVisibility) {
        modify();
        this.detailVisibility = detailVisibility;
    }

    /**
     * Null means no point was set, so getIntersection recomputes it from the current bounds and it
     * follows moves and resizes.
     */
    protected Pnt2d intersection = null;

    public Pnt2d getIntersection() {
        if (intersection == null) {
            // Horizontal centre just below the head name block: for minX 10, width 100, minY 20
            // and head height 40, the point is (60, 60).
            return new Pnt2d(getMinX() + getWidth() / 2.0, getMinY() + getHeadNameBlockHeight());
        }
        // A fresh point is returned each time, so changing it leaves the stored one as it is.
        return new Pnt2d(intersection.x, intersection.y);
    }

    public void setIntersection(Pnt2d p) {
        modify();
        // The argument is copied, so later changes to p do not move the intersection.
        this.intersection = new Pnt2d(p.x, p.y);
    }

    public double getHeadNameBlockHeight() {
        // Tab, a vertical margin above and below, one label-height line per shown stereotype, then
        // the name line.
        return TAB_HEIGHT + V_MARGIN * 2 + getStereotypesHeight() + getLabelHeight();
    }

    public double getStereotypesHeight() {
        // Zero when stereotypes are hidden or there is no model; otherwise two stereotypes at
        // label height 12 give 24.
        return !getStereotypeVisibility() || getModel() == null ? 0.0 : getModel().getStereotypes().size() * getLabelHeight();
    }

    public double getRealBlockNameWidth() {
        // Label width in the current font plus a horizontal margin on each side.
        return getStringWidth(getFont(), getLabel()) + H_MARGIN * 2;
    }

    public double getOperationBlockWidth() {
        double w = 0.0;
        // Zero without a classifier model or when details are hidden.
        if (!(getModel() instanceof UClassifier) || !getDetailVisibility()) {
            return w;
        }
        for (Iterator it = ((UClassifier) getModel()).getBehavioralFeatures().iterator(); it.hasNext();) {
            UOperation op = (UOperation) it.next();
            // Each behavioural feature is cast to an operation and measured as "name()" plus side
            // margins; the widest wins, so names 40 and 55 wide with margin 5 give 65.
            w = Math.max(w, getStringWidth(getFont(), op.getNameString() + "()") + H_MARGIN * 2);
        }
        return w;
    }

    public Line2d getSpecificationBlockLine() {
        Pnt2d i = getIntersection();
        return new Line2d(getMinX(), i.y, getMaxX(), i.y);
    }

    public Line2d getRealizationBlockLine() {
        Pnt2d i = getIntersection();
        return new Line2d(i.x, i.y, i.x, getMaxY());
    }

    public void addElementsDueToLocation(IJomtPresentation element) {
        // Only the element's location point is tested, not its bounds; an element whose location
        // lies outside is left untouched.
        if (getRect().contains(element.getLocation())) {
            addSubElement(element);
            element.setContainer(this);
        }
    }
}
