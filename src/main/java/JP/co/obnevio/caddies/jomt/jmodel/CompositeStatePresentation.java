/*
 * Presents a composite state whose model is a UCompositeState, keeping its action visibility and
 * the divider offsets of its regions. getSubstatePresentations walks the model's subvertices,
 * looking through those not drawn on this diagram, to collect the rectangle presentations of its
 * substates on the same diagram. move carries those presentations along, getInternalBodyBlockRect
 * takes in their bounds, and getResizeRect grows to hold that block plus margins. Setters call
 * modify() before changing a field.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
/**
 * Presentation of a composite state on a diagram.
 */
public class CompositeStatePresentation extends StateVertexPresentation implements ICompositeStatePresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Smallest size of a composite state: the 50x50 new composite states are given by
     * CreateCompositeStateMode (height), StateMachineDiagramEditorImpl and AdvancedConvertToUMLCommand
     * before CreateCompositeStateCommand fits them (auto resize) to their default size.
     */
    public static final double MIN_SIZE_STATE = 50.0;

    @Override
    public double getMinWidth() {
        return MIN_SIZE_STATE;
    }

    @Override
    public double getMinHeight() {
        return MIN_SIZE_STATE;
    }

    /**
     * Shown or hidden state of all actions at once; true unless set otherwise.
     */
    protected boolean allActionVisibility = true;

    public boolean getAllActionVisibility() {
        return allActionVisibility;
    }

    public void setAllActionVisibility(boolean allActionVisibility) {
        modify();
        this.allActionVisibility = allActionVisibility;
    }

    /**
     * Divider positions of the stacked regions; n offsets make n + 1 regions, and an empty array
     * means one region.
     */
    protected double[] horizontalRegionOffsets = new double[0];

    protected double[] verticalRegionOffsets = new double[0];

    public UCompositeState getCompositeState() {
        return getModel() instanceof UCompositeState ? (UCompositeState) getModel() : null;
    }

    public double[] getHorizontalRegionOffsets() {
        // The array is cloned both when read and when set, so callers never share the stored one;
        // a null argument stores an empty array.
        return horizontalRegionOffsets.clone();
    }

    public void setHorizontalRegionOffsets(double[] offsets) {
        modify();
        this.horizontalRegionOffsets = offsets == null ? new double[0] : offsets.clone();
    }

    public double[] getVerticalRegionOffsets() {
        return verticalRegionOffsets.clone();
    }

    public void setVerticalRegionOffsets(double[] offsets) {
        modify();
        this.verticalRegionOffsets = offsets == null ? new double[0] : offsets.clone();
    }

    public int getHorizontalRegionSize() {
        // Offsets {60, 120} give 3 regions.
        return horizontalRegionOffsets.length + 1;
    }

    public int getVerticalRegionSize() {
        return verticalRegionOffsets.length + 1;
    }

    public Pnt2d getDefaultLocation() {
        // The point inside the frame below its label band, two margins in from the left and two
        // below the label.
        return new Pnt2d(getMinX() + H_MARGIN * 2, getMinY() + getLabelHeight() + V_MARGIN * 2);
    }

    public double getResizeWidth() {
        return getResizeRect().width;
    }

    public double getResizeHeight() {
        return getResizeRect().height;
    }

    /** The bounds of its sub elements and of the presentations on this diagram of its substates. */
    @Override
    public Rectangle2d getInternalBodyBlockRect() {
        Rectangle2d r = super.getInternalBodyBlockRect();
        // A zero-size block from the superclass counts as empty, so it does not pull the union
        // toward its position.
        Rectangle2d result = r.width > 0.0 || r.height > 0.0 ? r : null;
        for (Iterator it = getSubstatePresentations().iterator(); it.hasNext();) {
            Rectangle2d b = ((IRectPresentation) it.next()).getBoundsRect();
            if (result == null) {
                // The first bounds are copied so that adding later ones does not change the
                // rectangle returned by the substate.
                result = new Rectangle2d(b);
            } else {
                result.add(b);
            }
        }
        return result == null ? new Rectangle2d() : result;
    }

    /**
     * Moves the composite state with its substates on this diagram (MoveStateCommand moves the
     * outermost selected states only, so that a substate is not moved twice).
     */
    @Override
    public void move(Vec2d vec) {
        // Each listed substate is moved by the same vector; substates of a shown substate are not
        // in the list, so they follow only through that substate's own move.
        super.move(vec);
        for (Iterator it = getSubstatePresentations().iterator(); it.hasNext();) {
            ((IRectPresentation) it.next()).move(vec);
        }
    }

    /** The presentations on this diagram of the substates (those of regions without one, too). */
    private List getSubstatePresentations() {
        List result = new ArrayList();
        if (getCompositeState() != null) {
            addSubstates(getCompositeState(), result);
        }
        return result;
    }

    private void addSubstates(UCompositeState state, List result) {
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            UStateVertex vertex = (UStateVertex) it.next();
            boolean shown = false;
            for (Iterator p = vertex.getPresentations().iterator(); p.hasNext();) {
                Object o = p.next();
                // Skips this presentation itself and presentations on other diagrams.
                if (o instanceof IRectPresentation && o != this
                        && ((IRectPresentation) o).getDiagram() == getDiagram()) {
                    result.add(o);
                    shown = true;
                }
            }
            // A composite vertex with no presentation here, such as a region, is looked through so
            // that its own substates count.
            if (!shown && vertex instanceof UCompositeState) {
                addSubstates((UCompositeState) vertex, result);
            }
        }
    }

    @Override
    public Rectangle2d getResizeRect() {
        Rectangle2d r = super.getResizeRect();
        Rectangle2d inner = getInternalBodyBlockRect();
        // The rectangle only grows, keeping its x and y: an inner block ending at x 160 makes the
        // right edge at least 160 plus two horizontal margins.
        if (inner.width > 0.0 || inner.height > 0.0) {
            double maxX = Math.max(r.getMaxX(), inner.getMaxX() + H_MARGIN * 2);
            double maxY = Math.max(r.getMaxY(), inner.getMaxY() + V_MARGIN * 2);
            r.setRect(r.x, r.y, maxX - r.x, maxY - r.y);
        }
        return r;
    }
}
