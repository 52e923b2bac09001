package unnamed;

import java.awt.Image;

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

    /** The image of the icon, or null when it is not an image icon. */
    public abstract Image getImage();
}
