/*
 * Base class for relation editors. On a press, it works out whether the pointer grabbed a point of
 * the target relation, kept as endpointIndex, or a segment or bend, kept as bendIndex, stores
 * offsets, and calls onPress. Otherwise it resets. The base release, drag and move handlers do
 * nothing, so subclasses act on the stored indices. Helpers decide whether a note may be attached,
 * post a ModRelationPntsCommand that reconnects one end, and draw or clear a highlight rectangle
 * over the presentation under the pointer. setTargetNode must be called before mousePressed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.ElementView;
import unnamed.RectFigure;

/**
 * 関係編集用の具象処理戦略の親クラス。
 */
public class RelationStrategy extends DiagramMode {

    /** 画面上でサーチして該当した図形を保持 */
    protected ElementView targetNode = null;

    /** 押下位置の座標を保持 */
    protected Pnt2d pressPoint = new Pnt2d();

    /** マウスが最後に位置した座標 */
    protected Pnt2d lastPoint = new Pnt2d();

    /** 選択された関係の最後のインデックス */
    protected int endIndex;

    /** 移動状態の頂点のインデックス */
    protected int bendIndex = -1;

    /** 移動状態の端点のインデックス */
    protected int endpointIndex = -1;

    /** マウスの押下位置からのX方向のオフセットを保持 */
    protected double offsetX = 0.0;

    /** マウスの押下位置からのY方向のオフセットを保持 */
    protected double offsetY = 0.0;
    
    /**
     * At most one highlight rectangle is on drawingLayer at a time, and it is removed before a new
     * one is added or when the highlight is cleared.
     */
    private RectFigure highlightFigure;

    //==========================================================================
    // 初期化
    //==========================================================================

    /**
     * 現在のターゲットノードを設定します。
     */
    protected void setTargetNode(ElementView node) {
        targetNode = node;
    }

    //==========================================================================
    // イベント処理（マウス）
    //==========================================================================

    /**
     * マウスがクリックされたときの処理を実装します。
     */
    @Override
    public void mouseClicked(MouseEvent mouseevent) {
    }

    /**
     * マウスが押されたときの処理を実装します。
     */
    @Override
    public void mousePressed(MouseEvent e) {

        // 押下位置を記憶
        pressPoint.x = coordinateConverter.toModelX(e.getX());
        // targetNode must already be set, since its holder is read on the next line.
        pressPoint.y = coordinateConverter.toModelY(e.getY());

        // Presentationの取得
        PresentationHolder ph = (PresentationHolder) targetNode.getHolder();
        // A non-binary presentation returns without a reset, so the indices keep their earlier
        // values.
        if (!(ph.getPresentation() instanceof IBinaryRelationPresentation)) {
            return;
        }
        IBinaryRelationPresentation p = (IBinaryRelationPresentation) ph.getPresentation();

        // 端点のヒット判定
        endpointIndex = PointHitTester.findPointIndexInPresentation(pressPoint, p);
        if (!isBendPointHit(p)) {
            // The point hit is dropped, so only a segment search below can start an edit.
            endpointIndex = -1;
            if (p instanceof IMMLinkPresentation) {
                // MMLink relations skip the segment search, so only a valid point hit can start an
                // edit on them.
                bendIndex = -1;
            } else {
                // 頂点のヒット判定
                bendIndex =
                    PointHitTester.findSegmentIntersectingRect(pressPoint, p.getAllPoints());

                // 曲線の場合は最も近い線分から探す
                if ((bendIndex == -1)
                    && p.isCurve()) {
                    if (p.isRightAngleConstraint()) {
                        bendIndex = findNearestEndSegment(p, pressPoint);
                    } else {
                        endpointIndex = findNearestSegment(p, pressPoint);
                    }

                }
            }
        }

        // 端点でも頂点でもない場合
        if ((endpointIndex == -1) && (bendIndex == -1)) {
            // Neither kind of hit was found, so the target, indices, offsets and selection are
            // cleared.
            reset();
            return;
        }

        // IAssociationClassAnchorPresentation の端点は移動が出来ないようにする
        Pnt2d[] movePoints = p.getAllPoints();
        // The first or last point of an association class anchor can't be moved, so with three
        // points, index 0 or 2 resets.
        if ((endpointIndex == 0) || (endpointIndex == movePoints.length - 1)) {
            if (p instanceof IAssociationClassAnchorPresentation) {
                reset();
                return;
            }
        }

        // The event is consumed only for an accepted press, and only then is onPress called.
        e.consume();
        onPress();
    }

