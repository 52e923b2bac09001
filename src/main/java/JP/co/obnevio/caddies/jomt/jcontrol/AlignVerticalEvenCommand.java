/*
 * Spaces the given presentations so the vertical gaps between them are equal, while the topmost
 * and bottommost items keep their positions. alignAll first works out the common gap from the
 * current bounds, then sorts the list by top y, then moves each item after the first so it sits
 * one gap below the bottom of the item before it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.Iterator;
import java.util.List;

/**
 * 上下の間隔が等間隔になるようにオブジェクトを整列するコマンドです。
 */
public class AlignVerticalEvenCommand extends AlignCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void alignAll(List list) {
        // The gap must be computed before anything moves, from the original bounds. Example: tops
        // 0, 30 and 100 with heights 10, 10 and 20 give (100 - 0 + 20 - 40) / 2 = 40.
        double ave = alignWithinSwimlanes(list);
        list = resizeLabels(list);
        distributeWithGap(list, ave);
    }

    /**
     * 各オブジェクト間の等間隔の値を計算します。
     *
     * @param list 整列対象オブジェクト
     * @return 各オブジェクト間隔
     */
    public double alignWithinSwimlanes(List list) {
        int count = 0;
        double minY = Double.POSITIVE_INFINITY;
        double maxYHeight = 0;
        double maxY  = Double.NEGATIVE_INFINITY;
        double totalHeight = 0;

        for (Iterator iter = list.iterator(); iter.hasNext(); count++) {
            IJomtPresentation jPre =
                (IJomtPresentation) iter.next();
            Rectangle2d rect = jPre.getBoundsRect();
            if (rect.y < minY) {
                minY = rect.y;
            }
            // maxYHeight keeps the height of the item with the largest top; when tops are equal,
            // the first item seen wins.
            if (rect.y > maxY) {
                maxY = rect.y;
                maxYHeight = rect.height;
            }
            totalHeight += rect.height;
        }

        // The span from the highest top to the lowest bottom, minus all the heights, is shared out
        // over count - 1 gaps.
        double ave = (maxY - minY + maxYHeight - totalHeight) / (count - 1);
        return ave;
    }

    /**
     * オブジェクトをY座標の昇順に並べ替えます。
     *
     * @param list 並べ替え対象オブジェクト
     * @return 並べ替えたリスト
     */
    public List resizeLabels(List list) {
        int listSize = list.size();
        for (int i = 0; i < listSize - 1; i++) {
            IJomtPresentation iJomtPre1 =
                (IJomtPresentation) list.get(i);
            Rectangle2d rect1 = iJomtPre1.getBoundsRect();
            for (int j = i + 1; j < listSize; j++) {
                IJomtPresentation iJomtPre2 =
                    (IJomtPresentation) list.get(j);
                Rectangle2d rect2 = iJomtPre2.getBoundsRect();
                // Exchange sort: whenever a later item lies higher, it swaps into slot i and rect1
                // follows it, so slot i ends up holding the smallest y of the rest.
                if (rect2.y < rect1.y) {
                    Object o = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, o);
                    rect1 = rect2;
                }
            }
        }
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean shouldAlignSwimlane(List elements) {
        return false;
    }

    /**
     * Y軸に対して等間隔に再配置します。
     *
     * @param elements 再配置対象オブジェクト
     * @param ave 各オブジェクト間隔
     */
    private void distributeWithGap(List elements, double ave) {
        IJomtPresentation before = (IJomtPresentation) elements.get(0);
        for (int cnt = 1; cnt < elements.size(); cnt++) {
            IJomtPresentation obj = (IJomtPresentation) elements.get(cnt);
            Rectangle2d objRect = obj.getBoundsRect();
            Rectangle2d beforeRect = before.getBoundsRect();
            // beforeRect is read after the previous item has already moved, so positions build on
            // each other: in the example the second top becomes 0 + 10 + 40 = 50 and the third 50
            // + 10 + 40 = 100.
            double moveY = (beforeRect.y + beforeRect.height + ave) - objRect.y;
            moveBy(obj, new Vec2d(0, moveY));
            before = obj;
            onPresentationPrepared(obj);
        }
        // The first item is never moved, but it is still passed to onPresentationPrepared, after
        // all the others.
        onPresentationPrepared((IJomtPresentation) elements.get(0));
    }
}
