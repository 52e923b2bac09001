/*
 * Moves each selected presentation vertically so that its top edge matches the topmost top edge in
 * the selection, with no horizontal change. The target is computed once, before any element moves.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * 上合わせ
 */
public class AlignTopCommand extends AlignCommand {

    /**
     * 上端合わせで整形
     * 
     * @param presentations 上端合わせ対象
     */
    @Override
    protected void alignAll(List presentations) {
        // 上端のy座標を計算
        double alignValue = computeTopY(presentations);

        // With a top of 20, an element at y 65 moves by -45, and the element that defines the top
        // moves by 0.
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();
            Rectangle2d presentationBounds = presentation.getBoundsRect();

            // 要素を移動
            moveBy(presentation, new Vec2d(0,
                alignValue - presentationBounds.y));
            onPresentationPrepared(presentation);
        }
    }

    /**
     * @param presentations 対象となるプレゼンテーションのリスト
     * @return 最小のy座標
     */
    public double computeTopY(List presentations) {
        // 最小のy座標を求める
        double newY = Double.MAX_VALUE;

        // Scans every element for the smallest y; an empty list returns Double.MAX_VALUE.
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();
            // プレゼンテーションの座標、幅、高さを取得
            Rectangle2d presentationRect = presentation.getBoundsRect();
            if (presentationRect.y < newY) {
                newY = presentationRect.y;
            }
        }

        return newY;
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
        // Partitions are fetched with the true flag, as in the horizontal-centre alignment.
        return PartitionUtil.getPartitions(diagram, true);
    }
}
