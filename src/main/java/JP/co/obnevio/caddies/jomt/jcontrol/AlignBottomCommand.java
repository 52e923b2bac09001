/*
 * Aligns the bottom edges within each group to the lowest bottom edge among them, moving each
 * presentation only vertically through the base class moveBy. It turns off the horizontal swimlane
 * clamp, and it groups by the swimlanes that PartitionUtil returns for the true flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * 下端揃えクラス.
 */
public class AlignBottomCommand extends AlignCommand {

    /**
     * 最も下部にある presentation に合わせて Y 座標をそろえる.
     */
    @Override
    protected void alignAll(List presentations) {
        double maxBottom = getMaxBottom(presentations);
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            IJomtPresentation p = (IJomtPresentation) it.next();
            Rectangle2d bounds = p.getBoundsRect();
            // The shift is the target bottom minus the current bottom: for example, maxBottom 300
            // with y 200 and height 50 moves the shape down by 50.
            moveBy(p, new Vec2d(0, maxBottom - bounds.height - bounds.y));
            onPresentationPrepared(p);
        }
    }

    public double getMaxBottom(List presentations) {
        // The starting value is negative infinity, so any real bottom replaces it; an empty list
        // returns negative infinity.
        double localMin = Double.NEGATIVE_INFINITY;
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            IJomtPresentation p = (IJomtPresentation) it.next();
            Rectangle2d bounds = p.getBoundsRect();
            double bottom = bounds.y + bounds.height;
            if(bottom > localMin) localMin = bottom;
        }
        return localMin;
    }

    @Override
    protected boolean shouldAlignSwimlane(List presentations) {
        // This is always false, so clampToSwimlaneX is never run here; vertical clamping still
        // depends on shouldAlignYSwimlane.
        return false;
    }

    @Override
    protected List getSwimlanes(UActivityDiagram diagram) {
        return PartitionUtil.getSwimlanes(diagram, true);
    }

}
