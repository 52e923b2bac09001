package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Draws an icon or image at the origin of a drawing context, such as a table view rendered to an
 * image for export.
 */
public class ElementRenderer {

    private final DiagramIcon icon;

    public ElementRenderer(DiagramIcon icon) {
        this.icon = icon;
    }

    public void render(DrawingContext context) {
        Image image = icon == null ? null : icon.getImage();
        if (image == null || context.getRenderer() == null) {
            return;
        }
        Graphics2D g = context.getRenderer().getGraphics2D();
        g.drawImage(image, 0, 0, null);
    }
}
