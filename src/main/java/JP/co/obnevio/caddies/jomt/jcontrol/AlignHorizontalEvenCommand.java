/*
 * Spreads the selected presentations horizontally so that the gaps between neighbours are equal,
 * keeping the leftmost element and the position of the rightmost one. The gap is derived from the
 * selection's span and total width, the list is then sorted in place by left x, and each element
 * after the first is moved to sit that gap to the right of the one before it. Classifier roles are
 * always accepted as layout targets here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;
import java.util.List;

/**
 * 前後間隔合わせ
 */
public class AlignHorizontalEvenCommand extends AlignCommand {

    /** 構成: 対象の要素を左から順に等間隔に配置する */
    @Override
    protected void alignAll(List presentations) {
        // 要素間の間隔を計算
        double newSpace = computeSpacing(presentations);
        // 要素を左から順に並べ、間隔を揃える

        List sortedPresentations = sortByX(presentations);
        // computeSpacing does not depend on list order, and sortByX reorders the passed list
        // itself rather than a copy.
        moveChainTo(sortedPresentations, newSpace);
    }

    /**
     * 要素間の間隔を計算する。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     * @return 間隔（Presentation間）
     */
    private double computeSpacing(List presentations) {
        // rightX holds the largest left x rather than the largest right edge, and lastWidth is the
        // width of the element found there; on a tie the first one seen keeps it. For elements at
        // x 0 (width 10), 30 (width 10) and 100 (width 20) the gap is (100 - 0 + 20 - 40) / 2 =
        // 40, so they end at x 0, 50 and 100.
        int size = 0;
        double leftX = Double.POSITIVE_INFINITY;
        double rightX = Double.NEGATIVE_INFINITY;
        double totalWidth = 0;
        double lastWidth = 0;

        for (Iterator iter = presentations.listIterator(); iter.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) iter.next();
            size++;
            Rectangle2d bounds = presentation.getBoundsRect();
            // 左端
            if (bounds.x < leftX) {
                leftX = bounds.x;
            }
            // 最も右にある要素
            if (bounds.x > rightX) {
                rightX = bounds.x;
                lastWidth = bounds.width;
            }
            totalWidth += bounds.width;
        }

        // 間隔 = (最後の要素の左端-最初の要素の左端+最後の要素の幅-
        // 対象となる全要素の幅の合計)/(対象要素の個数-1)

        return (rightX - leftX + lastWidth - totalWidth) / (size - 1);
    }

    /**
     * 要素をX座標の昇順に並べ替える。
     * 
     * @param presentations 整列対象の要素
     * @return 整列された要素のリスト
     */
    public List sortByX(List presentations) {
        int size = presentations.size();
        IJomtPresentation tmpMap = null;

        // For each slot i, any later element with a smaller x is swapped in and becomes the new
        // anchor, so slot i ends holding the smallest x of the rest; equal x values are never
        // swapped.
        for (int i = 0; i < size - 1; i++) {
            IJomtPresentation presentation =
                (IJomtPresentation) presentations.get(i);
            Rectangle2d bounds = presentation.getBoundsRect();

            // 境界座標を比較
            double anchorX = bounds.x;

            for (int j = i + 1; j < size; j++) {
                presentation = (IJomtPresentation) presentations.get(j);
                bounds = presentation.getBoundsRect();

                double nextX = bounds.x;

                if (nextX < anchorX) {
                    tmpMap = (IJomtPresentation) presentations.get(i);
                    presentations.set(i, presentations.get(j));
                    presentations.set(j, tmpMap);
                    anchorX = nextX;
                }
            }
        }
        return presentations;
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
     * Classifier role presentations are accepted outright; all others fall back to the inherited
     * check.
     */
    @Override
    protected boolean isLayoutTarget(IUPresentation presen) {
        if (presen instanceof IClassifierRolePresentation) {
            return true;
        }
        return super.isLayoutTarget(presen);
    }

    // 対象を一列に寄せる

    private void moveChainTo(final List presentations, final double space) {

        // 要素間のスペース(位置を考慮した時の要素間の間隔)は一定のはず
        IJomtPresentation lastPresen =
            (IJomtPresentation) presentations.get(0);
        // Each element is placed from the bounds of the previous one after that one has moved, so
        // the gaps build up from left to right; the first element is not moved.
        for (int i = 1; i < presentations.size(); i++) {
            IJomtPresentation currentPresen =
                (IJomtPresentation) presentations.get(i);
            Rectangle2d currentBounds = currentPresen.getBoundsRect();
            Rectangle2d lastBounds = lastPresen.getBoundsRect();

            double moveX =
                lastBounds.x + lastBounds.width + space - currentBounds.x;

            moveBy(currentPresen, new Vec2d(moveX, 0.0d));
            lastPresen = currentPresen;
            onPresentationPrepared(lastPresen);
        }
        // The first element never moves but is still passed to onPresentationPrepared, after all
        // the others.
        onPresentationPrepared((IJomtPresentation) presentations.get(0));
    }
}
