/*
 * Shrinks a diagram image to thumbnail size. adjustBounds derives a scale from the diagram bounds
 * and maxSize, stores it, and returns the scaled bounds. createConverter divides its inputs by
 * that stored scale, so it depends on adjustBounds having run first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import unnamed.CoordinateConverter;

import java.awt.geom.Rectangle2D;

/**
 * サムネイルを出力するコマンドクラス。
 */
public class ExportThumbnailCommand extends JudeToPngCommand{
    
    /** 最大サイズ デフォルト240 */
    private double maxSize = 240;
    
    /** 縮尺 */
    private double scale = -1;
    
    @Override
    protected CoordinateConverter createConverter(double magnification, double oldDpi, double newDpi, double offsetX, double offsetY) {
        double s = scale > 0 ? scale : 1;
        return DiagramCanvas.createConverter(magnification/s, oldDpi/s, newDpi/s, offsetX/s, scale > 0 ? scale : offsetY);
    }
    
    @Override
    protected Rectangle2D adjustBounds(Rectangle2D bounds) {
        scale = computeScale(bounds);
        if (scale > 0) {
            return new Rectangle2D.Double(bounds.getX() * scale,
                    bounds.getY() * scale,                   
                    bounds.getWidth() * scale,
                    bounds.getHeight() * scale);                   
        }
        return bounds;
    }
    
    private double computeScale(Rectangle2D bounds) {
        double base = Math.max(DiagramImageUtil.getWidth(bounds), 
                DiagramImageUtil.getHeight(bounds));
        // Scaling applies only when the larger side plus a 20 margin exceeds maxSize minus 20. For
        // example, base 480 with maxSize 240 gives 220 / 500 = 0.44. Otherwise scale keeps its
        // previous value, which starts at -1.
        if (base + 20 > maxSize - 20) {
            scale = (maxSize - 20) / (base + 20);
        }
        return scale;
    }
    
    /**
     * 最大値を設定します。
     * @param maxSize
     */
    public void setMaxSize(double maxSize) {
        this.maxSize = maxSize;
    }


}
