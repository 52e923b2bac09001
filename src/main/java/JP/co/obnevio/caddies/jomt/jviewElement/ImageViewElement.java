package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

/**
 * View element of an image presentation: the image scaled to the bounds of the presentation.
 */
public class ImageViewElement extends GenericViewElement {

    public ImageViewElement(IImagePresentation presentation) {
        super(presentation);
    }

    /** The image decoded from the image data of the presentation. */
    private Image image;

    private Object imageData;

    @Override
    protected boolean showsName() {
        return false;
    }

    /**
     * @return the image of the presentation, decoded again when its data changed
     */
    protected Image getImage() {
        Object data = ((IImagePresentation) presentation).getImage().getImageData();
        if (data != imageData) {
            imageData = data;
            image = data instanceof byte[] ? new ImageIcon((byte[]) data).getImage() : null;
        }
        return image;
    }

    @Override
    protected boolean isFilled() {
        return false;
    }

    @Override
    protected boolean isOutlined() {
        return false;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        Image img = getImage();
        if (img != null) {
            g.drawImage(img, (int) b.getX(), (int) b.getY(), (int) b.getWidth(), (int) b.getHeight(), null);
        } else {
            g.draw(b);
        }
    }
}
