/*
 * Lets the user draw a straight line by pressing, dragging and releasing the left mouse button. A
 * press records the start point, adds a ConnectorFeedback figure and leaves the idle state. Each
 * move or drag updates the end point and the two-entry points array that the figure draws. A
 * release after at least one move builds a LinePresentation, gives it a depth below every existing
 * presentation and issues a "CreateLine" command. Holding Shift snaps the end to the horizontal or
 * vertical through the start, and Escape or a non-left release drops the feedback and returns to
 * idle.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateLineCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import unnamed.CommandEvent;
import unnamed.ConnectorFeedback;

/**
 * 線分作成モード
 */
public class CreateLineMode extends DiagramMode {

	/**
	 * 作成中の線分のフィードバックを表すインスタンス。
	 */
	private ConnectorFeedback lineShape;

	// 状態

	boolean idle = true;

	/**
	 * Set only by mouseMoved, so a press and release with no motion between them is consumed
	 * without creating a line.
	 */
	boolean moved = false;

	/**
	 * Model coordinates of the press, set on each press that starts a line.
	 */
	private Pnt2d startPoint;

	/**
	 * Null when no press has started a line, so mouseMoved ignores plain hovering; a press sets it
	 * and a committed release clears it.
	 */
	private Pnt2d endPoint;

	/**
	 * フィードバック用ポイント配列
	 */
	Pnt2d[] points;

	/**
	 * SHIFTキーが押されているかのフラグ。
	 */
	protected boolean shiftDown = false;

