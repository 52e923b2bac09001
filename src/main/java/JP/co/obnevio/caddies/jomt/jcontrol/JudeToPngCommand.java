/*
 * Exports diagrams as PNG files on top of the image-export command. It supplies the format name,
 * the ".png" extension, the file filter, an ARGB image type and a false isWhiteBackground. It
 * writes through ImageIO, adding a pHYs chunk that records the inherited dpi as pixels per metre.
 * Scaling happens only through the enlarged image size from createImage, because applyScale adds
 * no transform. After setDefaultSchemaOnly(true), resolveOwner skips a default-schema package and
 * returns its parent namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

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
import javax.imageio.stream.ImageOutputStream;

/**
 * 図: JUDE→画像ファイル変換コマンドです。
 *
 * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand
 */
public class JudeToPngCommand extends JudeToImageCommand {

    /**
     * Off by default, so resolveOwner defers to the superclass until
     * setDefaultSchemaOnly(true) is called.
     */
    private boolean defaultSchemaOnly;

    /**
     * デフォルトスキーマのパッケージを飛ばして親を取得するかどうかを設定します。
     *
     * @param onlyDefaultSchema 飛ばす場合はtrue
     */
    public void setDefaultSchemaOnly(boolean onlyDefaultSchema) {
        defaultSchemaOnly = onlyDefaultSchema;
    }

    /**
     * 拡張文字列を返します。
     *
     * @return 出力ファイルの拡張文字列
     */
    @Override
    protected String getFormatName() {
        // writeImage also uses this value to look up an ImageIO writer, so it must be a format
        // name ImageIO recognizes.
        return "png";
    }

    /**
     * 画像ファイルへの出力を行います。
     *
     * @param image 出力する画像情報
     * @param graphics 未使用
     * @param fos ファイル出力ストリーム
     * @exception IOException 出力ファイルの作成またはエンコードでエラーが発生した場合
     */
    @Override
    protected void writeImage(final BufferedImage image,
            final Graphics graphics, final FileOutputStream fos)
            throws IOException {
        ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
        try {
            ImageWriter writer = null;
            // The type is derived from the image itself, so the writer found must be able to
            // encode its ARGB layout.
            ImageTypeSpecifier type = ImageTypeSpecifier
                    .createFromRenderedImage(image);
            Iterator iterator = ImageIO.getImageWriters(type, getFormatName());
            if (iterator.hasNext()) {
                writer = (ImageWriter) iterator.next();
            } else {
                // When no writer exists, an IllegalStateException with no message propagates
                // instead of an IOException; the finally block still closes the stream.
                throw new IllegalStateException();
            }

            // A null param asks for default metadata under default write settings.
            ImageWriteParam param = null;
            IIOMetadata metadata = writer.getDefaultImageMetadata(type, param);
            String formatName = metadata.getNativeMetadataFormatName();
            // The native PNG metadata tree is edited so that a pHYs node can be appended to it.
            IIOMetadataNode rootNode =
                    (IIOMetadataNode) metadata.getAsTree(formatName);
            // 解像度を1メートルあたりのピクセル数として pHYs に設定する
            IIOMetadataNode physElemNode = new IIOMetadataNode("pHYs");
            // Converts dots per inch to pixels per metre: multiply by 100/2.54 and add 0.5 to
            // round. 96 dpi gives 3779.53 + 0.5, truncated to 3780; 72 dpi gives 2835.
            physElemNode.setAttribute("pixelsPerUnitXAxis",
                    Integer.toString((int) (dpi * 100.0 / 2.54 + 0.5)));
            physElemNode.setAttribute("pixelsPerUnitYAxis",
                    Integer.toString((int) (dpi * 100.0 / 2.54 + 0.5)));
            physElemNode.setAttribute("unitSpecifier", "meter");
            rootNode.appendChild(physElemNode);
            // The edited tree must be merged back into metadata before write, or the pHYs chunk is
            // lost.
            metadata.setFromTree(formatName, rootNode);
            writer.setOutput(ios);
            // Writes with no stream metadata and no thumbnails, using the edited image metadata
            // and default parameters.
            writer.write(null, new IIOImage(image, null, metadata), null);
        } finally {
            ios.close();
        }
    }

