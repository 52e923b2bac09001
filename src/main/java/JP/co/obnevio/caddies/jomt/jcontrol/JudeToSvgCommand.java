/*
 * Exports diagrams as SVG using Batik's SVG generator, reached entirely by reflection, so Batik is
 * needed only at runtime. execute loads three Batik classes by name and shows a warning and stops
 * if any is missing. It then resolves the needed methods and constructors into fields and runs the
 * inherited export with global antialiasing forced on. createGraphics builds an SVG DOM document
 * and an SVGGraphics2D, and remembers the clip in bounds. writeImage sizes the canvas from bounds
 * and scale and streams UTF-8 XML into the file. No raster image is created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

import unnamed.RenderFlags;

/**
 * 図: JUDE→SVGファイル変換コマンドです。
 *
 * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand
 */
public class JudeToSvgCommand extends JudeToImageCommand {

    /**
     * Chooses the SVGGraphics2D constructor that takes a generator context with embedded fonts
     * over the plain document constructor; no shown code sets it to false.
     */
    private boolean useGeneratorContext = true;
    /**
     * This and the following reflective handles stay null until execute fills them through
     * loadBatikClasses and loadBatikMethods, and they are re-resolved on every run.
     */
    private Class genericDomImplClass = null;
    private Method getDomImplementationMethod = null;
    private Class generatorContextClass = null;
    private Method createDefaultMethod = null;
    private Method setEmbeddedFontsMethod = null;
    private Class graphics2DClass = null;
    private Constructor contextConstructor = null;
    private Constructor documentConstructor = null;
    private Method setCanvasSizeMethod = null;
    private Method setClipMethod = null;
    private Method streamMethod = null;
    /**
     * Set by createGraphics and read by writeImage, so createGraphics must run before writeImage
     * for the same diagram.
     */
    private Rectangle2D bounds = null;
    private static final Logger logger = LoggerFactory.getLogger(
            JudeToSvgCommand.class);

    /**
     * 拡張文字列を返します。
     *
     * @return 出力ファイルの拡張文字列
     */
    @Override
    protected String getFormatName() {
        return "svg";
    }

    /**
     * 必要なら拡張子を付けたファイル名を返します。
     *
     * @param fileName ファイル名
     *
     * @return ファイル名
     */
    @Override
    protected String toOutputPath(final String fileName) {
        if (!fileName.endsWith(".svg") && !fileName.endsWith(".SVG")) {
            return fileName + ".svg";
        }
        return fileName;
    }

    /**
     * この画像ファイルの FileFilterSpec を取得します。
     *
     * @return 画像ファイルFileFilterSpec
     */
    @Override
    protected FileFilterSpec createFileFilter() {
        FileFilterSpec filter = new FileFilterSpec(
                new String[]{"svg"}, "SVG image file");
        return filter;
    }

    /**
     * Runs only after loadBatikClasses succeeds, because it calls getMethod on the loaded classes.
     * A missing member is only logged, which leaves its field null.
     */
    private void loadBatikMethods() {
        try {
            getDomImplementationMethod =
                    genericDomImplClass.getMethod("getDOMImplementation");
            createDefaultMethod = generatorContextClass.getMethod(
                    "createDefault", Document.class);
            setEmbeddedFontsMethod = generatorContextClass.getMethod(
                    "setEmbeddedFontsOn", boolean.class);

            Class[] paramTypes = new Class[2];
            paramTypes[0] = generatorContextClass;
            paramTypes[1] = boolean.class;
            // The two-argument constructor (context, boolean) is the one used when
            // useGeneratorContext is true.
            contextConstructor = graphics2DClass.getConstructor(paramTypes);

            paramTypes = new Class[1];
            paramTypes[0] = Document.class;
            documentConstructor = graphics2DClass.getConstructor(paramTypes);

            setCanvasSizeMethod = graphics2DClass.getMethod("setSVGCanvasSize",
                    java.awt.Dimension.class);

            // Resolves the four-int setClip overload, which createGraphics calls with the scaled
            // size.
            setClipMethod = graphics2DClass.getMethod("setClip", int.class,
                    int.class, int.class, int.class);

            streamMethod = graphics2DClass.getMethod("stream", Writer.class,
                    boolean.class);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }
    }

    @Override
    public void execute() {
        // A missing Batik library gets a Mac-specific warning text on macOS.
        if (!loadBatikClasses()) {
            if (ResourceManager.isMac()) {
                MessageDialogs.showWarning("app",
                        "not_found_batik_library_error_mac.message");
            } else {
                MessageDialogs.showWarning("app",
                        "not_found_batik_library_error.message");
            }
            return;
        } else {
            loadBatikMethods();
        }

        // The global antialiasing flag is saved, set to true for the export and then put back.
        boolean saveAntialiasing = RenderFlags.antialiasing;
        RenderFlags.antialiasing = true;
        super.execute();
        RenderFlags.antialiasing = saveAntialiasing;
    }

