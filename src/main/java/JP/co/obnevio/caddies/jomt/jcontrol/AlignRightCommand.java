/*
 * Aligns the right edges of the selected presentations to the rightmost right edge among them,
 * moving each only along x.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.Iterator;
import java.util.List;

/**
 * 右合わせ
 */
public class AlignRightCommand extends AlignVerticalCommand {

    /*
     * 右端から
     */
    @Override
    protected double alignWithinSwimlanes(List presentations) {
        return getMaxRight(presentations);
    }

    /**
     * 最も右にある右端のX座標を返す。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     * @return 最大の右端X座標
     */
    public double getMaxRight(List presentations) {

        // Starts at negative infinity, so an empty list returns that value unchanged.
        double newX = Double.NEGATIVE_INFINITY;

        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();
            Rectangle2d bounds = presentation.getBoundsRect();

            if (bounds.x + bounds.width > newX) {
                newX = bounds.x + bounds.width;
            }
        }

        return newX;
    }

    /**
     * 右端を揃えるための移動量を取得
     * 
     * @param presentation 合わせ対象
     * @param alignValue 基準のX座標
     * @return 差分
     */
    @Override
    protected Vec2d computeOffset(IJomtPresentation presentation,
        double alignValue) {
        // The offset is the target minus the element's right edge: with a target of 200, an
        // element at x 120 with width 50 moves by 30.
        return new Vec2d(alignValue
            - presentation.getBoundsRect().x
            - presentation.getBoundsRect().width, 0.0d);
    }
}
