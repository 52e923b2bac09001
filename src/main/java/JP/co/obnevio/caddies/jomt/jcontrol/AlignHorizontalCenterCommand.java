/*
 * Moves each selected presentation vertically so that its centre lies on the horizontal centre
 * line of the whole selection's bounds. The line is computed once from the combined bounds before
 * anything moves, and each element is then shifted by its own offset, with no horizontal change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * 水平中心合わせ
 */
public class AlignHorizontalCenterCommand extends AlignCommand {

    /**
     * 対象全体の範囲の中心Y座標を返す。
     * 
     * @param presentations 水平中心合わせ対象
     * @return 中心Y座標
     */
    public double computeCenterY(List presentations) {
        // 対象の範囲から、中心Y座標を計算
        return PresentationUtil.getBoundsRect(presentations, true).getCenterY();
    }

    /**
     * 垂直座標を整形
     */
    @Override
    protected void alignAll(List presentations) {
        // 水平中心線のy座標を計算
        double alignValue = computeCenterY(presentations);

        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();
            // If the selection spans y 0 to 100 the line is at 50, so an element at y 10 with
            // height 20 gets offset 50 - 10 - 10 = 30 and its centre moves from 20 to 50.
            Rectangle2d presentationBounds = presentation.getBoundsRect();

            // 要素の中心から水平中心線までのオフセットを計算
            double centerOffset =
                alignValue - presentationBounds.height / 2 - presentationBounds.y;

            // 要素を移動
            moveBy(presentation, new Vec2d(0, centerOffset));
            onPresentationPrepared(presentation);
        }
    }

    @Override
    protected boolean shouldAlignSwimlane(List presentations) {
        return false;
    }

    /**
     * パーティションを取得
     * 
     * @param diagram diagram
     */
    @Override
    protected List getSwimlanes(UActivityDiagram diagram) {
        // Partitions are fetched with the true flag, as in the top alignment; the x-axis
        // alignments pass false.
        return PartitionUtil.getPartitions(diagram, true);
    }
}
