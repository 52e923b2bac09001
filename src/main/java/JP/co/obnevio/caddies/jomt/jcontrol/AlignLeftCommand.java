/*
 * Aligns the left edges of the selected presentations to the leftmost left edge among them, moving
 * each only along x.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.Iterator;
import java.util.List;

/**
 * 左合わせ
 */
public class AlignLeftCommand extends AlignVerticalCommand {

    /*
     * 左端から
     */
    @Override
    protected double alignWithinSwimlanes(List presentations) {
        return getMinX(presentations);
    }

    /**
     * 最も左にある要素のX座標を返す。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     * @return 最小のX座標
     */
    private double getMinX(List presentations) {

        // An empty list leaves Double.MAX_VALUE as the result.
        double newX = Double.MAX_VALUE;

        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();
            Rectangle2d bounds = presentation.getBoundsRect();
            if (bounds.x < newX) {
                newX = bounds.x;
            }
        }

        return newX;
    }

    /**
     * 左端を揃えるための移動量を取得
     * 
     * @param presentation 合わせ対象
     * @param alignValue 基準のX座標
     * @return 差分
     */
    @Override
    protected Vec2d computeOffset(IJomtPresentation presentation,
        double alignValue) {
        // With a minimum x of 40, an element at x 70 gets offset -30 and an element already at 40
        // gets 0.
        return new Vec2d(alignValue - presentation.getBoundsRect().x, 0.0d);
    }
}
