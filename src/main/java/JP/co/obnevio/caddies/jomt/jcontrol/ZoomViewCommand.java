/*
 * Rescales the active view frame using the factor from computeZoomScale, which is 1 here and meant
 * to be replaced by subclasses. When an anchor point is set, the coordinate converter is shifted
 * around it before the scale is applied; otherwise the frame scales about the view centre. The
 * canvas is then reset, updated and repainted, and any exception is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Point;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import unnamed.DiagramCanvas;

/**
 * 拡大縮小をするクラスです。
 */
public class ZoomViewCommand extends AbstractCommand {

	
    /**
     * 拡縮の基準点です。
     */
    protected Point anchorPoint = null;
    
    /**
     * 拡縮の基準点を設定します。
     * @param point 基準点
     */
    public void setAnchorPoint(Point point) {
        anchorPoint = point;
    }

    /**
     * 拡大縮小を実行します。
     */
    @Override
    public void execute() {
        try {
            ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
            // With no active frame the command does nothing.
            if (frame == null) {
                return;
            }
            CoordinateConverter converter = frame.getCoordinateConverter();
            double zoomScale = computeZoomScale(converter.getScale());
            // 任意の点を中心に拡縮する場合
            if (anchorPoint != null) {
                // 以前の倍率
                double preScale = frame.getZoomScale();
                // 今回の倍率
                double curScale = frame.adjustZoomScale(zoomScale);
                // The shift per unit of anchor coordinate is 1/preScale − 1/curScale. For example,
                // zooming from 1 to 2 gives 0.5, so an anchor at (100,60) translates the converter
                // by (50,30), which is the difference between 100/1 and 100/2 in each axis.
                double currentPoint = (( 1 / preScale) - (1 / curScale));
                converter.translate(currentPoint * anchorPoint.x, currentPoint * anchorPoint.y);
                // False is passed here because the converter has already been shifted; the centred
                // branch passes true instead. The scale requested from computeZoomScale is set,
                // not the value returned by adjustZoomScale.
                frame.setZoomScale(zoomScale, false);
            } else {
                // 表示域の中心を基準に拡縮する場合
                frame.setZoomScale(zoomScale, true);
            }
            //全図形更新
            DiagramCanvas canvas = frame.getCanvasAdapter();
            // The steps run in the order reset, update, then paint, so the drawing uses the new
            // scale.
            canvas.reset();
            canvas.update();
            canvas.paint();
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * 表示域の縮尺率を取得します。
     * @param current 現在の縮尺率
     * @return 表示域の縮尺率
     */
    protected double computeZoomScale(double current) {
        return 1;
    }

}
