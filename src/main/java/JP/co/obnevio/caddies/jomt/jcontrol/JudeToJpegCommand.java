/*
 * Exports diagrams as JPEG raster images through the image-export steps. createImage allocates an
 * RGB BufferedImage scaled by the zoom, createGraphics draws straight into it, and writeImage
 * encodes it with the first ImageIO writer found for its type. Before writing, the writer's
 * default metadata is edited so the JFIF header records the export dpi on both axes, and the
 * compression quality is read from configuration.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

/**
 * Jude→JPEG画像形式コマンド<br>
 */
public class JudeToJpegCommand extends JudeToImageCommand {

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#getFormatName()
     */
    @Override
    protected String getFormatName() {
        return "jpg";
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#writeImage(java.awt.image.BufferedImage, java.awt.Graphics, java.io.FileOutputStream)
     */
    @Override
    protected void writeImage(
        BufferedImage img,
        Graphics g,
        FileOutputStream ostream)
        throws IOException {
        // ここからJPEGのファイルヘッダのdpiを正しく記述する処理

        ImageOutputStream ios = ImageIO.createImageOutputStream(ostream);
        ImageWriter writer = null;

        try {
            String format = null;

            ImageTypeSpecifier type =
                ImageTypeSpecifier.createFromRenderedImage(img);
            Iterator writerList =
                ImageIO.getImageWriters(type, getFormatName());
            // If no registered writer handles this image type as "jpg", the export stops with an
            // IllegalStateException.
            if (!writerList.hasNext()) {
                throw new IllegalStateException();
            }
            writer = (ImageWriter) writerList.next();
            // dpi等のデータを持って来て
            IIOMetadata metadata = writer.getDefaultImageMetadata(type, null);
            // ここからツリー処理の開始
            format = metadata.getNativeMetadataFormatName();
            // The native-format tree holds the app0JFIF node whose Xdensity and Ydensity are set
            // below from dpi, cut to an int, so 96.7 is written as 96.
            IIOMetadataNode treeRoot =
                (IIOMetadataNode) metadata.getAsTree(format);

            // ファイルヘッダのdpiに関する情報をゲット
            Element e =
                (Element) treeRoot
                    .getElementsByTagName("app0JFIF")
                    .item(0); // $NON-NLS-1$
            // dpiの情報セット
            e.setAttribute("Xdensity", Integer.toString((int) dpi)); // $NON-NLS-1$
            e.setAttribute("Ydensity", Integer.toString((int) dpi)); // $NON-NLS-1$
            // 既存のmetaDataオブジェクトに修正を加えたツリーを反映する
            metadata.setFromTree(format, treeRoot);
            JPEGImageWriteParam param =
                (JPEGImageWriteParam) writer.getDefaultWriteParam();
            // Explicit mode is required for setCompressionQuality to take effect; in another mode
            // ImageWriteParam rejects that call.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(getJpegQuality());

            writer.setOutput(ios);
            // The IIOImage carries the edited metadata and no thumbnails.
            writer.write(null, new IIOImage(img, null, metadata), param);
        } finally {
            // The writer is released and the image stream closed even when encoding fails; the
            // writer is still null if the failure came before one was found.
            if (writer != null) {
                writer.dispose();
            }
            ios.close();
        }
    }

    /**
     * JPEG画像の画質を返します<br>
     * @return 画質
     */
    private float getJpegQuality() {

        String valstr = AppContext.ConfigSettings.getString("basic.image_jpeg_export_quality");
        // Falls back to 0.75 when the configured text is not a number; "0.9" gives 0.9f.
        // ImageWriteParam accepts only values from 0.0 to 1.0.
        double qual = 0.75;

        try {
            qual = Double.valueOf(valstr).doubleValue();
        } catch (NumberFormatException e) {
            // 読み飛ばし
        }

        return (float) qual;

    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#toOutputPath(java.lang.String)
     */
    @Override
    protected String toOutputPath(String s) {

        // Only all-lower or all-upper extensions match: "plan" becomes "plan.jpg", "plan.JPEG" is
        // kept, and "plan.Jpg" becomes "plan.Jpg.jpg".
        if (!s.endsWith(".jpeg")
            && !s.endsWith(".jpg")
            && !s.endsWith(".JPEG")
            && !s.endsWith(".JPG")) {
            s += ".jpg";
        }

        return s;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#isWhiteBackground()
     */
    @Override
    protected boolean isWhiteBackground() {
        return true;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#getImageType()
     */
    @Override
    protected int getImageType() {
        // RGB with no alpha channel, so the exported image has no transparency.
        return BufferedImage.TYPE_INT_RGB;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#createFileFilter()
     */
    @Override
    protected FileFilterSpec createFileFilter() {
        return new FileFilterSpec(
            new String[] { "jpeg", "jpg" },
            "JPEG image file");
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#createGraphics(java.awt.geom.Rectangle2D, java.awt.geom.Rectangle2D, java.awt.image.BufferedImage, java.io.OutputStream)
     */
    @Override
    protected Graphics2D createGraphics(
        Rectangle2D pageBounds,
        Rectangle2D imageBounds,
        BufferedImage image,
        OutputStream ostream) {
        return image.createGraphics();
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#createImage(int, int, double)
     */
    @Override
    protected BufferedImage createImage(
        int width,
        int height,
        double zoomScale) {
        // Both sides are scaled and then truncated: 300 by 201 at zoom 1.5 gives 450 by 301.
        return new BufferedImage(
            (int) (width * zoomScale),
            (int) (height * zoomScale),
            getImageType());
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#prepareGraphics(java.awt.image.BufferedImage, java.awt.Graphics2D, double)
     */
    protected void prepareGraphics(
        BufferedImage image,
        Graphics2D g2d,
        double zoomScale) {
    }
}
