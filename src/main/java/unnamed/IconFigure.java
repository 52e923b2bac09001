package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Figure drawing an icon, such as the hyperlink mark of an element, scaled to its bounds. Its
 * size is the icon's size until set otherwise.
 */
public class IconFigure extends BaseFigure {

    private DiagramIcon icon;

    private double width;

    private double height;

    public IconFigure(DiagramIcon icon) {
        this.icon = icon;
        if (icon != null) {
            width = icon.getWidth();
            height = icon.getHeight();
        }
    }

    public DiagramIcon getIcon() {
        return icon;
    }

    /** Draws another icon in the same bounds (a drop-down button showing the mode chosen last). */
    public void setIcon(DiagramIcon icon) {
        this.icon = icon;
    }

    public void setLocation(double x, double y) {
        setPosition(x, y);
    }

    public void setWidth(double width) {
        this.width = width;
        boundsDirty = true;
    }

    public void setHeight(double height) {
        this.height = height;
        boundsDirty = true;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public int getShapeCount() {
        return 1;
    }

    /** The bounds, used for hit testing; the icon itself is drawn as an image. */
    @Override
    public Shape getShape(int index) {
        return new Rectangle2D.Double(getOriginX(), getOriginY(), width, height);
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        if (rect.isEmpty()) {
            return true;
        }
        return rect.intersects(new Rectangle2d(getOriginX(), getOriginY(), width, height));
    }

    @Override
    public boolean contains(double x, double y) {
        return x >= getOriginX() && x <= getOriginX() + width && y >= getOriginY()
                && y <= getOriginY() + height;
    }

    @Override
    public void draw(DrawingContext context) {
        drawn = false;
        if (!visible || !drawable || icon == null) {
            return;
        }
        Graphics2D g = context.getRenderer().getGraphics2D();
        Image image = icon.getImage();
        if (image != null) {
            g.drawImage(image, (int) Math.round(getOriginX()), (int) Math.round(getOriginY()),
                    (int) Math.round(width), (int) Math.round(height), null);
        } else {
            Icon swingIcon = icon.getIcon();
            if (swingIcon != null) {
                swingIcon.paintIcon(null, g, (int) Math.round(getOriginX()),
                        (int) Math.round(getOriginY()));
            }
        }
        drawn = true;
    }
}
