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
        double[] newOffsets = new double[offsets.length + 1];
        System.arraycopy(offsets, 0, newOffsets, 0, offsets.length);
        if (offsets.length == 0) {
            newOffsets[0] = size / 2.0;
        } else {
            newOffsets[offsets.length] = size;
            cp.setHeight(size + size / (offsets.length + 1));
        }
        cp.setHorizontalRegionOffsets(newOffsets);
    }
}