    /**
     * 一番近い関係の線分を探します。（ただし、先頭の線分は次の線分に置き換えます）
     * 
     * @param ip 関連、コネクタ、継承
     * @param pnt 押下位置の座標
     */
    private int findNearestSegment(IBinaryRelationPresentation ip, 
                                   Pnt2d pnt) {

        // Segment idx joins points idx and idx + 1, and the return value is a point index, not a
        // segment index.
        Pnt2d[] movePoints = ip.getAllPoints();

        double minDistance = Double.POSITIVE_INFINITY;
        int nearestIndex = 0;
        Line2d line2d = new Line2d();
        for (int idx = 0; idx < movePoints.length - 1; idx++) {
            line2d.setLine(movePoints[idx], movePoints[idx + 1]);
            double distance = line2d.ptSegDist(pnt);

            // The strict comparison means a tie keeps the earlier segment.
            if (distance < minDistance) {
                minDistance = distance;
                nearestIndex = idx;
            }
        }

        // The result is never point 0. Take points (0,0), (10,0), (10,10) and (20,10) with a press
        // at (10,8): segment 1 is nearest, and point 2 is 4 squared units away against 64 for
        // point 1, so the result is 2. With only two points, the result is 1.
        if (nearestIndex == 0) {
            nearestIndex = 1;  // 先頭線分なら次の線分
        } else if (nearestIndex == movePoints.length - 2) { // 最後の線分
            // そのまま
        } else {
            double distance3 = Pnt2d.distanceSq(
                    pnt.x, pnt.y, 
                    movePoints[nearestIndex].x, movePoints[nearestIndex].y);
            double distance4 = Pnt2d.distanceSq(
                    pnt.x, pnt.y, 
                    movePoints[nearestIndex + 1].x, movePoints[nearestIndex + 1].y);
            if (distance4 < distance3) {
                ++nearestIndex;
            }
        }

        // The offsets are measured from the press to the chosen point, in model coordinates, for
        // subclasses to use.
        offsetX = movePoints[nearestIndex].x - pressPoint.x;
        offsetY = movePoints[nearestIndex].y - pressPoint.y;
        return nearestIndex;
    }

    /**
     * 一番近い関係の線分を探します。
     * 両端からそれぞれ二つずつの線分のみを対象とします。
     * 
     * @param ip 関連、コネクタ、継承
     * @param pnt 押下位置の座標
     */
    private int findNearestEndSegment(IBinaryRelationPresentation ip,
                                      Pnt2d pnt) {
        // Only the first two and the last two segments are searched. With seven points, segments
        // 0, 1, 4 and 5 are tested, and with four or fewer points every segment is tested.
        Pnt2d[] movePoints = ip.getAllPoints();
        
        double minDistance = Double.POSITIVE_INFINITY;
        int nearestIndex = 0;
        Line2d line2d = new Line2d();
        for (int idx = 0; idx < movePoints.length - 1; idx++) {
            if (idx > 1 && idx < movePoints.length - 3) {
                continue;
            }
            line2d.setLine(movePoints[idx], movePoints[idx + 1]);
            double distance = line2d.ptSegDist(pnt);
            if (distance < minDistance) {
                minDistance = distance;
                nearestIndex = idx;
            }
        }

        // The returned segment index equals its starting point index, and the offsets are taken
        // from that point.
        offsetX = movePoints[nearestIndex].x - pressPoint.x;
        offsetY = movePoints[nearestIndex].y - pressPoint.y;
        return nearestIndex;
    }

    /**
     * 端点のヒットが移動対象として有効かどうかを判定します。
     */
    protected boolean isBendPointHit(IBinaryRelationPresentation p) {
        // A point hit counts when the relation is selected or the point is an inner one. On an
        // unselected relation with four points, index 1 counts but index 3 does not, and -1 never
        // counts.
        return (targetNode.isSelected()
                || (endpointIndex != 0
                    && endpointIndex != p.getAllPoints().length - 1))
               && endpointIndex != -1;
    }