    /**
     * 必要なら拡張子を付けたファイル名を返します。
     *
     * @param fileName ファイル名
     *
     * @return ファイル名
     */
    @Override
    protected String toOutputPath(String fileName) {
        // Only the exact suffixes ".png" and ".PNG" count, so "a.Png" becomes "a.Png.png".
        if (!fileName.endsWith(".png") && !fileName.endsWith(".PNG")) {
            return fileName + ".png";
        }
        return fileName;
    }

    /**
     * 背景を透明にするかどうかを取得します。
     *
     * @return 背景を透明にする場合true
     */
    @Override
    protected boolean isWhiteBackground() {
        return false;
    }

    /**
     * BufferedImage のタイプを返します。
     *
     * @return 画像ファイルのタイプ
     */
    @Override
    protected int getImageType() {
        // ARGB keeps an alpha channel in the written PNG.
        return BufferedImage.TYPE_INT_ARGB;
    }

    /**
     * この画像ファイルの FileFilterSpec を取得します。
     *
     * @return 画像ファイルFileFilterSpec
     */
    @Override
    protected FileFilterSpec createFileFilter() {
        FileFilterSpec filter = new FileFilterSpec(
                new String[]{"png"}, "PNG image file");
        return filter;
    }

    /**
     * 出力先の Graphics2D を生成します。
     *
     * @param clip クリッピング領域
     * @param image 出力領域
     *
     * @return 画像に対するGraphics2D
     */
    @Override
    protected Graphics2D createGraphics(final Rectangle2D clip,
            final Rectangle2D srcRect,
            final BufferedImage image, final OutputStream os) {

        // clip, srcRect and os are ignored; drawing goes straight into the image's pixels.
        return image.createGraphics();
    }

    /**
     * スケーリングした BufferedImage を生成します。
     *
     * @param width イメージの幅
     * @param height イメージの高さ
     * @param factor スケーリング倍率
     *
     * @return スケーリングされた画像
     */
    @Override
    protected BufferedImage createImage(
            final int width, final int height, final double factor) {

        // Sizes are scaled and then truncated: 100 by 50 at factor 1.5 gives 150 by 75, and a
        // width of 101 gives 151.
        return new BufferedImage((int) (width * factor),
                (int) (height * factor), getImageType());
    }

    /**
     * スケーリングのための座標変換を行います。
     *
     * @param image スケーリングが適用される画像
     * @param g2 画像に対するGraphics2D
     * @param factor スケーリング倍率
     */
    protected void applyScale(final BufferedImage image,
            final Graphics2D g2, final double factor) {
    }

    /**
     * デフォルトスキーマのパッケージを飛ばす場合は、その親の名前空間を取得します。
     *
     * @return 親要素
     */
    @Override
    protected UModelElement resolveOwner(UModelElement element) {
        // When the flag is set and the element's namespace is a default-schema package, that
        // package is skipped and its own namespace is returned; in all other cases the superclass
        // decides.
        if (defaultSchemaOnly && isDefaultSchemaPackage(element.getNamespace())) {
            return element.getNamespace().getNamespace();
        } else {
            return super.resolveOwner(element);
        }
    }

    private boolean isDefaultSchemaPackage(UModelElement element) {
        // instanceof rejects null and non-package namespaces before the cast, which relies on
        // getSimpleUml returning a SimplePackage for a UPackage.
        if ((element instanceof UPackage) && ((SimplePackage) SimpleUmlUtil.getSimpleUml(element)).isDefaultSchema()) {
            return true;
        } else {
            return false;
        }
    }
}
