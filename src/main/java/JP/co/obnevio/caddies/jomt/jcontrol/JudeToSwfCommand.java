package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.jomt.jutil.LabelScale;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import unnamed.ElementView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.GraphicsUtil;
import unnamed.GraphicsCanvas;
import unnamed.PositionedItem;

/**
 * 概要 SWF 画像出力用に、JudeToImageCommand をオーバーライドするクラスです。
 * 
 * This class is to export images with SWF format by overriding the
 * JudeToImageCommand class.
 *
 */
public class JudeToSwfCommand extends JudeToImageCommand {

    /** A class to import SWFGraphics2D. */
    private Class swfGraphicsClass;

    /** A class to import ImageConstants. */
    private Class imageConstantsClass;

    /** A key for properties. */
    private String writeImagesKey;

    /** The value of ZLIB compression. */
    private String zlibValue;

    /** A method to get default properties. */
    private Method getDefaultPropertiesMethod;

    /** A constructor for graphics. */
    private Constructor graphicsConstructor;

    /** A method to start exporting. */
    private Method startExportMethod;

    /** サイズ */
    private Dimension pageSize;

    private static final Logger logger = LoggerFactory
            .getLogger(JudeToSwfCommand.class);

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#getFormatName()
     */
    @Override
    protected String getFormatName() {
        return "swf";
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#toOutputPath(java.lang.String)
     */
    @Override
    protected String toOutputPath(String fName) {
        if (fName.endsWith(".swf") || fName.endsWith(".SWF")) {
            return fName;
        } else {
            return fName + ".swf";
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#createFileFilter()
     */
    @Override
    protected FileFilterSpec createFileFilter() {
        return new FileFilterSpec(new String[] { "swf" }, "SWF image file");
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#execute()
     */
    @Override
    public void execute() {

        // The SWF classes are looked up before the base export runs, because createGraphics
        // relies on the constructor and method set here. If loading fails it is only logged, the
        // fields stay null, and createGraphics then throws.
        this.loadSwfClasses();
        super.execute();
        // GraphicsCanvas.scale is static and is set by adjustBounds, so it is reset here to keep this
        // export's scale out of later drawing.
        GraphicsCanvas.reset();
    }

    /** SwfClassesRead. */
    private void loadSwfClasses() {

        try {
            this.swfGraphicsClass = Class
                    .forName("org.freehep.graphicsio.swf.SWFGraphics2D");
            this.imageConstantsClass = Class
                    .forName("org.freehep.graphicsio.ImageConstants");
            this.writeImagesKey = (String) this.swfGraphicsClass.getField(
                    "WRITE_IMAGES_AS").get(null);
            this.zlibValue = (String) this.imageConstantsClass
                    .getField("ZLIB").get(null);
            this.getDefaultPropertiesMethod = this.swfGraphicsClass
                    .getMethod("getDefaultProperties", null);
            this.graphicsConstructor = this.swfGraphicsClass.getConstructor(
                    new Class[] { OutputStream.class, Dimension.class });
            // startExport is looked up on the direct superclass of SWFGraphics2D, not on
            // SWFGraphics2D itself.
            this.startExportMethod = this.swfGraphicsClass.getSuperclass()
                    .getMethod("startExport", null);

            // getDefaultProperties is static, so it is invoked with no receiver. Images are then
            // set to be written with ZLIB in the returned defaults.
            Properties properties = (Properties) this.getDefaultPropertiesMethod
                    .invoke(null, null);
            properties.setProperty(this.writeImagesKey, this.zlibValue);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#createGraphics(
     * java.awt.geom.Rectangle2D, java.awt.geom.Rectangle2D,
     * java.awt.image.BufferedImage, java.io.OutputStream)
     */
    @Override
    protected Graphics2D createGraphics(Rectangle2D bounds,
            Rectangle2D imageBounds, BufferedImage image, OutputStream out) {

        Object swfGraphics = null;
        try {
            // pageSize comes from createImage, which has to run first; until then null is passed
            // as the page size.
            swfGraphics = this.graphicsConstructor.newInstance(new Object[] {
                    out, this.pageSize });
            this.startExportMethod.invoke(swfGraphics, null);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new IllegalStateException("cannot create SWF graphics", e);
        }
        // When construction or startExport fails, the exception is logged and rethrown.
        return (Graphics2D) swfGraphics;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#getExportablePresentations(
     * JP.co.obnevio.caddies.jomt.jview.DiagramView,
     * JP.co.obnevio.caddies.jomt.jview.DiagramCanvas)
     */
    @Override
    protected UPresentation[] getExportablePresentations(DiagramView view, DiagramCanvas canvas) {
        UPresentation[] pp = view.getSelectedPresentations();
        if (pp == null || pp.length == 0) {
            pp = (UPresentation[]) view.getDiagram().getPresentations()
                    .toArray(new UPresentation[0]);
            // With no selection the whole diagram is exported, so the draw bounds are widened to
            // the whole canvas. A selection keeps the draw bounds already set.
            canvas.setDrawBounds(canvas.getWholeBounds());
        }
        return pp;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#isWhiteBackground()
     */
    @Override
    protected boolean isWhiteBackground() {
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#writeImage(
     * java.awt.image.BufferedImage, java.awt.Graphics, java.io.FileOutputStream)
     */
    @Override
    protected void writeImage(BufferedImage wimg, Graphics bimgGraphics,
            FileOutputStream outputStream) throws IOException {
        try {
            // The graphics object is created by reflection, so endExport is found on its runtime
            // class. Failures are logged and rethrown as IOException.
            Method endExportMethod = bimgGraphics.getClass().getMethod(
                    "endExport", new Class[0]);
            endExportMethod.invoke(bimgGraphics, new Object[0]);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new IOException("cannot end SWF export", e);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#createImage(int,
     * int, double )
     */
    @Override
    protected BufferedImage createImage(int pageSizeWidth,
            int pageSizeHeight, double cm) {

        this.pageSize = new Dimension(pageSizeWidth, pageSizeHeight);

        // Vector output needs no raster buffer, so only the page size is kept and null is
        // returned.
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#getImageType()
     */
    @Override
    protected int getImageType() {
        return -1;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#isSupportedFormat()
     */
    @Override
    protected boolean isSupportedFormat() {
        return true;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#adjustBounds(java.awt
     * .geom.Rectangle2D)
     */
    @Override
    protected Rectangle2D adjustBounds(Rectangle2D rc2dbase) {
        double w = Math.max(rc2dbase.getWidth(), rc2dbase.getHeight());
        final int mx = 1500; // 1500pixel以上にならないようにする
        // The longest side plus a 20-pixel margin is kept within 1500. For example, w = 2000 gives
        // f = 1500 / 2020 ≈ 0.743, so the side becomes about 1485 and 1485 + 20 = 1500.
        if (w + 20 > mx) {
            // イメージサイズが mx より大きくならない様に縮小率を決める
            double f = mx / (w + 20);
            GraphicsCanvas.setScale(f);
            // this.scale stays 1 in both branches because shrinking goes through the static
            // GraphicsCanvas scale instead.
            this.scale = 1;

            return new Rectangle2D.Double(rc2dbase.getX() * f, rc2dbase.getY()
                    * f, rc2dbase.getWidth() * f, rc2dbase.getHeight() * f);
        } else {
            GraphicsCanvas.reset();
            this.scale = 1;

            return rc2dbase;
        }
    }

    @Override
    protected double getScale() {
        return GraphicsCanvas.scale;
    }

    /** アクティビティ図の場合、縮尺に合わせて要素の位置を一時的に変更して描画する。 */
    @Override
    protected void paintDiagram(DiagramView view, double x, double y,
            int width, int height, Rectangle2d clipBounds,
            Graphics2D ig2d) {

        double scale = this.getScale();
        List positions = new ArrayList();
        try {

            // Only activity diagrams are repositioned, and a scale of -1 skips this step.
            if (scale != -1 && view.getDiagram() instanceof UActivityDiagram) {
                for (Object element : view.getElements()) {
                    if (element instanceof ElementView) {
                        ElementView elementView = (ElementView) element;
                        if (!elementView.getTransforms().isEmpty()) {
                            // Only the first item of each element view is moved.
                            GraphicsUtil item = (GraphicsUtil) elementView
                                    .getTransforms().get(0);
                            if (item instanceof PositionedItem) {
                                PositionedItem positionItem = (PositionedItem) item;
                                // Each item is recorded before it is moved, so the finally block
                                // divides back exactly the items that were multiplied, even if
                                // drawing throws.
                                positions.add(positionItem);
                                positionItem.setLocation(
                                        positionItem.getX() * scale,
                                        positionItem.getY() * scale);
                            }
                        }
                    }
                }
            }

            super.paintDiagram(view, x, y, width, height, clipBounds,
                    ig2d);
        } finally {

            Iterator iterator = positions.iterator();
            while (iterator.hasNext()) {
                PositionedItem item = (PositionedItem) iterator.next();
                item.setLocation(item.getX() / scale, item.getY()
                        / scale);
            }
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand#adjustLabels()
     */
    @Override
    protected void adjustLabels() {
        // ヘッドレス環境の場合のみ実施する。
        if (GraphicsEnvironment.isHeadless()) {
            // The shown code only measures and rescales labels in a headless environment.
            JomtEntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;

            double ratio = 1.0;
            Iterator iterator = es.entityIterator();

            // Resizing each label changes the model, so the measurement is done inside a
            // transaction and undone right after.
            es.beginTransaction();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof LabelPresentation) {
                    LabelPresentation presentation = (LabelPresentation) obj;
                    Rectangle2d oldBounds = presentation
                            .getBoundsRect();
                    presentation.resize();
                    Rectangle2d newBounds = presentation
                            .getBoundsRect();

                    // The ratio allows 4% headroom. For example, old width 100 and new width 110
                    // give 100 / 114.4 ≈ 0.874. ratio starts at 1.0 and only decreases, so the
                    // tightest label wins. A zero new width gives infinity and never lowers it.
                    double r = oldBounds.width
                            / (newBounds.width * 1.04);

                    if (r < ratio) {
                        ratio = r;
                    }
                }
            }
            es.endTransaction();

            // This undoes the trial resizes, so only the computed ratio survives into the
            // transaction below.
            this.callCommand(new UndoCommand());

            es.beginTransaction();

            LabelScale.scale = ratio;
            LabelScale.apply();
            this.resizeLabels(es);

            es.endTransaction();
        }
    }
}
