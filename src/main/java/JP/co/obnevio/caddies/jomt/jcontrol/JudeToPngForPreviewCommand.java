/*
 * Renders the first selected diagram into an in-memory ARGB image for preview instead of writing a
 * file, and keeps the result for getPreviewImage. execute checks format support, opens a view for
 * that diagram, draws it through exportDiagram and removes the view. While drawing, grid,
 * hyperlink-icon and mini-icon visibility are switched to their export state and restored in a
 * finally block. Errors are only logged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CanvasAdapter;
import unnamed.GraphicsCanvas;
import unnamed.PresentationHandle;

/**
 * 図: JUDE→プレビュー画像変換コマンドです。
 *
 * @see JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand
 */
public class JudeToPngForPreviewCommand extends JudeToPngCommand {

    /**
     * Null until a run reaches createImage and replaced on each run. If drawing fails after
     * creation, this still holds the partly drawn image, because exportDiagram only logs errors.
     */
    private BufferedImage previewImage;

    private static final Logger logger =
            LoggerFactory.getLogger(
            JudeToPngForPreviewCommand.class);

    /**
     * プレビュー画像を取得します。
     *
     * @return プレビュー画像
     */
    public BufferedImage getPreviewImage() {
        return previewImage;
    }

    /**
     * 実処理を行います。
     */
    @Override
    public void execute() {
        if (!isSupportedFormat()) {
            return;
        }
        // Only element 0 is used, and it must be a UDiagram. directory is passed as the file name
        // but exportDiagram ignores it.
        DiagramView frame = createDiagramView((UDiagram) selectedItems.get(0));
        exportDiagram(frame, directory);
        // exportDiagram catches its own exceptions, so the view is removed even when drawing
        // fails.
        frame.remove();
    }

    /**
     * 図をプレビュー画像へ描画します。
     *
     * @param view 対象となるビュー
     * @param fileName 出力するファイル名
     */
    @Override
    protected void exportDiagram(final DiagramView view,
            final String fileName) {
        DiagramCanvas compo = view.getCanvas();
        // Image bounds come from the exportable presentations only; baseX and baseY shift drawing
        // so their top-left corner lands at the image origin.
        Rectangle2D clip = DiagramImageUtil.toImageBounds(DiagramImageUtil.getBounds(getExportablePresentations(view, compo)));
        double baseX = DiagramImageUtil.getX(clip);
        double baseY = DiagramImageUtil.getY(clip);
        int width = DiagramImageUtil.getWidth(clip);
        int height = DiagramImageUtil.getHeight(clip);
        try {
            // The scale is fixed at 1.0, so the image is exactly width by height.
            previewImage = createImage(width, height, 1.0d);
            // No output stream is passed because nothing is written to a file.
            Graphics2D graphics2D = createGraphics(clip, clip, previewImage, null);
            applyGridVisibilityExport(view);
            hideHyperlinkIconsForExport(view);
            hideMiniIconsForExport(view);
            PresentationHandle handle =
                    (PresentationHandle) view.getDiagramViewElement().getFrameElement();
            // The inner finally restores grid and icon visibility even when the background fill or
            // diagram drawing throws.
            try {
                fillBackground(handle, graphics2D, width, height, 1.0d);
                Rectangle2d clipBounds =
                        new Rectangle2d(baseX, baseY, width, height);
                GraphicsCanvas canvas =
                        new GraphicsCanvas(graphics2D);
                compo.drawDiagram(canvas, DiagramCanvas.createDrawingBounds(baseX,
                        baseY, width, height), clipBounds);
            } finally {
                applyHyperlinkIconVisibility(view, handle);
                applyMiniIconVisibility(view, handle);
                applyGridVisibility(view);
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }
}
