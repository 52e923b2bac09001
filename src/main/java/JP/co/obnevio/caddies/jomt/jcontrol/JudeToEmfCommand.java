/*
 * Exports diagrams as EMF vector images by overriding the image-export steps. createImage returns
 * no raster image, createGraphics returns an EmfGraphics2D that records the drawing, and
 * writeImage copies the recorded bytes to the file. The exporting flag chooses where the metafile
 * frame comes from: exportView sets it and exportDiagram clears it, and while it is set
 * createImage records the page size that createGraphics then uses. Outside headless mode,
 * getExportablePresentations selects the drawn elements and saves the selection and hidden
 * elements, and onCanvasReady restores them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.EmfGraphics2D;

/**
 * Jude→EMF画像形式コマンド<br>
 */
public class JudeToEmfCommand extends JudeToImageCommand {

    /**
     * Filled only by createImage while exporting is true, and read by createGraphics in that same
     * mode.
     */
    private Dimension pageSize;

    /**
     * When true, createGraphics frames the metafile from (0, 0) with pageSize; when false, it
     * takes the frame from the image bounds.
     */
    boolean exporting = false; //出力中は特殊モード

    private List savedSelection = null;

    private List hiddenElements = null;


    private static final Logger LOG = LoggerFactory.getLogger(JudeToEmfCommand.class);

    @Override
    protected String getFormatName() {
        return "emf";
    }

    @Override
    protected String toOutputPath(String s) {
        // Only the all-lower or all-upper extension matches: "chart" becomes "chart.emf", and
        // "chart.Emf" becomes "chart.Emf.emf".
        if (!s.endsWith(".emf") && !s.endsWith(".EMF")) {
            s += ".emf";
        }
        return s;
    }

    @Override
    protected FileFilterSpec createFileFilter() {
        FileFilterSpec fileFilter = new FileFilterSpec(
                new String[] { "emf" }, //$NON-NLS-1$
                "EMF image file");
        return fileFilter;
    }

    @Override
    protected void exportView(ActiveView matchedVLDView, String rootName) {
        // The flag is set before delegating so the inherited export steps run in page-size mode.
        exporting = true;
        super.exportView(matchedVLDView, rootName);
    }

    @Override
    protected void exportDiagram(DiagramView view, String baseFileName) {
        // Cleared before delegating so the steps of a single diagram use the image bounds instead.
        exporting = false;
        super.exportDiagram(view, baseFileName);
    }

    @Override
    protected Graphics2D createGraphics(Rectangle2D pageBounds,
            Rectangle2D imageBounds, BufferedImage image, OutputStream ostream) {
        double x, y;
        int width, height;

        // In this mode pageSize comes only from createImage, so createImage must have run first
        // for the same export.
        if (exporting) {
            x = 0;
            y = 0;
            width = pageSize.width;
            height = pageSize.height;
        } else {
            x = DiagramImageUtil.getX(imageBounds);
            y = DiagramImageUtil.getY(imageBounds);
            width = DiagramImageUtil.getWidth(imageBounds);
            height = DiagramImageUtil.getHeight(imageBounds);
        }

        // フォントの参照順序
        String fontList = AppContext.ConfigSettings.getString("emf.font.sequence");

        Rectangle metafileFrame = new Rectangle(
                (int) Math.round(x),
                (int) Math.round(y),
                (int) Math.round((double) width),
                (int) Math.round((double) height));
        // The configured font sequence is passed to EmfGraphics2D as it is.
        Graphics2D g2d = new EmfGraphics2D(metafileFrame, fontList);

        return g2d;
    }

    /**
     * Outside headless mode, every visible presentation is selected while it is collected, and the
     * current selection and hidden elements are saved so onCanvasReady can bring them back.
     */
    @Override
    protected UPresentation[] getExportablePresentations(DiagramView dv,
            DiagramCanvas cnv) {
        if (GraphicsEnvironment.isHeadless()) {
            return super.getExportablePresentations(dv, cnv);
        }

        // 選択状態の保存
        savedSelection = cnv.getSelectedElements();
        hiddenElements = dv.getHiddenElements();
        List result = new ArrayList();
        UPresentation[] allPresentations =
                (UPresentation[]) dv.getDiagramModel()
                        .getPresentations()
                        .toArray(new UPresentation[0]);
        // Classifier and usage presentations are kept only when visible; every other kind is
        // always kept. Each kept presentation is selected in the view as it is added.
        for (int i = 0; i < allPresentations.length; ++i) {
            if (allPresentations[i] instanceof IClassifierPresentation) {
                // IClassifierPresentation
                if (((IClassifierPresentation) allPresentations[i])
                        .getVisibility()) {
                    dv.selectPresentation(allPresentations[i]);
                    result.add(allPresentations[i]);
                }
            } else if (allPresentations[i] instanceof IUsagePresentation) {
                // IUsagePresentation
                if (((IUsagePresentation) allPresentations[i]).isVisibility()) {
                    dv.selectPresentation(allPresentations[i]);
                    result.add(allPresentations[i]);
                }
            } else {
                dv.selectPresentation(allPresentations[i]);
                result.add(allPresentations[i]);
            }
        }
        return (UPresentation[]) result.toArray(new UPresentation[0]);
    }

    @Override
    protected boolean isSupportedFormat() {
        return true;
    }

    @Override
    protected void writeImage(
            BufferedImage img,
            Graphics g,
            FileOutputStream ostream)
            throws IOException {
        byte[] base;
        // The EMF content is read from the graphics object, not from img, so g must be the
        // EmfGraphics2D made by createGraphics.
        base = ((EmfGraphics2D) g).getOutputStream().toByteArray();
        try {
            // The stream is closed right after writing. A FileNotFoundException is only logged,
            // while any other IOException is logged and rethrown to the caller.
            ostream.write(base);
            ostream.close();
        } catch (FileNotFoundException e1) {
            LOG.error("error has occurred.", e1);
        } catch (IOException e2) {
            LOG.error("error has occurred.", e2);
            throw e2;
        }
    }

    @Override
    protected BufferedImage createImage(int width, int height, double zoomScale) {
        // Returns null on every call; only the dimensions are kept, and only in exporting mode.
        if (exporting)
            pageSize = new Dimension(width, height);
        return null;
    }

    @Override
    protected int getImageType() {
        return -1; // BufferedImage は生成しないため
    }

    @Override
    protected boolean isWhiteBackground() {
        return true;
    }

    /**
     * Must follow getExportablePresentations in the same non-headless mode, because it reads the saved
     * lists and then clears them.
     */
    @Override
    protected void onCanvasReady(DiagramCanvas cnv) {
        if (!GraphicsEnvironment.isHeadless()) {
            cnv.clearSelectedElements();
            cnv.setSelectedElements(savedSelection);
            // Elements that were hidden before the export are set invisible again once the saved
            // selection is back.
            for (Iterator iter = hiddenElements.iterator(); iter.hasNext();) {
                PresentationElement elm = (PresentationElement) iter.next();
                elm.setVisible(false);
            }
            savedSelection = null;
            hiddenElements = null;
            // The canvas is redrawn so the restored selection and visibility show.
            cnv.redrawCanvas();
        }
    }

}
