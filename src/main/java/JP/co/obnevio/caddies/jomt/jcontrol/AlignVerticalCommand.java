/*
 * Base for alignments that move presentations only along x to a shared reference value. Subclasses
 * supply the reference through alignWithinSwimlanes and each element's shift through
 * computeOffset. alignAll applies the shifts, sends mind-map topics through the diagram's own move
 * and runs the mind-map layout once at the end. withoutMindMapElements removes mind-map elements
 * from a selection, keeping selected non-root topics but not their descendants.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * レイアウト整形メニュー実装クラス<br>
 * 対象となるプレゼンテーションのX座標を基準値に揃える
 */
public abstract class AlignVerticalCommand extends AlignCommand {

    /*
     * 基準値に合わせて整形をする。
     */
    @Override
    public void alignAll(List presentations) {

        // The reference is computed once before any element moves, so earlier moves cannot change
        // it.
        double targetDepth = alignWithinSwimlanes(presentations);

        int isMindMapDiagram = 0;
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();

            Vec2d offset = computeOffset(presentation, targetDepth);

            // Topics on a mind-map diagram are moved by the diagram rather than by moveBy, and
            // onPresentationPrepared is not called for them.
            if (presentation instanceof IMMTopicPresentation
                && diagram instanceof UMindMapDiagram) {
                ((UMindMapDiagram) diagram)
                    .move((IMMTopicPresentation) presentation, offset);
                isMindMapDiagram = 1;
            } else {
                // プレゼンテーション移動
                moveBy(presentation, offset);
                onPresentationPrepared(presentation);
            }
        }

        // The layout runs once after all moves, and only when at least one topic was moved.
        if (isMindMapDiagram != 0) {
            ((UMindMapDiagram) diagram).startLayout();
        }
    }

    /** 構成: 揃える基準値を計算 */
    protected abstract double alignWithinSwimlanes(List presentations);

    /** 構成: 差分を取得 */
    protected abstract Vec2d computeOffset(IJomtPresentation presentation,
        double alignValue);

    @Override
    protected List withoutMindMapElements(List presentations) {
        // Works on a copy, so removals never disturb the loop over the input; children of each
        // selected topic are dropped even when they come earlier in the list, and a root topic is
        // dropped along with them.
        List resultList = new ArrayList(presentations);
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            IUPresentation presentation = (IUPresentation) iter.next();
            // Children of this TopicPresen should be excluded as well
            if (presentation instanceof IMMTopicPresentation) {
                IMMTopicPresentation topicPresen =
                    (IMMTopicPresentation) presentation;
                List childList = topicPresen.getAllChildren();
                resultList.removeAll(childList);
                if (topicPresen.isRoot()) {
                    resultList.remove(topicPresen);
                }
                continue;
            }
            if (presentation instanceof IMindMapElementPresentation) {
                resultList.remove(presentation);
            }
        }
        return resultList;
    }

    /**
     * リレイアウトが必要な場合はtrueを返す。
     * 
     * @param presentations 実行対象
     * @return リレイアウトが必要な場合はtrue
     */
    @Override
    protected boolean shouldAlignYSwimlane(List presentations) {
        return false;
    }

    /**
     * パーティションを取得
     * 
     * @param diagram diagram
     */
    @Override
    protected List getSwimlanes(UActivityDiagram diagram) {
        // Partitions are fetched with the false flag, unlike the top and horizontal-centre
        // alignments.
        return PartitionUtil.getPartitions(diagram, false);
    }
}