    /**
     * 押下時に実行する処理です。
     * サブクラスでオーバーライドします。
     */
    protected void onPress() {
    }

    /**
     * マウスが解放されたときの処理を実装します。
     */
    @Override
    public void mouseReleased(MouseEvent mouseevent) {
    }

    /**
     * 保持していたターゲットやフラグを初期化します。
     */
    protected void reset() {
        // Besides the editor state, this clears the diagram selection, so a press that grabs
        // nothing deselects.
        targetNode = null;
        bendIndex = -1;
        endpointIndex = -1;
        diagramView.clearSelection();
        editStateManager.clearFeedback();
        editStateManager.clearFeedback();

        offsetX = 0;
        offsetY = 0;
    }

    /**
     * マウスがコンポーネントに入ったときの処理を実装します。
     */
    @Override
    public void mouseEntered(MouseEvent mouseevent) {
    }

    /**
     * マウスがコンポーネントから離れたときの処理を実装します。
     */
    @Override
    public void mouseExited(MouseEvent mouseevent) {
    }

    /**
     * マウスのボタンを押したままマウスを移動したときの処理を実装します。
     */
    @Override
    public void mouseDragged(MouseEvent mouseevent) {
    }

    /**
     * マウスを移動したときの処理を実装します。
     */
    @Override
    public void mouseMoved(MouseEvent mouseevent) {
    }

    //==========================================================================
    // その他のメソッド
    //==========================================================================

    /**
     * この戦略における選択種別を返します。
     */
    protected int getSearchKind() {
        // findPresentationAt uses this to search for figures, and subclasses can change it.
        return 1;
    }

    //==========================================================================
    // メッセージ送信する処理
    //==========================================================================
    /**
     * ノート（コメント）またはノートアンカーが関連の端点に設定可能かどうかを
     * 判定します。
     * 
     */
    protected boolean isNoteAttachable(IBinaryRelationPresentation relation,
                                     IJomtPresentation target) {
        // Only label presentations can be attached. A note anchor may attach to a label that is
        // not a note only when isNoteEndpoint holds, and every other label case is allowed.
        if (!(target instanceof ILabelPresentation)) {
            return false;
        }

        if (!(target instanceof INotePresentation)
            && (relation instanceof INoteAnchorPresentation)) {
            return isNoteEndpoint(relation);
        }

        return true;
    }

    /**
     * 指定された関係のノートアンカーをターゲットの関係に接続可能かどうかを
     * 判定します。
     * 
     */
    protected boolean isNoteAnchorTarget(IBinaryRelationPresentation relation,
                                         IJomtPresentation target) {
        // Only note anchors may connect to a binary relation, and only under the same note end
        // rule.
        if ((target instanceof IBinaryRelationPresentation)
            && (relation instanceof INoteAnchorPresentation)) {
            return isNoteEndpoint(relation);
        }
        return false;
    }

    /**
     * 関係の端点がノートエンドポイントかどうかを判定します。
     */
    protected boolean isNoteEndpoint(IBinaryRelationPresentation relation) {
        // Moving end 0 is allowed when the target presentation is a note, and moving the end at
        // endIndex is allowed when the source is a note. So the end being moved must face a note.
        if ((endpointIndex == 0)
            && (relation.getTargetPresentation() instanceof INotePresentation)) {
            return true;
        } else if ((endpointIndex == endIndex)
            && (relation.getSourcePresentation() instanceof INotePresentation)) {
            return true;
        }
        return false;
    }

    /**
     * 関係のターゲット/ソースプレゼンテーションを変更するためのモデル変更を行う
     * モデル変更イベントをポストします。
     * 
     */
    protected void postModRelationPnts(MouseEvent e,
                                       IBinaryRelationPresentation relation,
                                       IJomtPresentation target) {
        // Index 0 replaces the source and index endIndex replaces the target and its annotated
        // element, each with the end set to 0.5, 0.5. Any other index sends a command that carries
        // only the relation.
        ModRelationPntsCommand cmd = new ModRelationPntsCommand();
        cmd.setRelationPresentation(relation);
        if (endpointIndex == 0) {
            cmd.setNewSourcePresentation(target);
            cmd.setSourceEnd(0.5, 0.5);
        } else if (endpointIndex == endIndex) {
            cmd.setNewTargetPresentation(target);
            cmd.setAnnotatedElement(target.getModel());
            cmd.setTargetEnd(0.5, 0.5);
        }
        // The command is sent as a CommandEvent named "ModRelationPnts", which keeps the source,
        // ID and modifiers of the mouse event.
        executeCommand(new CommandEvent(
                e.getSource(), e.getID(), "ModRelationPnts", cmd,
                e.getModifiers()));
    }

