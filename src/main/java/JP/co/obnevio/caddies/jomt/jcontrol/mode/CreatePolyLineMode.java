/*
 * Draws a freehand polyline by dragging with the left button. A press records the start point as
 * the first entry of points and adds a dashed feedback line. Each drag move appends the cursor
 * once it is more than 5 model units from the last recorded point. A release after a drag builds a
 * PolyLinePresentation from points and executes a "CreatePolyLine" command. A non-null lastPoint
 * marks a press in progress, and dragging marks that a drag move happened; both are cleared when a
 * line is created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePolyLineCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.DashedLineFigure;

public class CreatePolyLineMode extends DiagramMode {
    /**
     * Dashed preview of the points collected so far; a new one is created on each press.
     */
    private DashedLineFigure feedbackLine;
    private Pnt2d startPoint;
    /**
     * Reused buffer for the current cursor position; null means no press is in progress.
     */
    private Pnt2d lastPoint;
    /**
     * Collected Pnt2d points, starting with the press position; createPresentation copies them
     * into the new line.
     */
    List points;
    /**
     * Set by the first drag move after a press; a release creates a line only when it is true.
     */
    boolean dragging = false;

    public CreatePolyLineMode() {
        points = new ArrayList();
    }

    /**
     * マウスがクリックされた時の処理を行います。
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    /**
     * プレゼンテーション(ポリライン)を作成する。
     * @return IPolyLinePresentation プレゼンテーション
     */
    protected IPolyLinePresentation createPresentation() {
        //プレゼンテーション
        IPolyLinePresentation presentation = new PolyLinePresentation();
        // The list is copied into a Pnt2d array in order, so the line follows the path of the
        // drag.
        presentation.setPoints(
                (Pnt2d[]) points.toArray(new Pnt2d[0]));
        return presentation;
    }
    /**
     * マウスボタンを離したときの処理を行う。
     * ドラッグ済みであればポリラインを作成するコマンドを発行する。
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        // The inherited buttonPressed flag is cleared, so plain moves after the release add no
        // points.
        buttonPressed = false;
        // A release with no prior press, or without any drag move, creates nothing. For example, a
        // left click without moving only removes the feedback and clears lastPoint.
        if (lastPoint == null || dragging == false) {
            if (lastPoint != null && MouseEventFilter.isLeftButton(e)) {
                // ダミー描画を消す。
                drawingLayer.removeFigure(feedbackLine);
                canvas.repaint();
                lastPoint = null;
            }
            e.consume();
            return;
        }

        // 左ボタン以外が押された場合
        if (!MouseEventFilter.isLeftButton(e)) {
            // ダミー描画を消す。
        	drawingLayer.removeFigure(feedbackLine);
        	canvas.repaint();
            return;
        }

        canvas.endFeedback();
        // プレゼンテーション(ポリライン)を作成する。
        IPolyLinePresentation presentation = createPresentation();
        // 最小の深さより小さくする。
        presentation.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

        // 作成コマンド
        CreatePolyLineCommand command = new CreatePolyLineCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagramContext.getDiagram());
        // The Shift state is handed to the command as its show-after-create flag.
        command.setShowAfterCreate(e.isShiftDown());
        // 作成コマンドを発行する
        CommandEvent commandEvent = new CommandEvent(
                                            e.getSource(),
                                            e.getID(),
                                            "CreatePolyLine",
                                            command,
                                            e.getModifiers());
        executeCommand(commandEvent);

        // ダミー描画を消す。
        drawingLayer.removeFigure(feedbackLine);
        canvas.repaint();
        // Clearing lastPoint and dragging returns the mode to idle, so a later release without a
        // press creates nothing.
        lastPoint = null;

        dragging = false;
        e.consume();


    }
    /**
     * フィードバック線を生成する
     *
     * @return フィードバック線
     */
    protected DashedLineFigure createFeedbackLine() {
        DashedLineFigure rect = new DashedLineFigure();
        rect.setLineStyle(4);
        rect.setLineColor(5);
        rect.setLineWidth(0.4F);
        return rect;
    }

    /**
     * マウスボタンが押下された時の処理を行う。
     * 開始点を保持し、フィードバック線を表示する。
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e) {

        // 左ボタン以外は無視する
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        // 選択状態を解除する
        diagramContext.clearSelection();

        // 点線を生成する。
        feedbackLine = createFeedbackLine();
        drawingLayer.addFigure(feedbackLine);

        //開始点を保持する
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        startPoint = new Pnt2d(x, y);
        // Points from the previous gesture are discarded, and the start point becomes the first
        // entry.
        points.clear();
        points.add(startPoint);
        // A placeholder point marks the press as in progress; its value is overwritten by the
        // first drag move.
        lastPoint = new Pnt2d();
        e.consume();
    }

    /**
     * マウスカーソルをドラッグしているときの処理を行う。
     * ドラッグ中であることを記録して
     *  {@link #mouseMoved}
     *  を引数を変えずに呼び出す。
     * @param e MouseEvent
     */
    public void mouseDragged(MouseEvent e) {
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }
        // The inherited buttonPressed flag lets mouseMoved add points only while the button is
        // held.
        buttonPressed = true;
        mouseMoved(e);
    }

    /**
     * マウスカーソルを動かしているときの処理を行う。
     * ドラッグ中は、直前の点から一定距離以上離れた位置を点として追加し、
     * フィードバック線を更新する。
     * @param e MouseEvent
     */
    public void mouseMoved(MouseEvent e) {
        e.consume();

        // Moves without a press, or without the button held, only consume the event.
        if (lastPoint == null) {
            return;
        }
        if (buttonPressed == false) {
            return;
        }

        dragging = true;


        double nx = coordinateConverter.toModelX(e.getX());
        double ny = coordinateConverter.toModelY(e.getY());
        // lastPoint is reused as a buffer, and a copy is stored, so later moves do not change
        // points already collected.
        lastPoint.set(nx,ny);
        // A point is added only when it is more than 5 units from the last stored point. For
        // example, from (0,0) the cursor at (3,4) is exactly 5 away and is skipped, while (3,5) is
        // about 5.83 away and is added.
        if(points.isEmpty() || distance(lastPoint,(Pnt2d)points.get(points.size() - 1)) > 5.0){
        	points.add(new Pnt2d(lastPoint.x,lastPoint.y));
        	feedbackLine.setPoints(
                (Pnt2d[]) points.toArray(new Pnt2d[points.size()]));
        	// The feedback is invalidated and the canvas repainted, so the preview shows the new
        	// point.
        	canvas.invalidateFeedback();
        	canvas.repaint();
        }
    }

    private double distance(Pnt2d p1,Pnt2d p2){
    	// Euclidean distance between the two points.
    	return Math.sqrt(Math.pow( p2.x - p1.x,2.0)+Math.pow( p2.y - p1.y,2.0));
    }

    /**
     * キーがタイプされたときの処理を行う。
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * キーが押されたときの処理を行う。
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * キーをリリースしたときの処理を行う。
     * Escape を押したときはダミー線の描画を消す。
     * @param e KeyEvent
     */
    public void keyReleased(KeyEvent e) {
        // Escape only removes the preview; points and lastPoint are kept, so a later release still
        // goes through the normal checks.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // ダミー描画を消す。
            drawingLayer.removeFigure(feedbackLine);
            canvas.repaint();
        }
    }
}
