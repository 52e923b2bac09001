/*
 * Lets the user drag a message in a sequence diagram in one of three ways: slide it vertically,
 * widen a self-message horizontally, or re-attach one of its ends to another activation,
 * classifier role, interaction use or frame. mousePressed fixes selectedMessage and computes the
 * shared drag state: segmentIndex, handleType, baseY, and the minY/maxY bounds. It also draws a
 * dashed handle copy of the message's points and ghosts of its labels. mouseDragged reshapes that
 * handle and redraws outlines of the source, the target and the covered fragment operand.
 * mouseReleased checks the result and issues a MoveMessageTerminalPointCommand,
 * ModRelationPntsCommand or MoveMultiMessagesCommand, then calls reset. Drag and release do
 * nothing unless a press has set selectedMessage, and keyPressed replays press, drag and release
 * for the up and down keys.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import java.awt.Point;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMessageTerminalPointCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMultiMessagesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MessageSelection;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jcontrol.MessageDragBounds;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ElementView;
import unnamed.ArrowLine;
import unnamed.RectFigure;
import unnamed.CommandEvent;

/**
 * <p>
 * メッセージ変更モード
 * <p>
 *
 */
public class MessageModifyMode extends DiagramMode {

    /** * 選択したメッセージ * */
    private IMessagePresentation selectedMessage = null;

    /**
     * 連動して移動するメッセージ.
     */
    private List selectedMessages;

    /**
     * 連動して移動するPresentation.
     */
    private List movingPresentations;

    /**
     * 選択したラベルのゴースト表現のリスト.
     */
    private List ghostFigures;

    /** * 垂直ラインの開始位置を記憶します。 * */
    private Pnt2d pressPoint = new Pnt2d();

    /** * 前回のドラッグの位置を記憶します。 * */
    private Pnt2d dragOrigin = new Pnt2d();

    /** * 最新のドラッグ位置を記憶します。 * */
    private Pnt2d currentPoint = new Pnt2d();

    /** * 垂直ラインの移動を示すfigure。 * */
    private ArrowLine handleFigure = null;

    /** * ドラッグ開始位置から直前のドラッグ位置までの差分ベクトルを記憶します。 * */
    private Vec2d dragOffset = new Vec2d();

    /** * メッセージの下限のy座標を記憶します。 * */
    private double minY = 0;

    /** * メッセージの上限のy座標を記憶します。 * */
    private double maxY = Double.MAX_VALUE;

    /** * ドラッグ開始位置のy座標を記憶します。 * */
    private double baseY = 0;

    /** * フラグメントのゴースト表現を持つマップ。ICombinedFragmentPresentationで索引されます。 * */
    private Map fragmentGhosts = new HashMap();

    /** * 押下位置にあるfigure。 * */
    private ElementView hitFigure;

    /** * ハンドルのタイプを表します。 * */
    private int handleType = 0;

    /** * 押下位置に該当するメッセージの点のインデックス * */
    protected int segmentIndex = -1;

    /** * 選択したメッセージの始点のゴースト表現 * */
    private RectFigure sourceGhost;

    /** * 選択したメッセージの終点のゴースト表現 * */
    private RectFigure targetGhost;

    /**
     * Handle mouse click event.
     *
     * @param event
     *            MouseEvent
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Handle mouse pressed event.
     *
     * @param event
     *            MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // Only single left-button presses start a drag, so a double click cannot restart the
        // selection halfway through.
        if (!MouseEventFilter.isLeftButton(event) || event.getClickCount() > 1) {
            return;
        }

        // currentPoint holds view (pixel) coordinates here; mouseDragged compares each new event
        // with it to choose the autoscroll direction.
        this.currentPoint.x = event.getX();
        this.currentPoint.y = event.getY();

        // pressPoint is in model coordinates because the hit tests below compare it with
        // presentation points and bounds.
        pressPoint.x = coordinateConverter.toModelX(event.getX());
        pressPoint.y = coordinateConverter.toModelY(event.getY());

        // keyPressed sets selectedMessage before calling this method, so hit testing runs only for
        // real mouse presses; hitFigure is therefore refreshed only on this path.
        if (selectedMessage == null) {
            UDiagram uDiagram = diagramView.getDiagram();
            hitFigure = findFigure(event);

            // シーケンス図以外、またはfigureがない場合は何もしない
            if (!(uDiagram instanceof USequenceDiagram) || hitFigure == null) {
                return;
            }
            // メッセージでも開始アクティベーションでもない場合は解除
            PresentationHolder holder = (PresentationHolder) hitFigure
                        .getHolder();
            // Evaluated before selectedMessage is assigned, so it judges the presentation under
            // the cursor rather than a message.
            boolean isStartActivation = isStartActivation();
            if (!(holder.getPresentation() instanceof MessagePresentation)
                        && !isStartActivation) {
                reset();
                return;
            }
            // A top-level activation with outgoing messages is treated as a press on its first
            // outgoing message (index 0 of getAllOutMessages).
            if (isStartActivation) {
                IMessagePresentation msg = (IMessagePresentation)
                        ((IActivationPresentation) holder.getPresentation())
                                                .getAllOutMessages().get(0);
                selectedMessage = msg;
            } else {
                selectedMessage = (MessagePresentation) holder
                            .getPresentation();
            }
            IJomtPresentation sourcePre =
                        selectedMessage.getSourcePresentation();
            IJomtPresentation targetPre =
                        selectedMessage.getTargetPresentation();
            // A press inside the box of the message's own source or target counts as a press on
            // that box, so the message is dropped and nothing is dragged.
            if (sourcePre.getBoundsRect().contains(pressPoint)
                        || targetPre.getBoundsRect().contains(pressPoint)) {
                selectedMessage = null;
                reset();
                return;
            }
        }
        // collectMessages gathers the selected messages; expandSelection turns them into the full
        // group that moves together.
        this.selectedMessages = collectMessages();
        movingPresentations = expandSelection(selectedMessages);
        // Must run after selectedMessage is final, because it sets segmentIndex, which
        // isSourceEnd, isTargetEnd and the drag and release branches all read.
        createHandle();

        // 1. create label ghosts
        collectLabelGhosts();

        // 2. 先頭のゴーストを描画対象から外す
        if (!this.ghostFigures.isEmpty()) {
            // The first ghost is taken off the drawing layer right after finishGhosts added it,
            // but it stays in ghostFigures, so reset still visits it.
            RectFigure initGhost =
                        (RectFigure) this.ghostFigures.get(0);
            this.drawingLayer.removeFigure(initGhost);
            initGhost = null;
        }

        // Computed while pressPoint.y is still the real click position, before it is snapped to
        // baseY below.
        handleType = computeHandleType();
        // Offsets are measured from the message line, not from the click. Example: a click at
        // y=103 on a line at y=100 sets dragOrigin.y to 100, and dragging to y=110 moves the line
        // to 110.
        this.baseY = getBaseY();

        this.dragOrigin.x = pressPoint.x;
        this.dragOrigin.y = this.baseY;

        // Keeping pressPoint equal to dragOrigin lets mouseReleased detect a drag that never moved
        // and skip the command.
        this.pressPoint.y = this.baseY;

        // コマンドに渡すためにここでメッセージのドラッグ範囲を計算します.
        MessageDragBounds bounds = new MessageDragBounds(selectedMessage,
                    movingPresentations);
        // The bounds are computed once per press for the message and every presentation moving
        // with it; mouseDragged clamps the handle to them.
        minY = bounds.getMinY();
        maxY = bounds.getMaxY();

        event.consume();
    }

    /**
     * Returns true for a top-level activation (no father) that has outgoing messages, when the
     * point 5 units below the press is outside its bounds. Example: for an activation spanning y
     * 50–100, a press at y=97 qualifies (102 is outside), but y=90 does not. isSourceEnd calls
     * this on every drag and release, so the answer relies on the hitFigure and pressPoint kept
     * from the last press.
     */
    private boolean isStartActivation() {
        if (hitFigure == null) {
            // With no hit figure, the test falls back to selectedMessage, which passes only if it
            // is also an activation presentation.
            if (selectedMessage instanceof IActivationPresentation) {
                IActivationPresentation activation =
                            (IActivationPresentation) selectedMessage;
                if (activation.getFather() == null
                            && !activation.getAllOutMessages().isEmpty()
                            && !activation.getBoundsRect()
                                            .contains(new Pnt2d(pressPoint.x,
                                                        pressPoint.y + 5))) {
                    return true;
                }
            }
            return false;
        }
        // Mirrors the branch above, but tests the presentation held by the figure under the press.
        PresentationHolder holder =
                    (PresentationHolder) hitFigure.getHolder();
        if (holder.getPresentation() instanceof IActivationPresentation) {
            IActivationPresentation activation =
                        (IActivationPresentation) holder.getPresentation();

            if (activation.getFather() == null
                        && !activation.getAllOutMessages().isEmpty()
                        && !activation.getBoundsRect()
                                        .contains(new Pnt2d(pressPoint.x,
                                                    pressPoint.y + 5))) {
                return true;
            }
        }
        return false;
    }