    /**
     * マウスポインタ下の要素をハイライト表示します。
     * 
     * @param e
     *            MouseEvent
     */
    protected void highlightUnderMouse(MouseEvent e) {
        // ハイライト対象のプレゼンテーションを取得
        IJomtPresentation targetPresentation = findPresentationAt(e);
        // The base isHighlightable always returns false, so in the base class this only clears the
        // highlight.
        if (targetPresentation != null && isHighlightable(targetPresentation)) {
            // 対象のプレゼンテーションをハイライト表示
            highlightPresentation(targetPresentation);
        } else {
            // ハイライトをクリア
            clearHighlight();
        }
    }

    /**
     * プレゼンテーションがハイライト対象となるタイプかどうかを判断します。
     * <p>
     * デフォルトではfalseを返します。
     * <p>
     * サブクラスで適宜オーバーライドしてください。
     * 
     * @param presentation
     *            チェックするプレゼンテーション
     * @return ハイライト対象の場合true、そうでない場合false
     */
    protected boolean isHighlightable(IJomtPresentation presentation) {
        // デフォルトでは、ハイライト対象とはしない
        return false;
    }

    /**
     * プレゼンテーションをハイライト表示します。
     * 
     * @param presentation
     *            ハイライトするプレゼンテーション
     */
    protected void highlightPresentation(IJomtPresentation presentation) {
        // Only rectangle presentations are drawn, and for any other kind the existing highlight
        // stays as it is.
        if (presentation instanceof IRectPresentation) {
            Pnt2d pnt = presentation.getLocation();
            double width = ((IRectPresentation) presentation).getWidth();
            double height = ((IRectPresentation) presentation).getHeight();

            if (highlightFigure != null) {
                drawingLayer.removeFigure(highlightFigure);
                highlightFigure = null;
            }
            // The rectangle takes the location, width and height of the presentation, in model
            // coordinates.
            highlightFigure = new RectFigure(pnt.x, pnt.y, width, height);
            highlightFigure.setLineStyle(3);
            highlightFigure.setFillStyle(0);
            highlightFigure.setLineWidth(2);

            drawingLayer.addFigure(highlightFigure);
            // A repaint is requested so the new rectangle becomes visible.
            editStateManager.repaint();
            editStateManager.repaint();
        }
    }

    /**
     * ハイライトをクリアします。
     */
    private void clearHighlight() {
        // Does nothing when there is no highlight.
        if (highlightFigure != null) {
            drawingLayer.removeFigure(highlightFigure);
            highlightFigure = null;
        }
    }

    /**
     * マウス位置にあるプレゼンテーションを取得します。
     * 
     * @param e
     *            マウス位置
     * @return マウス位置下のプレゼンテーション
     */
    protected IJomtPresentation findPresentationAt(MouseEvent e) {
        // ビュー要素の取得
        List views = findFigures(e, getSearchKind(), true);

        // Figure search comes first, and the point lookup runs only when no figure was found or
        // selectPresentation returned null.
        IJomtPresentation presentation = null;
        if (views != null && !views.isEmpty()) {
            presentation = selectPresentation(views);
        }

        // 無ければ、座標から取得
        if (presentation == null) {
            presentation = findPresentationAtPoint(e);
        }
        return presentation;
    }

    /**
     * マウス位置の座標にあるプレゼンテーションを取得します。
     * 
     * @param e
     *            マウスイベント
     * @return マウス位置にあるプレゼンテーション
     */
    private IJomtPresentation findPresentationAtPoint(MouseEvent e) {
        // The model coordinates are truncated to int before the lookup, so 12.9 becomes 12.
        int x = (int) coordinateConverter.toModelX(e.getX());
        int y = (int) coordinateConverter.toModelY(e.getY());
        Pnt2d pos = new Pnt2d(x, y);
        
        return PresentationFinder.findPresentationAt(diagramContext.getDiagram(), pos);
    }
}
