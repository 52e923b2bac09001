/*
 * Aligns the horizontal centres of the selected presentations on the centre x of the whole
 * selection's bounds, moving each only along x.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.util.List;

/**
 * 垂直中心合わせ
 */
public class AlignVerticalCenterCommand extends AlignVerticalCommand {

    /*
     * 水平方向の中心から
     */
    @Override
    protected double alignWithinSwimlanes(List presentations) {
        return getCenterX(presentations);
    }

    /**
     * 対象全体の範囲の中心X座標を返す。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     * @return 中心X座標
     */
    public double getCenterX(List presentations) {
        // 対象の範囲から、中心X座標を計算
        return PresentationUtil.getBoundsRect(presentations, true).getCenterX();
    }

    /**
     * 中心を揃えるための移動量を取得
     * 
     * @param presentation 合わせ対象
     * @param alignValue 基準のX座標
     * @return 差分
     */
    @Override
    protected Vec2d computeOffset(IJomtPresentation presentation,
        double alignValue) {
        Rectangle2d bounds = presentation.getBoundsRect();
        // With the selection spanning x 0 to 200 the centre is 100, so an element at x 30 with
        // width 40 moves by 100 - 20 - 30 = 50 and its centre lands on 100.
        return new Vec2d(alignValue - bounds.width / 2 - bounds.x, 0.0d);
    }
}
