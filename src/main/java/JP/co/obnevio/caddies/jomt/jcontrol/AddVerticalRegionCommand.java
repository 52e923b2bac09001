package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

/**
 * Adds a region to a composite state, beside the others (the regions side by side). A composite state whose regions are
 * already divided the other way gets no region.
 */
public class AddVerticalRegionCommand extends AddRegionCommand {

    @Override
    protected boolean shouldCreateRegion(ICompositeStatePresentation cp) {
        return cp.getHorizontalRegionSize() <= 1;
    }

    /**
     * Adds a divider for the new region: a state without regions is divided in the middle;
     * otherwise the state grows by the mean width of its regions and the new region takes
     * the added part.
     */
    @Override
    protected void updatePresentation(ICompositeStatePresentation cp) {
        EntityStore.markModified(cp);
        double[] offsets = cp.getVerticalRegionOffsets();
        double size = cp.getWidth();
        if (offsets.length > 0) {
            cp.setWidth(size + size / (offsets.length + 1));
        }
        cp.setVerticalRegionOffsets(AddHorizontalRegionCommand.withNewOffset(offsets, size));
    }
}
