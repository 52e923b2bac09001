package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.Iterator;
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

    protected boolean allActionVisibility = true;

    public boolean getAllActionVisibility() {
        return allActionVisibility;
    }

    public void setAllActionVisibility(boolean allActionVisibility) {
        modify();
        this.allActionVisibility = allActionVisibility;
    }

    protected double[] horizontalRegionOffsets = new double[0];

    protected double[] verticalRegionOffsets = new double[0];

    public UCompositeState getCompositeState() {
        return getModel() instanceof UCompositeState ? (UCompositeState) getModel() : null;
    }

    public double[] getHorizontalRegionOffsets() {
        return (double[]) horizontalRegionOffsets.clone();
    }

    public void setHorizontalRegionOffsets(double[] offsets) {
        modify();
        this.horizontalRegionOffsets = offsets == null ? new double[0] : (double[]) offsets.clone();
    }

    public double[] getVerticalRegionOffsets() {
        return (double[]) verticalRegionOffsets.clone();
    }

    public void setVerticalRegionOffsets(double[] offsets) {
        modify();
        this.verticalRegionOffsets = offsets == null ? new double[0] : (double[]) offsets.clone();
    }

    public int getHorizontalRegionSize() {
        return horizontalRegionOffsets.length + 1;
    }

    public int getVerticalRegionSize() {
        return verticalRegionOffsets.length + 1;
    }

    public Pnt2d getDefaultLocation() {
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
        Rectangle2d result = r.width > 0.0 || r.height > 0.0 ? r : null;
        if (getCompositeState() != null) {
            result = addSubstates(getCompositeState(), result);
        }
        return result == null ? new Rectangle2d() : result;
    }

    /** Adds the substates' presentations on this diagram (those of regions without one, too). */
    private Rectangle2d addSubstates(UCompositeState state, Rectangle2d result) {
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            UStateVertex vertex = (UStateVertex) it.next();
            boolean shown = false;
            for (Iterator p = vertex.getPresentations().iterator(); p.hasNext();) {
                Object o = p.next();
                if (o instanceof IRectPresentation && ((IRectPresentation) o).getDiagram() == getDiagram()) {
                    Rectangle2d b = ((IRectPresentation) o).getBoundsRect();
                    if (result == null) {
                        result = new Rectangle2d(b);
                    } else {
                        result.add(b);
                    }
                    shown = true;
                }
            }
            if (!shown && vertex instanceof UCompositeState) {
                result = addSubstates((UCompositeState) vertex, result);
            }
        }
        return result;
    }

    @Override
    public Rectangle2d getResizeRect() {
        Rectangle2d r = super.getResizeRect();
        Rectangle2d inner = getInternalBodyBlockRect();
        if (inner.width > 0.0 || inner.height > 0.0) {
            double maxX = Math.max(r.getMaxX(), inner.getMaxX() + H_MARGIN * 2);
            double maxY = Math.max(r.getMaxY(), inner.getMaxY() + V_MARGIN * 2);
            r.setRect(r.x, r.y, maxX - r.x, maxY - r.y);
        }
        return r;
    }
}