	/**
	 * コンストラクタ。
	 */
	public CreateLineMode() {
		super();
		// Entry 0 holds the start and entry 1 the current end; both objects are reused and handed
		// to the feedback figure on every move.
		points = new Pnt2d[2];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Pnt2d();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!idle) {
			// The mode stays non-idle here, so a later move and release can still finish the same
			// line.
			if (endPoint == null || !moved) {
				e.consume();
				return;
			}

			// A release with any other button cancels the line instead of committing it.
			if (!MouseEventFilter.isLeftButton(e)) {
				drawingLayer.removeFigure(lineShape);
				editStateManager.clearFeedback();
				idle = true;
				return;
			}

			editStateManager.stopEditing();

			// Recomputed from the release position rather than taken from the field; with Shift
			// down, start (10,10) and mouse (50,18) give dx 40 > dy 8, so the point becomes
			// (50,10).
			Pnt2d endPoint = constrainPoint(coordinateConverter.toModelX(e.getX()),
				coordinateConverter.toModelY(e.getY()));

			// Get line.
			Line2D.Double line = createLine(startPoint.x, startPoint.y,
				endPoint.getX(), endPoint.getY());

			ILinePresentation pres = new LinePresentation();
			pres.setStartLocation(new Pnt2d(line.getX1(), line.getY1()));
			pres.setEndLocation(new Pnt2d(line.getX2(), line.getY2()));
			
			// Taking one less than the smallest depth on the diagram gives the new line a depth
			// lower than any existing presentation.
			int top = PresentationUtil.getMinDepth(diagramContext.getDiagram());
			
			pres.setDepth(top - 1);

			// Prepare the command.
			CreateLineCommand lin = new CreateLineCommand();
			lin.setLinePresentation(pres);
			lin.setDiagram(diagramContext.getDiagram());
			// Shift held at release becomes the command's notify flag.
			lin.setNotify(e.isShiftDown());
			executeCommand(new CommandEvent(e.getSource(),
				e.getID(), "CreateLine", lin, e.getModifiers()));

			// Resetting the fields returns the mode to idle so the next left press starts a fresh
			// line.
			drawingLayer.removeFigure(lineShape);
			editStateManager.clearFeedback();
			idle = true;
			this.endPoint = null;
			moved = false;
			e.consume();
		}

	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		// While a line is in progress a press only gets consumed, so it neither restarts nor
		// commits the line.
		if (MouseEventFilter.isIgnored(arg0)) {
			return;
		} else if (idle) {
			if (!MouseEventFilter.isLeftButton(arg0)) {
				return;
			}
			diagramContext.clearSelection();
			lineShape = new ConnectorFeedback();
			lineShape.setLineStyle(3);

			drawingLayer.addFigure(lineShape);
			
			double sx = coordinateConverter.toModelX(arg0.getX());
			double sy = coordinateConverter.toModelY(arg0.getY());
			startPoint = new Pnt2d(sx, sy);
			// Copies the start into the reused feedback array instead of replacing the array
			// entry.
			this.points[0].set(startPoint);
			endPoint = new Pnt2d();
			moved = false;
			idle = false;
			arg0.consume();
		}
		arg0.consume();
	}

	/**
	 * マウスのドラッグを受け取ります。
	 * 
	 * @param arg0
	 *            マウスイベント
	 */
	@Override
	public void mouseDragged(MouseEvent arg0) {
		if (MouseEventFilter.isIgnored(arg0)) {
			return;
		}
		// Shift is read from the drag event before delegating, so the snap follows the key even
		// while dragging.
		updateShiftState(arg0);
		mouseMoved(arg0);
	}

	/**
	 * イベントからShiftキーの状態を更新します。
	 * 
	 * @param event マウスイベント
	 */
	private void updateShiftState(MouseEvent event) {
		if (event.isShiftDown()) {
			shiftDown = true;
		} else {
			shiftDown = false;
		}
	}

	/**
	 * マウスムーブを受け取る。
	 * 
	 * @param arg0
	 *                マウスイベント
	 */
	@Override
	public void mouseMoved(MouseEvent arg0) {
		arg0.consume();
		if (endPoint == null) {
			return;
		}
		
		updateShiftState(arg0);
		
		// Marks that the pointer moved since the press, which mouseReleased requires before it
		// commits.
		moved = true;
		double ex = coordinateConverter.toModelX(arg0.getX());
		double ey = coordinateConverter.toModelY(arg0.getY());
		this.endPoint.set(ex, ey);
		
		// Snaps the stored end point in place, so the feedback shows the constrained line.
		if (shiftDown) {
			alignEndToAxis();
		}

		this.points[1].set(endPoint.x, endPoint.y);

		lineShape.setPoints(points);

		editStateManager.repaint();
		editStateManager.repaint();
		autoScroll(arg0);
		
	}
	
	/**
	 * 始点終点の座標を補正します。
	 * 
	 * @param ex endPointのx座標
	 * @param ey endPointのy座標
	 * @return 補正された点
	 */
	private Pnt2d constrainPoint(double ex, double ey) {
		// When dx equals dy the else branch wins, so a drag from (0,0) to (5,5) with Shift gives a
		// vertical line ending at (0,5).
		if (shiftDown) {
			double depx = Math.abs(ex - startPoint.x);
			double depy = Math.abs(ey - startPoint.y);
			if (depx > depy) {
				ey = startPoint.y;
			} else {
				ex = startPoint.x;
			}
		}
		return new Pnt2d(ex, ey);
	}
	
	/**
	 * 補正を行います。
	 */
	private void alignEndToAxis() {
		// Same rule as constrainPoint, but it changes the endPoint field in place instead of
		// returning a new point.
		if (shiftDown) {
			double depx = Math.abs(endPoint.x - startPoint.x);
			double depy = Math.abs(endPoint.y - startPoint.y);
			if (depx > depy) {
				endPoint.y = startPoint.y;
			} else {
				endPoint.x = startPoint.x;
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Only Escape is handled; it removes the feedback and marks the mode idle.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			drawingLayer.removeFigure(lineShape);
			editStateManager.clearFeedback();
			idle = true;
		}
	}

	/**
	 * 始点, 終点より直線を作成する。
	 * 
	 * @param sx
	 *            始点X座標
	 * @param sy
	 *            始点Y座標
	 * @param ex
	 *            終点X座標
	 * @param ey
	 *            終点Y座標
	 * @return 線分
	 */
	private Line2D.Double createLine(double sx, double sy, double ex, double ey) {
		// The returned line is built from the four arguments; this call adjusts only the endPoint
		// field.
		alignEndToAxis();
		Line2D.Double line = new Line2D.Double(sx, sy, ex, ey);

		return line;
	}

}
