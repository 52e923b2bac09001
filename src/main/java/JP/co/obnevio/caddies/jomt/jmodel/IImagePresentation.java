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
 * The diagram-side view of a image: what commands and views read and change on it.
 */
public interface IImagePresentation extends ILabelPresentation {

    String getImageData();

    void setImageData(String data);

    DiagramIcon getImage();

    void setImage(DiagramIcon icon);
}
