/*
 * Draws a package with a tab above its body and holds two display options: whether the name sits
 * within the body, and an int path visibility. Each setter calls modify() before assigning. The
 * resize rectangle and default height both make room for the tab.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
/**
 * Presentation of a package on a diagram.
 */
public class PackagePresentation extends LabelPresentation implements IPackagePresentation, ContainerPresentation {

    private static final long serialVersionUID = 1L;

    protected boolean withinBodyName = false;

    public boolean isWithinBodyName() {
        return withinBodyName;
    }

    public void setWithinBodyName(boolean withinBodyName) {
        modify();
        this.withinBodyName = withinBodyName;
    }

    protected int pathVisibility = 0;

    public int getPathVisibility() {
        return pathVisibility;
    }

    public void setPathVisibility(int pathVisibility) {
        modify();
        this.pathVisibility = pathVisibility;
    }

    /** Height of the tab of a package. */
    public static final double TAB_HEIGHT = 15.0;

    @Override
    public Rectangle2d getResizeRect() {
        Rectangle2d r = super.getResizeRect();
        Rectangle2d inner = getInternalBodyBlockRect();
        // Only a non-empty internal body block widens the rectangle. Left and right edges keep
        // H_MARGIN around it, the bottom edge keeps V_MARGIN, and the top edge also leaves
        // TAB_HEIGHT, so the block stays under the tab.
        if (inner.width > 0.0 || inner.height > 0.0) {
            double x = Math.min(r.x, inner.x - H_MARGIN);
            double y = Math.min(r.y, inner.y - TAB_HEIGHT - V_MARGIN);
            double maxX = Math.max(r.getMaxX(), inner.getMaxX() + H_MARGIN);
            double maxY = Math.max(r.getMaxY(), inner.getMaxY() + V_MARGIN);
            r.setRect(x, y, maxX - x, maxY - y);
        }
        return r;
    }

    @Override
    public double getDefaultHeight() {
        // For example, a base default of 20 gives 20 + 15 = 35, which is raised to the 40 minimum.
        return Math.max(super.getDefaultHeight() + TAB_HEIGHT, getMinHeight());
    }

    @Override
    public double getMinWidth() {
        return 40.0;
    }

    @Override
    public double getMinHeight() {
        return 40.0;
    }
}