    /**
     * メッセージのラベルに対してゴースト表現を保持します.
     */
    private void collectLabelGhosts() {
        // Builds a new list on every press, in a fixed order: name label, then constraints, then
        // stereotypes. The ghosts are drawn only when finishGhosts runs.
        ghostFigures = new ArrayList();

        collectNameLabel();

        collectConstraintLabels();

        collectStereotypeLabels();

        finishGhosts();
    }

    /**
     * The name ghost is added only when the name label is visible; addLabelGhost also skips labels
     * whose text is empty.
     */
    private void collectNameLabel() {
        // 1. name label
        ILabelPresentation namePre = selectedMessage.getNamePresentation();
        if (namePre.getVisibility()) {
            addLabelGhost(namePre);
        }
    }

    /**
     * Gives every non-null ghost the same line, fill and width settings, adds it to the drawing
     * layer, and refreshes and repaints the canvas once for the whole set.
     */
    private void finishGhosts() {
        for (Iterator ite = ghostFigures.iterator(); ite.hasNext();) {
            RectFigure ghost = (RectFigure) ite.next();
            if (ghost != null) {
                ghost.setLineStyle(3);
                ghost.setFillStyle(0);

                ghost.setLineWidth(2);

                this.drawingLayer.addFigure(ghost);
            }
        }
        canvas.refresh();
        canvas.repaint();
    }

    /**
     * Constraint ghosts are added only when constraints are shown on the message.
     */
    private void collectConstraintLabels() {
        // 2. constraint labels
        if (selectedMessage.getConstraintVisibility()) {
            addLabelGhosts(selectedMessage.getConstraintPresentations());
        }
    }

    /**
     * Stereotype ghosts are added only when stereotypes are shown on the message.
     */
    private void collectStereotypeLabels() {
        // 3. stereotype labels
        if (selectedMessage.getStereotypeVisibility()) {
            addLabelGhosts(selectedMessage.getStereotypePresentations());
        }
    }

