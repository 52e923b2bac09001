/*
 * Rectangle-creation mode whose presentation is a RectPresentation with the "rect.type" style set
 * to "oval" and the default body color. It uses a plain CreateRectCommand, so the style alone
 * marks the shape as an oval. A left press while idle clears the selection, adds a feedback
 * BoundsRect and records the start point. Later moves resize that feedback to the box spanned by
 * the start point and the cursor. The idle, dragging and startPoint fields are inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;

import java.awt.event.MouseEvent;

import unnamed.BoundsRect;

/**
 * 楕円
 */
public class CreateOvalMode extends CreateRectMode {

	/**
	 * 楕円のフィードバック図形
	 */
	private BoundsRect feedbackShape;

	/**
	 * 楕円のプレゼンテーションを作成する。
	 */
	@Override
	protected IRectPresentation createPresentation() {
		IRectPresentation rect = new RectPresentation();
		// The oval is a rectangle presentation with a style entry, so the same rectangle command
		// can create it.
		ContainmentUtil.setStyle(rect, "rect.type", "oval");
		rect.setBodyColorWithDefault();
		return rect;
	}

	/**
	 * 作成コマンドを返す。
	 */
	@Override
	protected CreateRectCommand createRectCommand() {
		return new CreateRectCommand();
	}

	public void mousePressed(MouseEvent e) {

		if (!MouseEventFilter.isLeftButton(e)) {
			return;
		}

		e.consume();
		// A press is ignored while a drag is already in progress, because idle is false until the
		// gesture ends.
		if (!this.idle) {
			return;
		}

		this.idle = false;
		diagramContext.clearSelection();

		// A new feedback figure is created for each gesture and added to the drawing layer.
		feedbackShape = new BoundsRect();
		feedbackShape.setLineStyle(3);
		drawingLayer.addFigure(
			feedbackShape);

		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		this.startPoint = new Pnt2d(x, y);
	}

	public void mouseMoved(MouseEvent e) {
		e.consume();

		// Moves before a press has started a gesture do nothing.
		if (this.idle) {
			return;
		}
		this.dragging = true;

		double x2 = coordinateConverter.toModelX(e.getX());
		double y2 = coordinateConverter.toModelY(e.getY());

		editStateManager.repaint();
		//マウスの移動と連動して図形の大きさを変化させる
		autoScroll(e);

		// The box's corner is the smaller coordinate on each axis, and its size is the absolute
		// difference, so dragging up or left also works. For example, start (10,20) and cursor
		// (4,30) give location (4,20), width 6 and height 10.
		double x = (this.startPoint.x < x2 ? this.startPoint.x : x2);
		double y = (this.startPoint.y < y2 ? this.startPoint.y : y2);
		feedbackShape.setLocation(x, y);
	    feedbackShape.setWidth(Math.abs(this.startPoint.x - x2));
	    feedbackShape.setHeight(Math.abs(this.startPoint.y - y2));
		editStateManager.repaint();
	}
}