    /**
     * Returns true only when all three classes load; any ClassNotFoundException gives false.
     */
    private boolean loadBatikClasses() {
        try {
            genericDomImplClass = Class.forName(
                    "org.apache.batik.dom.GenericDOMImplementation");
            generatorContextClass = Class.forName(
                    "org.apache.batik.svggen.SVGGeneratorContext");
            graphics2DClass = Class.forName(
                    "org.apache.batik.svggen.SVGGraphics2D");

        } catch (ClassNotFoundException e) {
            return false;
        }
        return genericDomImplClass != null &&
                generatorContextClass != null &&
                graphics2DClass != null;
    }

    /**
     * SVG 出力用の Graphics2D を生成します。
     *
     * @param clip クリッピング領域
     * @param image 出力領域
     *
     * @return SVG 出力用のGraphics2D
     */
    @Override
    protected Graphics2D createGraphics(final Rectangle2D clip,
            final Rectangle2D srcRect,
            final BufferedImage image, final OutputStream os) {

        // Kept for writeImage, which sizes the SVG canvas from the same rectangle.
        this.bounds = clip;

        Object obj = null;

        try {
            // getDOMImplementation is static, so Method.invoke ignores the target argument passed
            // here.
            DOMImplementation domImpl = (DOMImplementation) getDomImplementationMethod
                    .invoke(genericDomImplClass);
            // Creates a document in the SVG namespace with root element "svg".
            Document document = domImpl.createDocument(
                    "http://www.w3.org/2000/svg", "svg", null);

            // Builds a default generator context for the document, turns embedded fonts on, then
            // creates SVGGraphics2D from that context and true.
            if (useGeneratorContext) {
                obj = createDefaultMethod.invoke(generatorContextClass,
                        document);
                setEmbeddedFontsMethod.invoke(obj, true);
                obj = contextConstructor.newInstance(obj, true);
            } else {
                obj = documentConstructor.newInstance(document);
            }

            // The clip uses scaled pixels: bounds of 200 by 100 at scale 2 give setClip(0, 0, 400,
            // 200). The cast truncates fractional sizes.
            int width = (int) (bounds.getWidth() * scale);
            int height = (int) (bounds.getHeight() * scale);
            setClipMethod.invoke(obj, 0, 0, width, height);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }

        // Reflective errors are only logged, so the caller can get null here when creation fails.
        return (Graphics2D) obj;
    }

    /**
     * 実行できるかどうかを取得します。
     *
     * @return 常にtrue
     */
    @Override
    protected boolean isSupportedFormat() {
        // Returns true regardless of the superclass's own format check.
        return true;
    }

    /**
     * ファイルへの出力を行います。
     *
     * @param image 出力する画像情報
     * @param graphics 出力先GraphicsContext
     * @param fos ファイル出力ストリーム
     * @exception IOException 出力ファイルの作成またはエンコードでエラーが発生した場合
     */
    @Override
    protected void writeImage(final BufferedImage image,
            final Graphics graphics, final FileOutputStream fos)
            throws IOException {

        try {
            // The canvas size repeats the scaled dimensions used for the clip in createGraphics.
            setCanvasSizeMethod.invoke(graphics,
                    new Dimension((int) (bounds.getWidth() * scale),
                    (int) (bounds.getHeight() * scale)));
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }

        // Closing this writer also closes fos.
        Writer writer = new OutputStreamWriter(fos, "UTF-8");
        IOException streamFailure = null;
        try {
            streamMethod.invoke(graphics, writer, true);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
            // Only a failure inside the Batik call becomes an IOException. It is deferred so the
            // writer is closed before the exception is thrown.
            streamFailure = new IOException("SVG stream failed", e.getCause());
        }
        try {
            writer.close();
        } catch (FileNotFoundException e) {
            logger.error("error has occurred.", e);
            // Close failures are logged and rethrown, and they take precedence over a deferred
            // stream failure.
            throw e;
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            throw e;
        }
        // A stream failure surfaces only after the file has been closed.
        if (streamFailure != null) {
            throw streamFailure;
        }
    }

    /**
     * スケーリングした BufferedImage を生成します。SVG では使用しません。
     *
     * @param width イメージの幅
     * @param height イメージの高さ
     * @param factor スケーリング倍率
     *
     * @return null
     */
    @Override
    protected BufferedImage createImage(
            final int width, final int height, final double factor) {
        // No raster is needed; drawing goes to the SVGGraphics2D from createGraphics, and the
        // image argument is unused in this class.
        return null;
    }

    /**
     * BufferedImage のタイプを返します。
     *
     * @return 画像ファイルのタイプ
     */
    @Override
    protected int getImageType() {
        // -1 matches no BufferedImage type constant; createImage here never builds an image from
        // it.
        return -1;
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
}
