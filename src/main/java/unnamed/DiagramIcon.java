package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.Icon;

/**
 * An icon or image drawn in diagrams and menus: a toolkit-neutral handle on a Swing icon.
 */
public abstract class DiagramIcon {

    /** The Swing icon. */
    public abstract Icon getIcon();

    public int getWidth() {
        Icon icon = getIcon();
        return icon == null ? 0 : icon.getIconWidth();
    }

    public int getHeight() {
        Icon icon = getIcon();
        return icon == null ? 0 : icon.getIconHeight();
    }

    /** The pixel width of the image (observer as in Image.getWidth; may be null). */
    public int getIconWidth(ImageObserver observer) {
        Image image = getImage();
        int width = image == null ? -1 : image.getWidth(observer);
        return width >= 0 ? width : getWidth();
    }

    /** The pixel height of the image (observer as in Image.getHeight; may be null). */
    public int getIconHeight(ImageObserver observer) {
        Image image = getImage();
        int height = image == null ? -1 : image.getHeight(observer);
        return height >= 0 ? height : getHeight();
    }

    /** The image of the icon, or null when it is not an image icon. */
    public abstract Image getImage();
}
