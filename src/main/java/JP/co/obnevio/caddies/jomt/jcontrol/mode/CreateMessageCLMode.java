/*
 * Runs a two-click tool that attaches a collaboration message label to an existing link. The first
 * left release picks a link under the cursor and fixes a start point, which is projected onto the
 * link if the link is curved. It also creates a feedback handle and a new MessageCLPresentation
 * that records the point's position as a fraction of the link's length. Mouse moves and drags then
 * redraw the handle on whichever side of the nearest segment the cursor is on. The second left
 * release issues CreateMessageCLCommand and resets, and a right release cancels at any stage.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.Side;
import JP.co.obnevio.caddies.jomt.jutil.SideDetector;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.ConnectorFeedback;
import unnamed.ElementView;
import unnamed.FixedSegment;

/**
 * リンク上に MessageCLPresentationをひく Controller クラス。
 */
public class CreateMessageCLMode extends DiagramMode {

    /**
     * LINKの右側/左側にColaborationlabelがあるかどうか
     */
    protected boolean onRightSide = true;

    /**
     * The handle exists only between the first click and completion or cancel; mouseMoved touches
     * it only after its guard confirms a start point and link are set.
     */
    private ConnectorFeedback handle; //a feedback handle of a connector presentation.
    protected Pnt2d startPoint = null; //a starting point of a connector presentation.
    protected Pnt2d endPoint = null; //an ending point of a connector presentation.
    protected ILinkPresentation linkPresentation = null; //a target presentation of a connector presentation.
    protected IMessageCLPresentation messagePresentation = null; //a message cl presentation.

    /**
     * Reset the state of the mode.
     */
    protected void reset() {
        // Removing the figure from the drawing layer before dropping the reference keeps the
        // preview from staying on screen; clearing startPoint puts mouseReleased and mouseMoved
        // back into their waiting-for-first-click state.
        if (handle != null) {
            drawingLayer.removeFigure(handle);
            handle = null;
        }
        linkPresentation = null;
        startPoint = null;
    }

    /**
     * Create handle.
     */
    protected void createHandle() {
        handle = new ConnectorFeedback();
        handle.setLayer(4);
        handle.setSelectionFlags(0);
        handle.setSelectionFlags(0);
        handle.setLineStyle(5);
        drawingLayer.addFigure(handle);
    }

    /**
     * 移動時の処理
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // Before the first click there is nothing to preview, but the event is still consumed so
        // nothing else reacts to moves in this mode.
        if (startPoint == null || linkPresentation == null
                        || linkPresentation.getOuterPoints() == null) {
            e.consume();
            return;
        }
        handle.setPoints(computeNewPoints(e));
        editStateManager.repaint();
        editStateManager.repaint();
        e.consume();
    }

    /**
     * 新しい座標を生成し返す。
     * @param e マウスイベント
     * @return 新しい座標。
     */
    protected Pnt2d[] computeNewPoints(MouseEvent e) {
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());

        double lineFactor = 0;

