package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

/**
 * View element of an image presentation: the image scaled to the bounds of the presentation.
 */
public class ImageViewElement extends GenericViewElement {

    public ImageViewElement(IImagePresentation presentation) {
        super(presentation);
    }

    /** The image of the presentation, taken again when its image data changed. */
    private Image image;

    private String imageData;

    @Override
    protected boolean showsName() {
        return false;
    }

    /**
     * @return the image of the presentation (taken again when its image data changed), or null
     */
    protected Image getImage() {
        IImagePresentation imagePresentation = (IImagePresentation) presentation;
        String data = imagePresentation.getImageData();
        if (data == null ? imageData != null : !data.equals(imageData)) {
            imageData = data;
            image = null;
        }
        if (image == null && data != null && imagePresentation.getImage() != null) {
            image = imagePresentation.getImage().getImage();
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