    /**
     * A null or empty label list adds nothing.
     */
    private void addLabelGhosts(List labels) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            ILabelPresentation label = (ILabelPresentation) labels.get(i);
            addLabelGhost(label);
        }
    }

    /**
     * Labels whose text is empty get no ghost, so ghostFigures may end up shorter than the number
     * of label presentations.
     */
    private void addLabelGhost(ILabelPresentation label) {
        if (!"".equals(label.getLabel())) {
            RectFigure ghostFigure = createLabelGhost(label);
            ghostFigures.add(ghostFigure);
        }
    }

    /**
     * ゴースト表現を生成します。
     *
     * @param lp
     *            ILabelPresentation
     * @return RectFigure
     */
    private RectFigure createLabelGhost(ILabelPresentation lp) {
        // The ghost uses the label's moved location rather than a base position, so it sits where
        // the label is drawn now.
        return new RectFigure(lp.getMovedLocation().x,
                    lp.getMovedLocation().y, lp.getWidth(), lp.getHeight());
    }

    /**
     * 選択中のプレゼンテーションのうちメッセージを取得します。
     *
     * @return 選択中のメッセージ
     */
    private List collectMessages() {
        // Keeps only MessagePresentation instances; other selected presentations are added later
        // by getMovingPresentations.
        UPresentation[] presentations = diagramView.getSelectedPresentations();

        List messages = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof MessagePresentation) {
                messages.add(presentations[i]);
            }
        }

        return messages;
    }

    /**
     * 選択したメッセージの実際に動くメッセージに展開した結果を返します。
     *
     * @param msgs
     *            選択中のメッセージ
     * @return 選択したメッセージの実際に動くメッセージに展開した結果
     */
    private List expandSelection(final List msgs) {
        List result = new ArrayList();
        // If the pressed message belongs to the selection, MessageSelection.expand decides the
        // group. Otherwise the rest of the selection is ignored and only the pressed message
        // moves.
        if (msgs.contains(selectedMessage)) {
            result = MessageSelection.expand(msgs);
        } else {
            result.add(selectedMessage);
        }
        return result;
    }

    /**
     * ドラッグ開始時の垂直線のy座標を取得します。
     * 
     * @return ドラッグ開始時の垂直線のy座標
     */
    private double getBaseY() {
        // Picks the y of the message's movable horizontal segment from its point count. With 2 or
        // 4 points it is point 0, with 3 or 5 points it is point 1, and any other count gives 0.
        double baseY = 0;
        Pnt2d[] pnts = selectedMessage.getAllPoints();
        if (pnts.length == 2) {
            baseY = selectedMessage.getAllPoints()[0].y;
        } else if (pnts.length == 4) {
            baseY = selectedMessage.getAllPoints()[0].y;
        } else if (pnts.length == 3) {
            baseY = selectedMessage.getAllPoints()[1].y;
        } else if (pnts.length == 5) {
            baseY = selectedMessage.getAllPoints()[1].y;
        }
        return baseY;
    }

    /**
     * ハンドルのタイプを計算します。
     * 
     * @return int ハンドルのタイプを表す値
     */
    private int computeHandleType() {
        // First looks for a vertex within 8.0 of the press; only if none is found does it look for
        // the segment under the press. Point counts map to types: 2 → 1, 3 → 4, 4 → 3 near point 1
        // or 2 or on segment 1 (else 2), 5 → 6 near point 2 or 3 (else 5), anything else → 0. For
        // example, a 4-point message pressed within 8 of point 2 gives type 3, which mouseReleased
        // commits through commitRelationThreePoint.
        int type = 0;
        Pnt2d[] pnts = selectedMessage.getAllPoints();
        int hittestResult1 =
                    PointHitTester.findNearestPointIndex(pressPoint, pnts, 8.0);
        int hittestResult2 = -1;
        if (hittestResult1 == -1) {
            hittestResult2 = PointHitTester.findSegmentIntersectingRect(pressPoint, pnts);
        }

        if (pnts.length == 2) { // 2 points
            type = 1;
        } else if (pnts.length == 4) { // 4 points
            if (hittestResult1 == 1 || hittestResult1 == 2
                        || hittestResult2 == 1) { // upper horizontal
                type = 3;
            } else {
                type = 2;
            }
        } else if (pnts.length == 3) {
            type = 4;
        } else if (pnts.length == 5) {
            // Unlike the 4-point case, the segment result is not consulted here, so a 5-point
            // message gets type 6 only when the press is near a vertex.
            if (hittestResult1 == 2 || hittestResult1 == 3) {
                type = 6; // upper horizontal
            } else {
                type = 5;
            }
        }
        return type;
    }

    /**
     * Find figure.
     * 
     * @param me
     *            MouseEvent
     * @return Figure
     */
    private ElementView findFigure(MouseEvent me) {
        // findFigures(me, 1) lists the figures under the event, and getTopElement keeps the
        // frontmost one (or null).
        List figures = findFigures(me, 1);
        return getTopElement(figures);
    }

    /**
     * 選択したメッセージの端点を付け替えられるかどうかを返します。
     *
     * @return boolean
     */
    private boolean isMovableMessage() {
        // Return messages never change ends. A branch or self message keeps its source end, and a
        // create or destroy message keeps its target end; every other case can be re-attached.
        if (selectedMessage.isReturnMsgPresentation()) {
            return false;
        }

        if (isSourceEnd()) {
            if (selectedMessage.isBranchMessage()
                        || selectedMessage.isSelfMsgPresentation()) {
                return false;
            }
        } else if (isTargetEnd()) {
            if (selectedMessage.isCreateMsgPresentation()
                        || selectedMessage.isDestroyMsgPresentation()) {
                return false;
            }
        }

        return true;
    }

    /** * メッセージの垂直線を示すハンドルを作成します。 * */
    private void createHandle() {
        // segmentIndex is the index of the message point under the press. Index 0 means the source
        // end, the last index means the target end, and anything else is a line move.
        segmentIndex = PointHitTester.findPointIndexInPresentation(pressPoint,
                    selectedMessage);
        // Drops any handle left over from an earlier press so that only one handle is ever on the
        // layer.
        if (handleFigure != null) {
            drawingLayer.removeFigure(handleFigure);
            handleFigure = null;
        }

        handleFigure = new ArrowLine();

        handleFigure.setLineStyle(3);

        drawingLayer.addFigure(handleFigure);
        Pnt2d[] allPoints = selectedMessage.getAllPoints();
        // For an end move, the handle is three points: the moving end twice, then its neighbour.
        // mouseDragged moves points 0 and 1 to the cursor while point 2 stays fixed, which draws a
        // rubber band from the neighbour.
        if (isMovableMessage() && isEndpointMove()) {
            Pnt2d[] handlePoints = new Pnt2d[3];
            if (isSourceEnd()) {
                handlePoints[0] = new Pnt2d(allPoints[0]);
                handlePoints[1] = new Pnt2d(allPoints[0]);
                handlePoints[2] = new Pnt2d(allPoints[1]);
                handleFigure.setPoints(handlePoints);
            }
            else if (isTargetEnd()) {
                // The target end is built the same way from the other side: last point twice, then
                // the one before it.
                handlePoints[0] = new Pnt2d(allPoints[allPoints.length - 1]);
                handlePoints[1] = new Pnt2d(allPoints[allPoints.length - 1]);
                handlePoints[2] =
                            new Pnt2d(allPoints[allPoints.length - 2]);
                handleFigure.setPoints(handlePoints);
            }
        }
        else if (allPoints.length == 2) {
            Pnt2d[] handlePoints = new Pnt2d[2];
            handlePoints[0] = new Pnt2d(allPoints[0]);
            handlePoints[1] = new Pnt2d(allPoints[1]);

            handleFigure.setPoints(handlePoints);
        } else if (allPoints.length == 4) { // 4
            // points
            Pnt2d[] hangdlePoints = new Pnt2d[4];
            hangdlePoints[0] = new Pnt2d(allPoints[0]);
            hangdlePoints[1] = new Pnt2d(allPoints[1]);
            hangdlePoints[2] = new Pnt2d(allPoints[2]);
            hangdlePoints[3] = new Pnt2d(allPoints[3]);
            handleFigure.setPoints(hangdlePoints);
        } else if (allPoints.length == 3) {
            Pnt2d[] handlePoints = new Pnt2d[3];
            handlePoints[0] = new Pnt2d(allPoints[0]);
            handlePoints[1] = new Pnt2d(allPoints[1]);
            handlePoints[2] = new Pnt2d(allPoints[2]);
            handleFigure.setPoints(handlePoints);
        } else if (allPoints.length == 5) {
            Pnt2d[] handlePoints = new Pnt2d[5];
            handlePoints[0] = new Pnt2d(allPoints[0]);
            handlePoints[1] = new Pnt2d(allPoints[1]);
            handlePoints[2] = new Pnt2d(allPoints[2]);
            handlePoints[3] = new Pnt2d(allPoints[3]);
            handlePoints[4] = new Pnt2d(allPoints[4]);
            handleFigure.setPoints(handlePoints);
        }

    }

    /**
     * Handle mouse dragged event.
     *
     * @param event
     *            MouseEvent
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        // Vertical moves start out allowing scrolling up and down; the horizontal branches switch
        // this to left and right. Each clamp then turns off scrolling past the limit it hit.
        boolean upEscapable = true;
        boolean downEscapable = true;
        boolean leftEscapable = false;
        boolean rightEscapable = false;
        int upLimited = 0;
        int downLimited = 0;

        // isDraggable requires selectedMessage, so a drag that did not start with a successful
        // press does nothing.
        if (!isDraggable(event)) {
            return;
        }
        dragging = true;

        event.consume();
        // convertEvent may snap the event to the grid, so x and y below are snapped model
        // positions.
        event = convertEvent(event);

        // ドラッグ位置を取得
        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());

        // 移動量を計算
        double offsetY = y - dragOrigin.y;

        Pnt2d[] points = handleFigure.getPoints();
        // 点列の判定結果に応じてハンドルの線種を切り替える。
        if (PointHitTester.isUTurn(points)) {
            handleFigure.setLineStyle(4);
        } else {
            handleFigure.setLineStyle(3);
        }
        // メッセージ始点を含むアクティビゼーションのゴーストの表示/隠し
        if (selectedMessage != null) {
            IJomtPresentation sourcePre =
                        selectedMessage.getSourcePresentation();
            if (sourcePre instanceof IActivationPresentation) {
                this.sourceGhost = replaceGhost(
                            (IActivationPresentation) sourcePre, sourceGhost);
            } else {
                this.sourceGhost = clearGhost(sourceGhost);
            }
        }
        // 端点を移動する場合、移動先のアクティビゼーション、クラスロール、
        // 相互作用の利用またはフレームの枠のゴーストを表示。
        if (isMovableMessage() && isEndpointMove()) {
            points[0].x = x;
            points[0].y = y;
            points[1].x = x;
            points[1].y = y;
            IJomtPresentation targetPre =
                        findPresentationAt(event);
            if (targetPre instanceof IActivationPresentation
                        || targetPre instanceof IClassifierRolePresentation
                        || targetPre instanceof IInteractionUsePresentation
                        || targetPre instanceof IFramePresentation) {
                IRectPresentation rect = (IRectPresentation) targetPre;
                if (targetPre instanceof IActivationPresentation) {
                    IActivationPresentation activation =
                                (IActivationPresentation) targetPre;
                    if (activation.getActivator() == null) {
                        this.targetGhost = replaceGhost(rect, targetGhost);
                    } else {
                        this.targetGhost = clearGhost(this.targetGhost);
                    }
                } else {
                    this.targetGhost = replaceGhost(rect, targetGhost);
                }
            } else {
                this.targetGhost = clearGhost(targetGhost);
            }
        } else {
            // Two-point message: shift the line, clamp it to [minY, maxY], and keep both points
            // level. dragOffset is the total move from baseY. Example: baseY 100, minY 80 and a
            // step of -30 clamp y to 80, giving dragOffset -20.
            if (handleType == 1) {
                points[0].y += offsetY;
                if (points[0].y < minY) {
                    points[0].y = minY;
                    upEscapable = false;
                    upLimited = 1;
                }
                if (points[0].y > maxY) {
                    points[0].y = maxY;
                    downEscapable = false;
                    downLimited = 1;
                }
                points[1].y = points[0].y;
                this.dragOffset.y = points[0].y - this.baseY;
            } else if (handleType == 2) {
                points[0].y += offsetY;
                if (points[0].y < minY) {
                    points[0].y = minY;
                    upEscapable = false;
                    upLimited = 1;
                }
                if (points[0].y > maxY) {
                    points[0].y = maxY;
                    downEscapable = false;
                    downLimited = 1;
                }
                points[1].y = points[0].y;
                points[2].y =
                            points[0].y
                                        + MessagePresentation
                                                    .getSelfMessageDefaultHeight();
                points[3].y = points[2].y;
                this.dragOffset.y = points[0].y - this.baseY;
            } else if (handleType == 4) {
                points[1].y += offsetY;
                if (points[1].y < minY) {
                    points[1].y = minY;
                    upEscapable = false;
                    upLimited = 1;
                }
                if (points[1].y > maxY) {
                    points[1].y = maxY;
                    downEscapable = false;
                    downLimited = 1;
                }
                points[2].y = points[1].y;
                this.dragOffset.y = points[1].y - this.baseY;
            } else if (handleType == 5) {
                points[1].y += offsetY;
                if (points[1].y < minY) {
                    points[1].y = minY;
                    upEscapable = false;
                    upLimited = 1;
                }
                if (points[1].y > maxY) {
                    points[1].y = maxY;
                    downEscapable = false;
                    downLimited = 1;
                }
                points[2].y = points[1].y;
                points[3].y =
                            points[2].y
                                        + MessagePresentation
                                                    .getSelfMessageDefaultHeight();
                points[4].y = points[3].y;
                this.dragOffset.y = points[1].y - this.baseY;
            } else if (handleType == 6) {
                if (Math.abs(points[1].x - x)
                            < MessagePresentation.getSelfMessageMinWidth()) {
                    if (points[1].x > x) {
                        x =
                                    points[1].x
                                                - MessagePresentation
                                                            .getSelfMessageMinWidth();
                    } else {
                        x =
                                    points[1].x
                                                + MessagePresentation
                                                            .getSelfMessageMinWidth();
                    }
                }

                points[2].x = x;
                points[3].x = x;
                upEscapable = false;
                downEscapable = false;
                leftEscapable = true;
                rightEscapable = true;
            } else {
                if (Math.abs(points[0].x - x)
                            < MessagePresentation.getSelfMessageMinWidth()) {
                    if (points[0].x > x) {
                        x =
                                    points[0].x
                                                - MessagePresentation
                                                            .getSelfMessageMinWidth();
                    } else {
                        x =
                                    points[0].x
                                                + MessagePresentation
                                                            .getSelfMessageMinWidth();
                    }
                }
                points[1].x = x;
                points[2].x = x;
                upEscapable = false;
                downEscapable = false;
                leftEscapable = true;
                rightEscapable = true;
            }
        }
        handleFigure.setPoints(points);

        // イベント発生点と前回のドラッグ位置座標を比較して逃げ方向を決定する。
        if (event.getY() > currentPoint.y) {
            upEscapable = false;
        } else {
            downEscapable = false;
        }

        if (event.getX() > currentPoint.x) {
            leftEscapable = false;
        } else {
            rightEscapable = false;
        }

        autoScroll(event, leftEscapable, rightEscapable,
                    upEscapable, downEscapable);

        // When clamped, the limit is stored instead of the cursor, so the handle stays put until
        // the cursor comes back. Example: with maxY 200 and the cursor at 230, 200 is stored;
        // moving to 220 gives +20 and clamps again, instead of a -10 step that would lift the
        // handle while the cursor is still past the limit.
        this.dragOrigin.x = x;
        if (upLimited == 1) {
            this.dragOrigin.y = minY;
        } else if (downLimited == 1) {
            this.dragOrigin.y = maxY;
        } else {
            this.dragOrigin.y = y;
        }

        // フラグメントのハイライト制御
        updateFragmentGhosts(x, y);

        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        canvas.invalidate();

        canvas.updateView();
    }

    /** * 移動したときのフラグメントのハイライトを制御します。 * */
    private void updateFragmentGhosts(double x, double y) {

        // overlapsFragment and createOperandGhost read currentPoint as a model position, so it
        // must be set before the loop.
        currentPoint.x = x;
        currentPoint.y = y;
        // 1. 全てのフラグメントとの位置関係を調べる
        UDiagram diagram = diagramView.getDiagram();
        List pres = diagram.getPresentations();
        for (Iterator ite = pres.iterator(); ite.hasNext();) {
            Object obj = ite.next();
            if (!(obj instanceof ICombinedFragmentPresentation)) {
                continue;
            }
            ICombinedFragmentPresentation fp =
                        (ICombinedFragmentPresentation) obj;
            // 2. 判定の結果、範囲以内の場合。
            if (isCoveredByFragment(fp)) {
                // 2.1. まず所属範囲のゴーストを除去。
                removeFragmentGhost((IRectPresentation) fp);
                // 2.2. そしてゴーストを生成して表示。
                addFragmentGhost((IRectPresentation) fp);
            }
            // 3. 判定の結果、範囲外の場合。
            else {
                // 3.1. ゴーストをクリア。
                removeFragmentGhost((IRectPresentation) fp);
            }
        }
    }

    /**
     * 移動するメッセージが指定したフラグメント中に収まっているかどうか判定します。
     *
     * @param fp
     *            ICombinedFragmentPresentation
     * @return boolean
     */
    private boolean isCoveredByFragment(
                final ICombinedFragmentPresentation fp) {
        // hitFigure comes from the last real mouse press; its presentation is only used when
        // selectedMessages is empty.
        ElementView figure = hitFigure;
        PresentationHolder holder = figure == null ? null
                    : (PresentationHolder) figure.getHolder();

        // A fragment whose direct child fragment already contains the message(s) returns false, so
        // only the innermost covering fragment gets an outline.
        List subFps = fp.getAllOwnedFragments();
        for (int i = 0; i < subFps.size(); i++) {
            if (!(subFps.get(i) instanceof ICombinedFragmentPresentation)) {
                continue;
            }
            ICombinedFragmentPresentation subFp =
                        (ICombinedFragmentPresentation) subFps.get(i);
            // 単体メッセージで、子のフラグメントに収まる場合はfalseを返す。
            if (selectedMessages.isEmpty()) {
                if (overlapsFragment(subFp,
                            holder.getPresentation())) {
                    return false;
                }
            }
            // 複数メッセージのいずれかが子のフラグメントに収まる場合もfalseを返す。
            else {
                for (Iterator ite = selectedMessages.iterator();
                ite.hasNext();) {
                    IMessagePresentation msg =
                                (IMessagePresentation) ite.next();
                    if (overlapsFragment(subFp, msg)) {
                        return false;
                    }
                }
            }
        }

        // 単体の選択メッセージはここへ来る。
        if (selectedMessages.isEmpty()) {
            return overlapsFragment(fp, holder.getPresentation());
        }
        // 複数メッセージのいずれかがフラグメントに収まる場合はtrueを返す。
        else {
            for (Iterator ite = selectedMessages.iterator();
            ite.hasNext();) {
                IMessagePresentation msg =
                            (IMessagePresentation) ite.next();
                if (overlapsFragment(fp, msg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 指定したメッセージが指定したフラグメント中に収まっているかどうか判定します。
     *
     * @param fp
     *            ICombinedFragmentPresentation
     * @param pre
     *            IUPresentation
     * @return boolean
     */
    private boolean overlapsFragment(
                final ICombinedFragmentPresentation fp,
                final IUPresentation pre) {
        // All comparisons are inclusive and use the fragment's location, width and height. Only
        // points 0 and 1 of getPointsForJudge are read, and currentPoint stands in for the end
        // being dragged.
        Pnt2d fpLoc = fp.getLocation();
        double fpWidth = fp.getWidth();
        double fpHeight = fp.getHeight();
        // 1. 判定対象メッセージだったら。
        if (pre instanceof IMessagePresentation) {
            IMessagePresentation msg = (IMessagePresentation) pre;
            Pnt2d[] pnts = msg.getPointsForJudge();

            // 端点を移動する場合
            if (this.isMovableMessage() && isEndpointMove()) {
                if (isSourceEnd()) {
                    // 3.1. 始点の高さが範囲外の場合、範囲外。
                    if (!(pnts[0].getY() >= fpLoc.getY()
                                && pnts[0].getY() <= fpLoc.getY()
                                                + fpHeight)) {
                        return false;
                    }

                    // 3.2. 移動中の位置と終点がともに範囲内の場合、範囲内。
                    return currentPoint.x >= fpLoc.getX()
                                && currentPoint.x <= fpLoc.getX() + fpWidth
                                && pnts[1].getX() >= fpLoc.getX()
                                && pnts[1].getX() <= fpLoc.getX() + fpWidth;
                } else {
                    // 3.1. 終点の高さが範囲外の場合、範囲外。
                    if (!(pnts[1].getY() >= fpLoc.getY()
                                && pnts[1].getY() <= fpLoc.getY()
                                                + fpHeight)) {
                        return false;
                    }

                    // 3.2. 移動中の位置と始点がともに範囲内の場合、範囲内。
                    return currentPoint.x >= fpLoc.getX()
                                && currentPoint.x <= fpLoc.getX() + fpWidth
                                && pnts[0].getX() >= fpLoc.getX()
                                && pnts[0].getX() <= fpLoc.getX() + fpWidth;
                }
            } else {
                // 3.1. 始点が範囲外の場合、範囲外。
                if (!(pnts[0].getX() >= fpLoc.getX()
                            && pnts[0].getX() <= fpLoc.getX() + fpWidth)) {
                    return false;
                }

                // 3.2. 移動中の位置と終点がともに範囲内の場合、範囲内。
                return currentPoint.y >= fpLoc.y
                            && currentPoint.y <= fpLoc.y + fpHeight
                            && pnts[1].getX() >= fpLoc.getX()
                            && pnts[1].getX() <= fpLoc.getX() + fpWidth;
            }
        } else if (pre instanceof ICombinedFragmentPresentation) {
        }
        // Non-message presentations, including fragments, never count as contained.
        return false;
    }

    /**
     * 指定したフラグメントのゴーストを削除します。
     *
     * @param fp
     *            IRectPresentation
     */
    private void removeFragmentGhost(final IRectPresentation fp) {
        // Does nothing when the fragment has no ghost; otherwise it removes the ghost from the map
        // and the layer and then refreshes the canvas.
        if (!this.fragmentGhosts.containsKey(fp)) {
            return;
        }
        RectFigure ghost = (RectFigure) this.fragmentGhosts.remove(fp);
        drawingLayer.removeFigure(ghost);
        ghost = null;
        canvas.invalidate();
        canvas.updateView();
    }

    /**
     * 指定したフラグメントのゴーストを生成します。
     *
     * @param fp
     *            IRectPresentation
     */
    private void addFragmentGhost(final IRectPresentation fp) {
        // Keeps at most one ghost per fragment. The cast below relies on the caller passing a
        // combined fragment, which updateFragmentGhosts always does.
        if (fragmentGhosts.containsKey(fp)) {
            return;
        }

        RectFigure ghost = null;
        ICombinedFragmentPresentation cfPre =
                    (ICombinedFragmentPresentation) fp;
        ghost = createOperandGhost(cfPre);

        this.fragmentGhosts.put(fp, ghost);

        ghost.setLineStyle(11);
        ghost.setFillStyle(0);
        ghost.setLineWidth(2);

        drawingLayer.addFigure(ghost);

        canvas.invalidate();
        canvas.updateView();
    }

    /**
     * 指定したプレゼンテーションの枠のゴーストを作り直します。
     *
     * @param fp
     *            IRectPresentation
     * @param ghost
     *            RectFigure
     * @return RectFigure
     */
    private RectFigure replaceGhost(final IRectPresentation fp,
                final RectFigure ghost) {
        // 古いゴーストを消す。
        RectFigure newGhost = ghost;
        // Always builds a new rectangle from the presentation's current bounds and removes the old
        // one. Callers must store the returned figure in sourceGhost or targetGhost so that reset
        // can remove it later.
        Pnt2d loc = fp.getLocation();
        double width = fp.getWidth();
        double height = fp.getHeight();

        if (newGhost != null) {
            drawingLayer.removeFigure(newGhost);
            newGhost = null;
        }

        newGhost = new RectFigure(loc.x, loc.y, width, height);

        newGhost.setLineStyle(11);
        newGhost.setFillStyle(0);
        newGhost.setLineWidth(2);

        drawingLayer.addFigure(newGhost);

        canvas.invalidate();
        canvas.updateView();
        return newGhost;
    }

    /**
     * ゴーストをクリアします。
     *
     * @param ghost
     *            RectFigure
     * @return RectFigure
     */
    private RectFigure clearGhost(final RectFigure ghost) {
        // Always returns null; callers assign the result back to their field. The canvas is
        // refreshed only when there was a ghost to remove.
        RectFigure newGhost = ghost;
        if (newGhost != null) {
            drawingLayer.removeFigure(newGhost);
            newGhost = null;
            canvas.invalidate();
            canvas.updateView();
        }

        return newGhost;
    }

    /**
     * オペランド単位のゴーストを取得。
     *
     * @param fp
     *            ICombinedFragmentPresentation
     * @return RectFigure
     */
    private RectFigure createOperandGhost(
                final ICombinedFragmentPresentation fp) {
        // Operand offsets are y distances from the fragment's top, read with 1-based indexes, and
        // a following offset of 0 is treated as the last operand. Example: top at y=100, height
        // 200, offsets 30 and 120, and getOperandOffset(3) returning 0. A cursor at y=180 gives a
        // rectangle at y 130 of height 90; at y=250, y 220 of height 80; at y=110, the fallback at
        // y 100 of height 30.
        List offsets = fp.getOperandOffsets();
        int snum = offsets.size();
        Pnt2d loc = fp.getLocation();
        double width = fp.getWidth();
        double height = fp.getHeight();

        double nextOffset;
        for (int i = 0; i < snum; i++) {
            double offset = fp.getOperandOffset(i + 1);
            nextOffset = fp.getOperandOffset(i + 2);
            // 3.1. 移動後のy座標が当該オペランドの配置範囲の中の場合、
            // そのオペランドを選択状態枠で表示。
            if (currentPoint.y > loc.y + offset) {
                // 3.1.1. 最後の場合、最後のオペランドの範囲に選択状態枠で表示。
                if (nextOffset == 0) {
                    return new RectFigure(loc.x,
                                loc.y + offset, width,
                                height - offset);
                }

                // 3.1.2. そうでない場合、当該オペランドの範囲に選択状態枠で表示。
                if (currentPoint.y < loc.y + nextOffset) {
                    return new RectFigure(loc.x,
                                loc.y + offset, width,
                                nextOffset - offset);
                }
            }
        }

        // 3.2. それ以外の場合、最初のオペランドまたはフラグメント全体の枠で表示。
        if (snum > 0) {
            double offset = fp.getOperandOffset(1);
            return new RectFigure(loc.x, loc.y, width,
                        offset);
        }
        return new RectFigure(loc.x, loc.y, width,
                    height);
    }

    /**
     * 移動するのはメッセージの始点、または終点。
     *
     * @return boolean
     */
    private boolean isEndpointMove() {
        return isSourceEnd()
                    || isTargetEnd();
    }

    /**
     * 移動するのはメッセージの始点
     *
     * @return boolean
     */
    private boolean isSourceEnd() {
        // True when the press hit point 0 or a start activation, so an end move follows from
        // either segmentIndex or isStartActivation.
        return segmentIndex == 0
                || this.isStartActivation();
    }

    /**
     * 移動するのはメッセージの終点。
     *
     * @return boolean
     */
    private boolean isTargetEnd() {
        // Reads the message's current point count each time it is called.
        return segmentIndex == selectedMessage.getAllPoints()
                    .length - 1;
    }

    /**
     * Handle mouse release event.
     *
     * @param event
     *            MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (!isDraggable(event)) {
            return;
        }
        // A press followed by release with no drag only clears the selection.
        if (!dragging) {
            reset();
            return;
        }
        // The end point handed to MoveMessageTerminalPointCommand uses the raw release position,
        // because this branch never calls convertEvent.
        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        // 1. メッセージの端点を付け替える
        if (isMovableMessage() && isEndpointMove()) {
            IJomtPresentation targetPre =
                        findPresentationAt(event);
            // Anything other than a role, frame, interaction use or activation counts as empty
            // space (null) from here on.
            if (isNotAttachable(targetPre)) {
                targetPre = null;
            }
            if (targetPre instanceof IActivationPresentation) {
                IActivationPresentation targetActivation =
                            (IActivationPresentation) targetPre;
                // An activation can take the new end only if it has a father, it is not the
                // message's current target, and isRelatedActivation finds no relation.
                if (targetActivation.getFather() == null) {
                    reset();
                    return;
                }
                // 結ぶ相手はメッセージの終点ではないはず。
                if (targetActivation == selectedMessage.getTargetPresentation()) {
                    reset();
                    return;
                }
                if (isRelatedActivation(targetActivation)) {
                    reset();
                    return;
                }
            }
            // returnメッセージまたは分岐を持つメッセージは
            // フレームや相互作用の利用、空き領域には結べない
            if (selectedMessage.getReturnMsg() != null || !selectedMessage
                    .getAllBrachMessage().isEmpty() || selectedMessage.isBranchMessage()) {
                if (targetPre == null || targetPre instanceof IFramePresentation
                        || targetPre instanceof IInteractionUsePresentation) {
                    reset();
                    return;
                }
            }
            // Both ends are cast to activations; the checks below compare the target with these
            // and with the target's father.
            IActivationPresentation sourceActivation =
                        (IActivationPresentation)
                                    selectedMessage
                                                .getSourcePresentation();
            IActivationPresentation targetMsgActivation =
                        (IActivationPresentation)
                                    selectedMessage
                                                .getTargetPresentation();
            if (isSourceEnd()) {
                // Source end: reject empty space for lost or branching messages, invalid targets,
                // any father of a branch target, the current target or its father, and any
                // activation sharing that father.
                if ((selectedMessage.isLostMsgPresentation() || !selectedMessage
                        .getAllBrachMessage().isEmpty()) && targetPre == null) {
                    // 2. Lostメッセージまたは分岐を持つメッセージの始点は
                    // 空き領域に移動できない
                    reset();
                    return;
                }
                if (isInvalidTarget(targetPre, sourceActivation, targetMsgActivation)) {
                    reset();
                    return;
                }
                // 分岐先の親には結び直さない。
                if (getBranchFathers().contains(targetPre)) {
                    reset();
                    return;
                }
                // 終点自身やその親に結び直すのはreset
                if ((targetPre == targetMsgActivation)
                            || (targetPre == targetMsgActivation
                                        .getFather())) {
                    reset();
                    return;
                }

                if (targetPre instanceof IActivationPresentation) {
                    IActivationPresentation targetActivation =
                                (IActivationPresentation) targetPre;
                    if (targetActivation.getFather()
                                == targetMsgActivation.getFather()) {
                        reset();
                        return;
                    }
                }
            } else {
                // Target end: a found message must land on something, and the validity check runs
                // with the moving and fixed sides swapped.
                if (selectedMessage.isFoundMsgPresentation()
                            && targetPre == null) {
                    // 2. Foundメッセージの終点は空き領域に移動できない
                    reset();
                    return;
                }
                // 3. 移動先の妥当性を判定する
                if (isInvalidTarget(targetPre, targetMsgActivation
                        , sourceActivation)) {
                    reset();
                    return;
                }
            }
            MoveMessageTerminalPointCommand command
                        = new MoveMessageTerminalPointCommand();
            // 移動するメッセージを設定する。
            command.setMessagePresentation(selectedMessage);
            // The fragment passed is the one with an outline from the last drag, or null when none
            // is highlighted.
            command.setCombinedFragment(findCombinedFragment());
            command.setDiagram(diagramView.getDiagram());
            command.setTarget(targetPre);
            // 移動するのがメッセージ始点の場合はtrue
            command.setSourceEnd(isSourceEnd());
            command.setPoint(new Pnt2d(x, y));
            executeCommand(new CommandEvent(event.getSource(),
                        event.getID(),
                        "MoveMessageTerminalPointCommand",
                        command,
                        event.getModifiers()));

            event.consume();
        }
        // 4. 以外の場合、
        // メッセージの垂直線を変更する
        else {

            // A line move resets immediately when the handle ended where the press started, so no
            // command runs for a press that never moved.
            dragging = false;

            if ((pressPoint.x == dragOrigin.x)
                        && (pressPoint.y == dragOrigin.y)) {

                reset();
                return;
            }

            event = convertEvent(event);

            // Types 3 and 6 change the loop's interior points; every other type moves the whole
            // group vertically.
            if (handleType == 3) {
                commitRelationThreePoint(event);
            } else if (handleType == 6) {
                commitRelationFourPoint(event);
            } else {
                commitMove(event);
                event.consume();
            }
        }
        // Lifelines are recomputed only after a command was issued; every rejection above returns
        // before reaching this point.
        UDiagram diagram = diagramView.getDiagram();
        if (diagram instanceof USequenceDiagram) {
            LifelineUtil.updateLifelines(
                        (USequenceDiagram) diagram);
        }

        reset();
    }

    /**
     * 移動先が不正かどうか判別し、不正な場合は選択を解除します。
     *
     * @param targetPre
     *            移動先
     * @param activeStart
     *            移動する側のアクティベーション
     * @param activeEnd
     *            反対側のアクティベーション
     * @return boolean 判別するフラグ
     */
    private boolean isInvalidTarget(IJomtPresentation targetPre,
                IActivationPresentation activeStart,
                IActivationPresentation activeEnd) {
        // Rejects the moving side's own activation or any of its right activations. It also
        // rejects the opposite side's father when that father is a frame or interaction use. This
        // method calls reset itself before returning true.
        if (activeStart instanceof IActivationPresentation) {
            if ((activeStart == targetPre || (activeStart.getAllRightActivations()
                    .contains(targetPre))) || (activeEnd.getFather() != null && activeEnd
                    .getFather().equals(targetPre) && (targetPre instanceof IFramePresentation
                    || targetPre instanceof IInteractionUsePresentation))) {
                reset();
                return true;
            }
        }
        return false;
    }

    /***
     * 選択したメッセージの分岐メッセージの終点の親を取得します。
     *
     * @return List 分岐の終点の親リスト
     */
    private List getBranchFathers() {
        // Collects the distinct fathers of the target activations of the selected message's
        // branches; a target with no father is skipped.
        List fathers = new ArrayList();
        for (int i = 0; i < selectedMessage.getAllBrachMessage().size(); i++) {
            IActivationPresentation activation =
                        (IActivationPresentation)
                                    ((IMessagePresentation) selectedMessage
                                                .getAllBrachMessage()
                                                .get(i)).getTargetPresentation();
            if (activation.getFather() != null
                        && !fathers.contains(activation.getFather())) {
                fathers.add(activation.getFather());
            }
        }
        return fathers;
    }

    /**
     * メッセージの端点を結べないプレゼンテーションかどうかを返します。
     *
     * @param targetPre
     *            判定するプレゼンテーション
     * @return boolean
     */
    private boolean isNotAttachable(IJomtPresentation targetPre) {
        // null is not counted as unattachable, so empty space stays a candidate that the release
        // checks handle on their own.
        return targetPre != null
                    && !(targetPre instanceof IClassifierRolePresentation)
                    && !(targetPre instanceof IFramePresentation)
                    && !(targetPre instanceof IInteractionUsePresentation)
                    && !(targetPre instanceof IActivationPresentation);
    }

    /** コマンドを発行します。 * */
    private void commitMove(final MouseEvent event) {
        // JomtUtilities may adjust the accumulated dragOffset for the moving presentations before
        // it becomes the command's move vector.
        Vec2d adjustOffsets = JomtUtilities.adjustStateInvariant(Arrays
                    .asList(getMovingPresentations()), dragOffset);

        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
        command.setPresentations(getMovingPresentations());
        command.setMoveVector(adjustOffsets);

        executeCommand(new CommandEvent(event.getSource(),
                    event.getID(), "MoveMultiMessagesCommand",
                    command, event.getModifiers()));
    }

    private IUPresentation[] getMovingPresentations() {
        // If the pressed message was outside the selection, only the expanded group moves.
        // Otherwise the selected non-message presentations come first, then the group, with
        // duplicates removed.
        if (!selectedMessages.contains(selectedMessage)) {
            return (IUPresentation[])
                        movingPresentations
                                    .toArray(new IUPresentation[] {});
        }

        UPresentation[] presentations = diagramView.getSelectedPresentations();
        List targets = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof IMessagePresentation)) {
                targets.add(presentations[i]);
            }
        }

        targets.addAll(movingPresentations);
        removeDuplicates(targets);

        return (IUPresentation[]) targets.toArray(new IUPresentation[] {});
    }

    /**
     * Keeps the first occurrence of each element by equals while preserving order; the repeated
     * contains calls make it quadratic in the list size.
     */
    private void removeDuplicates(final List targets) {
        List tmpList = new ArrayList();
        tmpList.addAll(targets);
        targets.clear();
        for (int j = 0; j < tmpList.size(); j++) {
            if (!targets.contains(tmpList.get(j))) {
                targets.add(tmpList.get(j));
            }
        }
        tmpList.clear();
    }

    /***
     * <p>
     * restore 3-point relation
     * <p>
     */
    private void commitRelationThreePoint(final MouseEvent event) {
        // For type 3, the handle holds four points and only the interior points 1 and 2 are sent,
        // so the message's two ends keep their positions.
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setRelationPresentation(selectedMessage);

        Pnt2d[] points = handleFigure.getPoints();

        Pnt2d[] hangdlePoints = new Pnt2d[2];
        hangdlePoints[0] = points[1];
        hangdlePoints[1] = points[2];
        command.setPoints(hangdlePoints);

        executeCommand(new CommandEvent(event.getSource(),
                    event.getID(), "ModRelationPnts",
                    command, event.getModifiers()));
    }

    /**
     * <p>
     * restore 4-point relation
     * <p>
     */
    private void commitRelationFourPoint(final MouseEvent event) {

        // For type 6, the handle holds five points and the interior points 1–3 are sent, leaving
        // both ends unchanged.
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setRelationPresentation(selectedMessage);

        Pnt2d[] points = handleFigure.getPoints();

        Pnt2d[] hangdlePoints = new Pnt2d[3];
        hangdlePoints[0] = points[1];
        hangdlePoints[1] = points[2];
        hangdlePoints[2] = points[3];
        command.setPoints(hangdlePoints);

        executeCommand(new CommandEvent(event.getSource(),
                    event.getID(), "ModRelationPnts",
                    command, event.getModifiers()));
    }

    /** ドラッグ可能かどうか判定 * */
    private boolean isDraggable(final MouseEvent event) {
        // Drags and releases count only for single left-button events after a press has selected a
        // message.
        if (!MouseEventFilter.isLeftButton(event)
                    || (selectedMessage == null) || (event.getClickCount() > 1)) {

            return false;
        }

        else {

            return true;
        }
    }

    /**
     * ゴーストを削除します。
     */
    private void removeGhosts() {
        // Removes every ghost from the layer; the caller clears the list afterwards.
        for (Iterator ite = ghostFigures.iterator(); ite.hasNext();) {
            RectFigure ghost = (RectFigure) ite.next();
            if (ghost != null) {
                this.drawingLayer.removeFigure(ghost);
                ghost = null;
            }
        }
    }

    /**
     * 選択解除します。
     */
    protected void reset() {
        // Clears the handle, the source and target outlines, the label ghosts, segmentIndex,
        // selectedMessage, dragOffset.y and every fragment outline. Clearing selectedMessage is
        // what makes the next press hit-test again.
        dragging = false;
        if (handleFigure != null) {
            this.drawingLayer.removeFigure(handleFigure);
            handleFigure = null;
        }

        if (this.sourceGhost != null) {
            this.drawingLayer.removeFigure(sourceGhost);
            sourceGhost = null;
        }

        if (this.targetGhost != null) {
            this.drawingLayer.removeFigure(targetGhost);
            targetGhost = null;
        }

        if (ghostFigures != null) {
            removeGhosts();
            ghostFigures.clear();
        }

        segmentIndex = -1;

        selectedMessage = null;
        dragOffset.y = 0;
        canvas.repaint();
        // The map is emptied only after the loop, which avoids changing it while its key iterator
        // is in use.
        for (Iterator ite = fragmentGhosts.keySet().iterator();
        ite.hasNext();) {
            RectFigure ghost =
                        (RectFigure) fragmentGhosts.get(ite.next());
            if (ghost != null) {
                this.drawingLayer.removeFigure(ghost);
                ghost = null;
            }
        }
        fragmentGhosts.clear();
    }

    /**
     * Handle mouse move event.
     *
     * @param event
     *            MouseEvent
     */
    @Override
    public void mouseMoved(MouseEvent event) {
    }

    /**
     * <p>
     * イベントのスケーリング補正を行います。
     * </p>
     *
     * @param src
     *            マウスイベント
     * @return スケーリング補正を行ったイベント
     */
    private MouseEvent convertEvent(final MouseEvent src) {
        // When snapping is on, the position is snapped in model space and converted back to view
        // pixels. A new event is then built with a fixed modifiers value and a click count of 1;
        // otherwise the event is returned unchanged.
        MouseEvent origin = src;
        if (ModeUtil.isSnapEnabled(origin)) {
            Pnt2d logical = toModelPoint(origin);
            Vec2d offset = ModeUtil.snapOffset(logical, getGrid());
            logical.x += offset.x;
            logical.y += offset.y;
            Point physical = new Point(
                        (int) coordinateConverter.toViewX(logical.x),
                        (int) coordinateConverter.toViewY(logical.y));
            origin = new MouseEvent((Component) src.getSource(),
                        src.getID(), src.getWhen(), 146,
                        physical.x, physical.y, 1,
                        false);
        }
        return origin;
    }

    /**
     * Handle key pressed event.
     *
     * @param event
     *            KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Only up or down keys without Alt move messages; any other key does nothing here.
        if ((!ModeUtil.isUpKey(event)
                    && !ModeUtil
                                .isDownKey(event))
                    || (event.isAltDown())) {
            return;
        }

        List msgs = collectMessages();
        if (msgs.isEmpty()) {
            return;
        }

        // Setting selectedMessage first makes mousePressed skip hit testing and use this message.
        // The press, drag and release then run the normal vertical-move path.
        this.selectedMessage = findLowestMessage(msgs);
        mousePressed(ModeUtil.toMouseEvent(
                    event, coordinateConverter, getKeyAnchor(selectedMessage)));
        mouseDragged(ModeUtil.toMouseEvent(event, coordinateConverter,
                    getKeyTarget(event, selectedMessage)));
        mouseReleased(ModeUtil.toMouseEvent(
                    event, coordinateConverter, getKeyTarget(event,
                                selectedMessage)));
        event.consume();
    }

    // 終点のy座標が最も小さいメッセージを返す
    private MessagePresentation findLowestMessage(
                final List msgs) {
        // Returns the message whose last point has the smallest y; on ties, the earliest message
        // in the list wins because the comparison is strict.
        MessagePresentation lowest =
                    (MessagePresentation) msgs.get(0);
        Pnt2d[] pnts = lowest.getAllPoints();
        Pnt2d lowestPoint = pnts[pnts.length - 1];
        for (int i = 0; i < msgs.size(); i++) {
            MessagePresentation msg =
                        (MessagePresentation) msgs.get(i);
            Pnt2d[] msgPnts = msg.getAllPoints();
            Pnt2d msgPoint = msgPnts[msgPnts.length - 1];
            if (lowestPoint.y > msgPoint.y) {
                lowest = msg;
                lowestPoint = msgPoint;
            }
        }
        return lowest;
    }

    private Pnt2d getKeyAnchor(
                final IMessagePresentation msg) {
        // x is half of (second-to-last x minus last x) and y is the last point's y. Example: x
        // values 200 and 80 give x=60.
        Pnt2d[] pnts = msg.getAllPoints();
        return new Pnt2d((pnts[pnts.length - 2].x
                    - pnts[pnts.length - 1].x) / 2,
                    pnts[pnts.length - 1].y);
    }

    private Pnt2d getKeyTarget(final KeyEvent event,
                final IMessagePresentation msg) {
        Pnt2d point = getKeyAnchor(msg);
        // A fine move steps exactly 1 unit. Otherwise ModeUtil.keyOffset computes the step from
        // the last point and the grid, and only its y part is used.
        if (MouseEventFilter.isFineMove(event)) {
            double interval = 1.0D;
            if (ModeUtil.isUpKey(event)) {
                point.y -= interval;
            }
            if (ModeUtil.isDownKey(event)) {
                point.y += interval;
            }
            return point;
        }
        Pnt2d[] pnts = msg.getAllPoints();
        Vec2d offset = ModeUtil.keyOffset(event, pnts[pnts.length - 1],
                    getGrid());
        point.y += offset.y;
        return point;
    }

    protected IJomtPresentation findPresentationAt(
                final MouseEvent event) {
        // Prefers the figure under the event chosen by selectPresentation. It falls back to the
        // frontmost classifier role when no figure is found or the figure cannot take an end, and
        // returns null when neither exists.
        List linkables = findFigures(event, 1);
        List roles = findClassifierRoles(event);
        IJomtPresentation targetPre = null;
        if (linkables == null || linkables.isEmpty()) {
            if (roles == null || roles.isEmpty()) {
                return targetPre;
            }
        }
        if (linkables == null || linkables.isEmpty()) {
            targetPre = (IJomtPresentation) roles.get(0);
        } else {
            targetPre = selectPresentation(linkables);
            if (isNotAttachable(targetPre) && roles != null
                        && !roles.isEmpty()) {
                targetPre = (IJomtPresentation) roles.get(0);
            }
        }
        return targetPre;
    }

    protected ICombinedFragmentPresentation findCombinedFragment() {
        // Returns whichever outlined fragment the HashMap yields first, or null when no fragment
        // is highlighted.
        for (Iterator ite = fragmentGhosts.keySet().iterator();
        ite.hasNext();) {
            Object next = ite.next();
            if (next instanceof ICombinedFragmentPresentation) {
                return (ICombinedFragmentPresentation) next;
            }
        }
        return null;
    }

    /**
     * The list holds at most one role, the frontmost role containing the event's model point.
     */
    protected List findClassifierRoles(final MouseEvent event) {
        List roles = new ArrayList();
        UDiagram dgm = diagramView.getDiagram();
        List pres = dgm.getPresentations();
        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        Pnt2d point = new Pnt2d(x, y);
        IClassifierRolePresentation role =
                    PresentationUtil.getFronterEnteredClassifierRole(pres, point);

        if (role != null) {
            roles.add(role);
        }
        return roles;
    }

    /**
     * Only create and destroy messages can be related: the target counts as related when one of
     * its client messages leads to an activation with the same father as the selected message's
     * target.
     */
    protected boolean isRelatedActivation(
                final IActivationPresentation targetActivation) {
        for (Iterator ite = targetActivation.getClients()
                    .iterator(); ite
                                .hasNext();) {
            Object next = ite.next();
            if (!(next instanceof IMessagePresentation)) {
                continue;
            }
            IMessagePresentation msg =
                    (IMessagePresentation) next;

            IActivationPresentation relatedActivation =
                        (IActivationPresentation) msg.getServer(0);
            ILabelPresentation targetMsgFather =
                        relatedActivation.getFather();
            IActivationPresentation targetMsgTarget;
            if (selectedMessage.isCreateMsgPresentation() || selectedMessage
                    .isDestroyMsgPresentation()) {
                if (selectedMessage.getTargetPresentation() instanceof IActivationPresentation) {
                    targetMsgTarget =
                            (IActivationPresentation) selectedMessage.getTargetPresentation();
                    if (targetMsgTarget.getFather()
                            == targetMsgFather) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
