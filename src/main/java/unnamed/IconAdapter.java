package unnamed;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Adapts a Swing ImageIcon to the DiagramIcon drawn by figures and buttons.
 */
public class IconAdapter extends DiagramIcon {

    private final ImageIcon icon;

    public IconAdapter(ImageIcon icon) {
        this.icon = icon;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Image getImage() {
        return icon == null ? null : icon.getImage();
    }
}
