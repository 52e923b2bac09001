package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

/**
 * Adds a region to a composite state, below the others (the regions are stacked). A composite state whose regions are
 * already divided the other way gets no region.
 */
public class AddHorizontalRegionCommand extends AddRegionCommand {

    @Override
    protected boolean shouldCreateRegion(ICompositeStatePresentation cp) {
        return cp.getVerticalRegionSize() <= 1;
    }

    /**
     * Adds a divider for the new region: a state without regions is divided in the middle;
     * otherwise the state grows by the mean height of its regions and the new region takes
     * the added part.
     */
    @Override
    protected void updatePresentation(ICompositeStatePresentation cp) {
        EntityStore.markModified(cp);
        double[] offsets = cp.getHorizontalRegionOffsets();
        double size = cp.getHeight();
        if (offsets.length > 0) {
            cp.setHeight(size + size / (offsets.length + 1));
        }
        cp.setHorizontalRegionOffsets(withNewOffset(offsets, size));
    }

    /**
     * The offsets with one more divider: in the middle of size when there are none, else at size
     * (the end of the old extent, where the added part begins).
     */
    static double[] withNewOffset(double[] offsets, double size) {
        double[] newOffsets = new double[offsets.length + 1];
        System.arraycopy(offsets, 0, newOffsets, 0, offsets.length);
        newOffsets[offsets.length] = offsets.length == 0 ? size / 2.0 : size;
        return newOffsets;
    }
}
