/*
 * Draws flow-direction arrows and stereotype labels on a port figure. createFigures adds a pair of
 * ArrowLine figures once, and each refreshPresentation recomputes them. The port model's direction
 * becomes a FlowDirection, with in and out swapped for conjugated ports. The side of the owning
 * rectangle picks the arrow's orientation, and getArrowPoints turns that into polyline points
 * inside the port's own bounds. Stereotype labels are bound to, and sized from, the port's
 * per-index label presentations, and a static array shared by every instance is returned as the
 * saved state.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.PortViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.util.SysMLUtil.FLOW_DIRECTION;

import java.util.List;

import unnamed.ModeAction;
import unnamed.ButtonBase;
import unnamed.ArrowLine;
import unnamed.IconAdapter;

public class PortFlowView extends PortViewElement {

    /**
     * Index 0 holds the single arrow used for in or out, and both are used for inout. The array is
     * null until createArrows runs.
     */
    private ArrowLine[] arrows;

    /**
     * Static, so one array is shared by every PortFlowView. It is null until setSharedData is
     * called.
     */
    private static Object[] sharedData;

    public PortFlowView(IPortPresentation model) {
        super(model);
    }

    @Override
    public void createFigures() {
        super.createFigures();
        // Arrows are created here, and updateArrows and updateArrowDepth use the array without a
        // null check, so they depend on this having run first.
        createArrows();
        createStereotypeLabels();
    }

    protected void createArrows() {
        // The guard keeps repeated calls from adding a second pair of figures.
        if (arrows == null) {
            arrows = new ArrowLine[2];
            for (int i = 0; i < arrows.length; i++) {
                arrows[i] = new ArrowLine();
                addFigure(arrows[i]);
            }
        }
    }

    @Override
    public void refreshPresentation() {
        super.refreshPresentation();
        // Arrows and labels are recomputed on every refresh from the presentation's current state.
        updateArrows();
        updateStereotypeLabelsAndBounds();
    }

    protected void updateArrows() {
        IPortPresentation port = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();
        // A hidden port, or one with no flow direction, hides both arrows; otherwise the direction
        // picks which update runs.
        if (!port.getVisibility() || !hasFlowDirection()) {
            for (ArrowLine arrow : arrows) {
                arrow.setVisible(false);
            }
        } else {
            // getFlowDirection is evaluated again here, and it yields the same non-null value just
            // checked by hasFlowDirection.
            switch (getFlowDirection()) {
            case in:
                updateInArrow();
                break;
            case out:
                updateOutArrow();
                break;
            case inout:
                updateInOutArrow();
            default:
                break;
            }

        }
    }

    /**
     * An in-flow arrow points into the owning rectangle: a port on the top side gets a downward
     * arrow, one on the left side gets a rightward arrow, and so on. Only arrows[0] is shown.
     */
    protected void updateInArrow() {
        IPortPresentation port = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();
        PortSide side = getPortSide(port);
        // When no side can be resolved, both arrows are hidden.
        if (side == null) {
            arrows[0].setVisible(false);
            arrows[1].setVisible(false);
        } else {
            Pnt2d[] points = null;
            switch (side) {
            case top:
                points = getArrowPoints(ArrowDirection.down);
                break;
            case bottom:
                points = getArrowPoints(ArrowDirection.up);
                break;
            case left:
                points = getArrowPoints(ArrowDirection.right);
                break;
            case right:
                points = getArrowPoints(ArrowDirection.left);
            default:
                break;
            }
            arrows[0].setPoints(points);
            arrows[0].setVisible(true);
            arrows[1].setVisible(false);
        }
    }

    /**
     * Mirrors updateInArrow: the arrow points away from the rectangle, for example up for a port
     * on the top side.
     */
    protected void updateOutArrow() {
        IPortPresentation port = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();
        PortSide side = getPortSide(port);
        if (side == null) {
            arrows[0].setVisible(false);
            arrows[1].setVisible(false);
        } else {
            Pnt2d[] points = null;
            switch (side) {
            case top:
                points = getArrowPoints(ArrowDirection.up);
                break;
            case bottom:
                points = getArrowPoints(ArrowDirection.down);
                break;
            case left:
                points = getArrowPoints(ArrowDirection.left);
                break;
            case right:
                points = getArrowPoints(ArrowDirection.right);
            default:
                break;
            }
            arrows[0].setPoints(points);
            arrows[0].setVisible(true);
            arrows[1].setVisible(false);
        }
    }

    /**
     * In-out draws two opposed arrowheads without shafts: up and down for the top or bottom side,
     * left and right for the left or right side.
     */
    protected void updateInOutArrow() {
        IPortPresentation port = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();
        PortSide side = getPortSide(port);
        if (side == null) {
            arrows[0].setVisible(false);
            arrows[1].setVisible(false);
        } else {
            Pnt2d[] points = null;
            switch (side) {
            case top:
            case bottom:
                points = getArrowPoints(ArrowDirection.up, true);
                arrows[0].setPoints(points);
                points = getArrowPoints(ArrowDirection.down, true);
                arrows[1].setPoints(points);
                break;
            case left:
            case right:
                points = getArrowPoints(ArrowDirection.left, true);
                arrows[0].setPoints(points);
                points = getArrowPoints(ArrowDirection.right, true);
                arrows[1].setPoints(points);
                break;
            }
            // Both arrows are shown, each holding only the three arrowhead points.
            arrows[0].setVisible(true);
            arrows[1].setVisible(true);
        }
    }

    @Override
    public void updateColors() {
        super.updateColors();
        resetArrowDepth();
    }

    /**
     * Sets fill style 2 on every arrow once the base colors are applied. The null check lets this
     * run before createArrows.
     */
    protected void resetArrowDepth() {
        if (arrows != null) {
            for (int i = 0; i < arrows.length; i++) {
                arrows[i].setFillStyle(2);
            }
        }
    }

    @Override
    public void updateDepths() {
        super.updateDepths();
        updateArrowDepth();
    }

    protected void updateArrowDepth() {
        // Each arrow's layer is the view's depth minus 2; for example, a depth of 10 puts the
        // arrows on layer 8.
        int depth = getDepth();
        for (ArrowLine arrow : arrows) {
            arrow.setLayer(depth - 2);
        }
    }

    protected boolean hasFlowDirection() {
        return getFlowDirection() != null;
    }

    // A conjugated port swaps in and out.
    protected FlowDirection getFlowDirection() {
        IPortPresentation portPresentation = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();
        UPort port = (UPort) portPresentation.getModel();
        // A null direction means the port has no flow direction, which leads updateArrows to hide
        // the arrows.
        FLOW_DIRECTION fd = SysMLUtil.getDirection(port);
        if (fd == null) {
            return null;
        }
        if (fd.equals(FLOW_DIRECTION.in)) {
            if (port.isConjugated()) {
                return FlowDirection.out;
            } else {
                return FlowDirection.in;
            }
        } else if (fd.equals(FLOW_DIRECTION.out)) {
            if (port.isConjugated()) {
                return FlowDirection.in;
            } else {
                return FlowDirection.out;
            }
        } else if (fd.equals(FLOW_DIRECTION.inout)) {
            return FlowDirection.inout;
        }
        // Any direction other than in, out or inout also yields null.
        return null;
    }

    /**
     * Inset from the port's edges, in the port's coordinate units, used for the arrow's tip, barbs
     * and tail.
     */
    private static final double SIZE = 3.0d;

    protected Pnt2d[] getArrowPoints(ArrowDirection dir) {
        return getArrowPoints(dir, false);
    }

    /**
     * Builds the points inside the port's bounding box. The tip (center) sits SIZE in from the
     * edge it points to. The barbs (left and right) sit one unit past the middle toward the tail,
     * and the tail sits SIZE in from the opposite edge. For example, for a port at (10,20) that is
     * 12 by 12 with direction left, the tip is (13,26), the barbs are (15,23) and (15,29), and the
     * tail is (19,26).
     */
    protected Pnt2d[] getArrowPoints(ArrowDirection dir, boolean withoutLine) {
        IPortPresentation port = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();
        Pnt2d start = port.getLocation();
        double portWidth = port.getWidth();
        double portHeight = port.getHeight();
        Pnt2d left, right, center, tail;
        left = new Pnt2d();
        right = new Pnt2d();
        center = new Pnt2d();
        tail = new Pnt2d();
        switch (dir) {
        case left:
            center.y = start.y + portHeight / 2.0d;
            center.x = start.x + SIZE;
            tail.y = start.y + portHeight / 2.0d;
            tail.x = start.x + portWidth - SIZE;
            left.y = start.y + SIZE;
            left.x = start.x + portWidth / 2.0d - 1.0d;
            right.y = start.y + portHeight - SIZE;
            right.x = start.x + portWidth / 2.0d - 1.0d;
            break;
        case right:
            center.y = start.y + portHeight / 2.0d;
            center.x = start.x + portWidth - SIZE;
            tail.y = start.y + portHeight / 2.0d;
            tail.x = start.x + SIZE;
            left.y = start.y + SIZE;
            left.x = start.x + portWidth / 2.0d + 1.0d;
            right.y = start.y + portHeight - SIZE;
            right.x = start.x + portWidth / 2.0d + 1.0d;
            break;
        case up:
            center.y = start.y + SIZE;
            center.x = start.x + portWidth / 2.0d;
            tail.y = start.y + portHeight - SIZE;
            tail.x = start.x + portWidth / 2.0d;
            left.y = start.y + portHeight / 2.0d - 1.0d;
            left.x = start.x + SIZE;
            right.y = start.y + portHeight / 2.0d - 1.0d;
            right.x = start.x + portWidth - SIZE;
            break;
        case down:
            center.y = start.y + portHeight - SIZE;
            center.x = start.x + portWidth / 2.0d;
            tail.y = start.y + SIZE;
            tail.x = start.x + portWidth / 2.0d;
            left.y = start.y + portHeight / 2.0d + 1.0d;
            left.x = start.x + SIZE;
            right.y = start.y + portHeight / 2.0d + 1.0d;
            right.x = start.x + portWidth - SIZE;
            break;
        }

        Pnt2d[] points = null;
        // The full list traces barb, tip, barb, back to the tip, then the shaft out to the tail;
        // withoutLine keeps only the three-point arrowhead.
        if (!withoutLine) {
            points = new Pnt2d[] { left, center, right, center, tail };
        } else {
            points = new Pnt2d[] { left, center, right };
        }
        return points;
    }

    // Finds the side of the owning rectangle on which the port sits.
    protected PortSide getPortSide(IPortPresentation port) {
        // A port with no server has no side.
        if (!port.hasServer()) {
            return null;
        }
        List servers = port.getServers();
        // Only the first server is used. A server that is not a RectPresentation gives null, and
        // one that is also a port presentation is resolved by recursing on that port.
        if (!(servers.get(0) instanceof RectPresentation)) {
            return null;
        } else if (servers.get(0) instanceof IPortPresentation) {
            return getPortSide((IPortPresentation) servers.get(0));
        }
        RectPresentation rect = (RectPresentation) servers.get(0);
        Pnt2d start = port.getLocation();
        double width = port.getWidth();
        double height = port.getHeight();
        Pnt2d rectLocation = rect.getLocation();
        rect.getWidth();

        double rectHeight = rect.getHeight();

        PortSide side = null;
        // The port's location is compared with the rectangle's left and top edges, each moved out
        // by half the port's size. For example, with the rectangle at (100,100) and height 50, a
        // 10 by 10 port at x 95 gives left, one at (140,95) gives top, one at (150,120) gives
        // right, and one at (130,145) gives bottom.
        if (start.x > rectLocation.x - width / 2.0d) {
            if (start.y > rectLocation.y - height / 2.0d) {
                if (start.y < rectLocation.y + rectHeight - width / 2.0d) {
                    side = PortSide.right;
                } else {
                    side = PortSide.bottom;
                }
            } else {
                side = PortSide.top;
            }
        } else {
            side = PortSide.left;
        }

        return side;
    }

    @Override
    protected void bindStereotypeLabels(UModelElement model, IUPresentation prsntn) {
        IPortPresentation port = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();
        // Label i is paired with the i-th visible stereotype and the port's i-th stereotype label
        // presentation, so stereotypeLabels must not outnumber the visible stereotypes or get(i)
        // throws.
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            UStereotype stereotype = (UStereotype) port.getVisibleStereotypes().get(i);

            PresentationElement pe1 = (PresentationElement) stereotypeLabels.get(i);
            ILabelPresentation lp = ((PortPresentation) port).getStereotypePresentation(i);
            PresentationHolder ph = (PresentationHolder) pe1.getHolder();
            // A new holder is set only when the current one is missing or refers to a different
            // presentation or stereotype.
            if (null == ph || ph.getPresentation() != lp || ph.getElement() != stereotype) {
                pe1.setHolder(new PresentationHolder(stereotype, lp));
            }
        }
    }

    @Override
    protected void updateStereotypeLabelsAndBounds() {
        IPortPresentation pp = (IPortPresentation) ((PresentationHolder) getHolder()).getPresentation();

        List stereotypes = pp.getVisibleStereotypes();
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
            UStereotype stereotype = (UStereotype) stereotypes.get(i);

            // A label is shown only when the port shows stereotypes, isStereotypeShown accepts the
            // stereotype, and its label presentation exists and is visible. Font and bounds are
            // then copied from that presentation.
            if (pp.isShowStereotype() && isStereotypeShown(stereotype)) {
                ILabelPresentation otherLabel = pp.getStereotypePresentation(i);
                if (otherLabel == null || !otherLabel.getVisibility()) {
                    label.setVisible(false);
                    label.setEnabled(false);
                    label.setEditable(stereotype.isEditable());
                } else {
                    label.setVisible(true);
                    label.setEnabled(true);
                    label.setEditable(stereotype.isEditable());
                    label.setText("<<" + stereotype.getNameString() + ">>");
                    label.setFullText(stereotype.getNameString());
                    label.setFont(otherLabel.getFont());
                    label.setBounds(otherLabel.getRect());
                }
            } else {
                label.setVisible(false);
                label.setEditable(stereotype.isEditable());

                // A filtered-out stereotype gets zero bounds, whereas the hidden branch above
                // leaves the old bounds in place.
                label.setBounds(0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    @Override
    protected void updateStereotypeLabels(UModelElement model) {
        PresentationHolder holder = (PresentationHolder) getHolder();
        // Runs only for a non-null model when the holder's presentation is a label presentation.
        // Each label's visibility then follows the stereotype visibility of
        // getStereotypePresentation().
        if (model != null && holder.getPresentation() instanceof ILabelPresentation) {
            IUPresentation pp = holder.getPresentation();
            List stereotypes = pp.getVisibleStereotypes();
            for (int i = 0; i < stereotypeLabels.size(); i++) {
                UStereotype stereotype = (UStereotype) stereotypes.get(i);
                if (isStereotypeShown(stereotype)) {
                    PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
                    if (getStereotypePresentation().getStereotypeVisibility()) {
                        label.setVisible(true);
                        label.setEnabled(true);
                        label.setActive(true);
                        label.setEditable(stereotype.isEditable());
                        label.setText("<<" + stereotype.getNameString() + ">>");
                        label.setFullText(stereotype.getNameString());
                        label.setFont(getStereotypePresentation().getFont());

                        // The per-index label presentation's font replaces the one set just above,
                        // and its rect gives the bounds.
                        ILabelPresentation lp = ((PortPresentation) pp).getStereotypePresentation(i);
                        label.setFont(lp.getFont());
                        label.setBounds(lp.getRect());
                    } else {
                        label.setVisible(false);
                        label.setEnabled(false);
                        label.setActive(false);
                        label.setSelected(false);
                        label.setEditable(stereotype.isEditable());
                    }
                } else {
                    PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
                    label.setVisible(false);
                    label.setEnabled(false);
                    label.setActive(false);
                    label.setSelected(false);
                    label.setEditable(stereotype.isEditable());
                }
            }
        }
    }

    @Override
    protected int getStereotypeLabelFlags() {
        // The combined value is 0x40000044.
        int flags = 0;
        flags |= 0x40;
        flags |= 0x40000000;
        flags |= 4;
        return flags;
    }

    @Override
    protected void updateActions() {
        // Base actions are updated only on diagrams that SysMLUtil reports as internal block
        // diagrams; elsewhere this does nothing.
        if (SysMLUtil.isInternalBlockDiagram(((PresentationHolder) getHolder()).getPresentation().getDiagram())) {
            super.updateActions();
        }
    }

    protected boolean isStereotypeShown(UStereotype stereotype) {
        // A stereotype is hidden only when it is named Unspecified (in any case) and is not
        // editable, so an editable Unspecified stereotype is still shown.
        return !(stereotype.getNameString().equalsIgnoreCase("Unspecified")) || stereotype.isEditable();
    }

    @Override
    protected ButtonBase createAction(IconAdapter iconAdapter, String tooltip) {
        // Mode 1 and the drop-down key are fixed; only the icon and tooltip come from the caller.
        ModeAction action = new ModeAction(iconAdapter, tooltip,
                1, "diagramview.button.part.drop_down_relation");
        return action;
    }

    @Override
    protected Object[] getSavedState() {
        // Every instance returns the same static array, which is null until setSharedData has run.
        return sharedData;
    }

    /**
     * Replaces the array for all instances at once.
     */
    public static void setSharedData(Object[] sharedData) {
        PortFlowView.sharedData = sharedData;
    }

}
