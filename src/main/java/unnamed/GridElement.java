package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * The grid of a diagram: lines at the intervals of its grid settings over the bounds of the
 * diagram. It is drawn only while the grid is shown and is never hit.
 */
public class GridElement extends ElementView {

    private static final Color DEFAULT_COLOR = new Color(224, 224, 224);

    private final GridSettings gridSettings = new GridSettings();

    private Rectangle2d bounds = new Rectangle2d();

    public GridElement() {
        super();
        setHittable(false);
        setSelectable(false);
    }

    /**
     * Sets the area the grid covers (the bounds of the diagram), in model coordinates.
     */
    public void setBounds(Rectangle2d rect) {
        if (rect == null) {
            bounds = new Rectangle2d();
        } else {
            bounds = new Rectangle2d(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    public Rectangle2d getBounds() {
        return bounds;
    }

    /**
     * @return the intervals and the colour of the grid
     */
    public GridSettings getGridSettings() {
        return gridSettings;
    }

    /**
     * Removes the grid from its owner and forgets its area.
     */
    public void dispose() {
        ElementView parent = getParentElement();
        if (parent != null) {
            parent.removeChild(this);
        }
        bounds = new Rectangle2d();
    }

    @Override
    public void draw(DrawingContext context) {
        drawn = false;
        // The grid covers the diagram and, in an editor, the whole area the canvas shows (the
        // context's view area, see DiagramPanel.refreshLayers), not only the diagram's extent.
        Rectangle2d area = bounds;
        Rectangle2d viewArea = context.getViewArea();
        if (viewArea != null && !viewArea.isEmpty()) {
            area = bounds.isEmpty() ? new Rectangle2d(viewArea) : bounds.createUnion(viewArea);
        }
        if (!visible || area.isEmpty()) {
            return;
        }
        double dx = Math.max(1.0, gridSettings.getIntervalX());
        double dy = Math.max(1.0, gridSettings.getIntervalY());
        ColorValue color = gridSettings.getColor();
        Graphics2D g = context.getRenderer().getGraphics2D();
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setColor(color != null && color.getColor() != null ? color.getColor() : DEFAULT_COLOR);
        g.setStroke(new BasicStroke(0.0f));
        double minX = Math.floor(area.getX() / dx) * dx;
        double minY = Math.floor(area.getY() / dy) * dy;
        double maxX = area.getX() + area.getWidth();
        double maxY = area.getY() + area.getHeight();
        for (double x = minX; x <= maxX; x += dx) {
            g.draw(new Line2D.Double(x, area.getY(), x, maxY));
        }
        for (double y = minY; y <= maxY; y += dy) {
            g.draw(new Line2D.Double(area.getX(), y, maxX, y));
        }
        g.setColor(oldColor);
        g.setStroke(oldStroke);
        drawn = true;
    }
}