        // The side is recomputed on every move and stored, because postCreateCommand falls back to
        // the last stored value when SideDetector reports INVALID.
        onRightSide = isRightOfCurve(new Pnt2d(x, y));
        // The right side gives an offset of +20 and the left side -20, and the arrow-head settings
        // of the two ends are swapped between the cases, so the preview flips as the cursor
        // crosses the segment.
        if (onRightSide) {
            lineFactor = 20.0D;
            handle.setArrowHead(0, 0);
            handle.setArrowHead(1, 1);
        }
        else {
            lineFactor = -20.0D;
            handle.setArrowHead(0, 1);
            handle.setArrowHead(1, 0);
        }
        // The label presentation builds the preview points from the fixed start point and the
        // signed offset, so it must already exist; the first click creates it before any move can
        // reach here.
        return messagePresentation.getNewPoints(startPoint, lineFactor);

    }


    /**
     * メッセージ作成コマンドを発行する。
     * @param e MouseEvent
     */
    public void postCreateCommand(MouseEvent e) {

    	// The depth is one less than the diagram's current minimum, so with a minimum of 3 the new
    	// label gets 2 and sorts below every existing presentation.
    	int dep = PresentationUtil.getMinDepth(diagramContext.getDiagram());
        messagePresentation.setDepth(dep - 1);

        //create CommandEvent and create message cl command.
        CreateMessageCLCommand commandProcessor = new CreateMessageCLCommand();
        commandProcessor.setPresentation(messagePresentation);
        commandProcessor.setLinkPresentation(linkPresentation);
        commandProcessor.setDiagram(diagramContext.getDiagram());
        messagePresentation.setLocation(startPoint);

        // A valid side from SideDetector takes priority over the side this mode computed from the
        // cursor.
        if (SideDetector.getSide() != Side.INVALID) {
            commandProcessor.setDirection(SideDetector.getSide() == Side.RIGHT);
        }
        else {
            commandProcessor.setDirection(onRightSide);
        }
        // Holding Shift while clicking makes the command run without a transaction.
        commandProcessor.setNoTransaction(e.isShiftDown());

        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                                    "CreateMessageCLCommand", commandProcessor,
                                    e.getModifiers()));
    }

    /**
     * マウスリリース時の処理。
     * スタート地点に対し、２点目を打った場合は Messagepresentationを完成させる。
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Right button pressed ... cancel edit mode.
        if (MouseEventFilter.isRightButton(e)) {
            // Reset creation state ivars.
        	reset();
            // Reset edit state manager.
        	editStateManager.clearFeedback();
            return;
        }

        // ignore anything but a left button
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }

        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(x, y);
        // Editing is stopped on every left release, both for the first and the second click,
        // before the click is interpreted.
        stopEditing(e, true);

        if (startPoint == null) {
            // Only figures from a hit test of kind 1 are considered as the link to attach to.
            List<ElementView> figures = findFigures(e, 1);
            if (figures == null || figures.isEmpty()) {
                e.consume();
                return;
            }
            else {
                // Figures of the wrong kind for their link are dropped first, so selectPresentation
                // only sees matching figures.
                removeNonMatching(figures);
                if (figures.isEmpty()) {
                    e.consume();
                    return;
                }
                // Figures that are not links are left in the list by removeNonMatching, so the
                // selected presentation is rechecked here before it is cast.
                IJomtPresentation presentation = selectPresentation(figures);
                if (!(presentation instanceof ILinkPresentation)) {
                    e.consume();
                    return;
                }
                linkPresentation = (ILinkPresentation) presentation;
                // On a curved link the click is moved onto the nearest segment, so the ratio and
                // side tests work from a point on the link; a straight link uses the click point
                // unchanged.
                if (linkPresentation.isCurve()) {
                    startPoint = projectOntoLink(point);
                }
                else {
                    startPoint = point;
                }
                createHandle();
                messagePresentation = new MessageCLPresentation();
                messagePresentation.setLinkPresentation(linkPresentation);
                // Storing the position as a fraction of the link's length ties the label to a
                // place along the link rather than to fixed coordinates.
                messagePresentation.setPointRatio(computeRatio(startPoint));
                messagePresentation.setStereotypeVisibility(AppContext.ConfigSettings.getBoolean(
                        "uml.message_collaboration.stereotype_visibility"));
            }
        }
        else {

            // Left button pressed ... we have two points so create Presentation
            endPoint = point;
            // The command must be posted before reset, because reset clears linkPresentation and
            // startPoint, which postCreateCommand reads.
            postCreateCommand(e);
            reset();

            // Edit mode job finished.
            editStateManager.stopEditing();
            // Reset edit state manager.
            editStateManager.clearFeedback();
        }
        e.consume();
    }

    /**
     * リンクの種類（曲線/直線）に合わない図形をリストから除く。
     * @param results 対象となる図形のリスト
     */
    private void removeNonMatching(List<ElementView> results) {
        // eliminate the completely unmatch result
        List<ElementView> unmatchResults = new ArrayList<ElementView>();
        for (ElementView figure : results) {
        	// Every hit figure's holder is assumed to be a PresentationHolder; any other holder
        	// would fail this cast.
        	PresentationHolder pc = (PresentationHolder) figure.getHolder();
            Object presentation = pc.getPresentation();
            // Invalid figure
            if (false == (presentation instanceof ILinkPresentation)) {
                continue;
            }
            // A curved link keeps only its FixedSegment figures, and a straight link keeps every
            // figure except those.
            if (((ILinkPresentation) presentation).isCurve()) {
                if (!(figure instanceof FixedSegment)) {
                    unmatchResults.add(figure);
                }
            }
            else {
                if (figure instanceof FixedSegment) {
                    unmatchResults.add(figure);
                }
            }

        }
        // Mismatches are collected first and removed after the loop, because removing during the
        // for-each would throw ConcurrentModificationException.
        results.removeAll(unmatchResults);
    }

    /**
     * startPointから最も近い線分の比率を返す。
     * @param startPoint 開始ポイント
     * @return 直線上の比率。
     */
    private double computeRatio(Pnt2d startPoint) {
        // Computes the arc-length fraction at the start point: the length of all segments before
        // the hit segment, plus the distance from that segment's first vertex, divided by the
        // total length. For example, with points (0,0), (10,0), (10,10) and a start point of
        // (10,5) on segment 1, the part is 10 + 5 = 15 of 20, giving 0.75. When no segment is hit,
        // the result is 0.
        double ret = 0.0D;
        Pnt2d[] curve_points = linkPresentation.getOuterPoints();
        int index = PointHitTester.findSegmentIntersectingRect(startPoint,
                curve_points);
        if (index == -1) {
            return 0.0D;
        }

        if (curve_points != null) {
            double sum = 0;
            double part = 0;

            for (int i = 0; i < curve_points.length - 1; i++) {
               sum += curve_points[i].distance(curve_points[i + 1]);
            }
            for (int i = 0; i < index; i++) {
               part += curve_points[i].distance(curve_points[i + 1]);
            }
            part += curve_points[index].distance(startPoint);
            ret = part / sum;
        }
        return ret;
    }

    /**
    * startPointから最も近い線分の角度を返す
    * @return 線分の角度
    */
    private double getCurveAngle() {
        // Returns the direction of the segment that contains startPoint, from its first to its
        // second vertex. The local startPoint and endPoint hide the fields of the same names here.
        // When no segment is hit, the result is 0, so the side test falls back to the plain x
        // axis.
        Pnt2d[] curve_points = linkPresentation.getOuterPoints();
        int index = PointHitTester.findSegmentIntersectingRect(startPoint,
                curve_points);
        if (index == -1) {
            return 0;
        }
        Pnt2d startPoint = curve_points[index];
        Pnt2d endPoint = curve_points[index + 1];
        double ret = startPoint.angle(endPoint);
        return ret;
    }

    /**
     * startPointから最も近い線分に対し入力された点が右側か左側かを判定して返す
     * @param endPoint 終点
     * @return 出力点が右側か左側か
     */
    private boolean isRightOfCurve(Pnt2d endPoint) {
        boolean ret = true;
        double angle = getCurveAngle();
        // The offset from startPoint is rotated by -angle and only its x component is kept; a
        // positive value counts as right. With angle 0 and a start x of 100, a cursor at x 105
        // gives +5 (right) and a cursor at x 95 gives -5 (left).
        double cos = Math.cos(-angle);
        double sin = Math.sin(-angle);
        double x2 = endPoint.getX();
        double y2 = endPoint.getY();
        double x = (x2 - startPoint.x) * cos - (y2 - startPoint.y) * sin;
        if (x > 0) {
            ret = true;
        }
        else {
            ret = false;
        }
        return ret;
    }

    /**
     * マウス押下時のイベントインターセプタ
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Right button pressed ... cancel edit mode.
        if (MouseEventFilter.isRightButton(e)) {
            // A right press is left unconsumed; every other press is consumed, because this mode
            // does its work on release.
            return;
        }
        e.consume();
    }

    /**
     * マウスがtarget領域に入ったときのイベントインターセプタ
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    	e.consume();
    }

    /**
     * マウスが領域外に出たときのイベントインターセプタ
     */
    @Override
    public void mouseExited(MouseEvent e) {
    	e.consume();
    }

    /**
     * ドラック時のイベントインターセプタ
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }
        // Dragging with the left button reuses the move handling, so the preview keeps following
        // the cursor while the button is held.
        mouseMoved(e);
    }

    /**
     * 対象となる点に最も近い線分上の点を返す。
     * @param p 対象となる点
     * @return 最も近い線分上の点。
     */
    private Pnt2d projectOntoLink(Pnt2d p) {
        // Finds the closest segment and a ratio r equal to the first vertex's distance over the
        // sum of both vertex distances, then interpolates between the two vertices by r. For
        // segment (0,0)-(10,0) and p = (3,4), d1 = 5 and d2 ≈ 8.06, so r ≈ 0.38.
        Pnt2d[] curve_points = linkPresentation.getOuterPoints();
        int index = PointHitTester.findClosestSegment(p, curve_points);
        double distance1 = curve_points[index].distance(p);
        double distance2 = curve_points[index + 1].distance(p);
        double r = distance1 / (distance1 + distance2);
        Pnt2d ret = new Pnt2d();
        ret.interpolate(curve_points[index], curve_points[index + 1], r);
        return ret;
    }

}
