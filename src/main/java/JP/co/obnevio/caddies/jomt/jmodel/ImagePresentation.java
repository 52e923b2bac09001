/*
 * Keeps the picture of a diagram image as Base64 text of PNG bytes in imageData and turns it back
 * into an icon whenever one is needed. setImage encodes an icon into that text and resizes the
 * presentation to the picture, while getImage decodes the text again. The default size follows the
 * decoded picture but never drops below the minimum size.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import javax.imageio.ImageIO;
import java.util.Base64;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.awt.Image;
import javax.swing.ImageIcon;
import unnamed.IconAdapter;
import unnamed.DiagramIcon;
/**
 * Presentation of a image on a diagram.
 */
public class ImagePresentation extends LabelPresentation implements IImagePresentation {

    private static final long serialVersionUID = 1L;

    protected String imageData = null;

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String data) {
        modify();
        this.imageData = data;
    }

    public DiagramIcon getImage() {
        if (imageData == null) {
            return null;
        }
        // A fresh icon is decoded from the text on each call, so the default size getters decode
        // it again every time.
        return new IconAdapter(new ImageIcon(Base64.getDecoder().decode(imageData)));
    }

    public void setImage(DiagramIcon icon) {
        if (icon == null || icon.getImage() == null) {
            setImageData(null);
            return;
        }
        Image image = icon.getImage();
        // getWidth(null) and getHeight(null) give -1 while the size is unknown, and BufferedImage
        // rejects a size below 1, so each side is kept at 1 or more.
        int w = Math.max(1, image.getWidth(null));
        int h = Math.max(1, image.getHeight(null));
        BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        buffer.getGraphics().drawImage(image, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffer, "png", out);
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream does no real I/O, so an IOException here is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        setImageData(Base64.getEncoder().encodeToString(out.toByteArray()));
        setSize(w, h);
    }

    @Override
    public double getDefaultWidth() {
        DiagramIcon icon = getImage();
        // Example: an image 20 wide with a minimum width of 40 gives 40, and one 120 wide gives
        // 120.
        return icon == null ? getMinWidth() : Math.max(icon.getWidth(), getMinWidth());
    }

    @Override
    public double getDefaultHeight() {
        DiagramIcon icon = getImage();
        return icon == null ? getMinHeight() : Math.max(icon.getHeight(), getMinHeight());
    }
}
