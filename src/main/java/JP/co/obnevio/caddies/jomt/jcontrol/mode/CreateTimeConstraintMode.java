/*
 * Lets the user pick a message on a diagram and add a time constraint to it. mouseMoved hit-tests
 * the model point, stores any message found in hoveredMessage, and reshapes a shared rectangle
 * feedback around that message's outer points. With no message there, it collapses the rectangle
 * to one origin point. mouseReleased then sends a CreateTimeConstraintCommand for hoveredMessage,
 * so a release creates something only after a move has found a message. mouseEntered and
 * mouseExited add and remove the feedback figure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import unnamed.CommandEvent;
import unnamed.RectangleFeedback;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * 
 *         タイムコンストレイント作成モード
 */
public class CreateTimeConstraintMode extends DiagramMode {

	// メッセージ
	private IMessagePresentation hoveredMessage;

	// 矩形フィードバック
	private RectangleFeedback feedback = new RectangleFeedback();

	/**
	 * The single feedback object is styled once here and reused for every hover in this mode.
	 */
	public CreateTimeConstraintMode() {
		// フィードバックのプロパティー設定
		feedback.setLineStyle(3);
		feedback.setLineWidth(2);
		feedback.setLineColor(0);
	}

	/**
	 * マウスクリックではイベントを消費するだけ。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		e.consume();
		return;
	}

	/**
	 * タイムコンストレイントの作成。 タイムコンストレイントを作成し、コマンドコントローラーへイベント発行を依頼する
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Releases rejected by MouseEventFilter return at once without being consumed.
		if (!MouseEventFilter.isAccepted(e)) {
			return;
		}

		PresentationElement pe = diagramContext.getEditingElement();
		if (pe != null) {
			finishEditing(e, pe);
			pe.setEditing(false);
			editStateManager.repaint();
		}

		// The hover rectangle is cleared before any creation attempt.
		editStateManager.clearFeedback();
		Pnt2d location;
		CreateTimeConstraintCommand command = new CreateTimeConstraintCommand();
		TimeConstraintPresentation timeConstraint = new TimeConstraintPresentation();
		// With no message under the last move, the release is consumed and nothing is created.
		if (hoveredMessage == null) {
			e.consume();
			return;
		} else {
			command.setTimeConstraint(timeConstraint);
			// Holding Shift while releasing sets notifyListeners on the command, which passes it
			// to the refresh after commit.
			command.setNotifyListeners(e.isShiftDown());
			command.setMessage(hoveredMessage);
			executeCommand(new CommandEvent(e.getSource(), e.getID(),
					"CreateTimeConstraint", command, e.getModifiers()));
			e.consume();
			// Clearing the drawing layer removes the feedback. Without Shift the method returns
			// with no feedback on the layer.
			drawingLayer.clear();
			if (!e.isShiftDown()) {
				return;
			}
			// With Shift, the hovered message is forgotten, the rectangle is collapsed to the
			// origin and re-added to the layer, so hover feedback resumes on the next move.
			hoveredMessage = null;
			location = new Pnt2d(0.0, 0.0);
			feedback.setPoints(new Pnt2d[] { location });
			drawingLayer.addFigure(feedback);
			return;
		}
	}

	/**
	 * 指定した座標のメッセージを見つける。
	 * 
	 * @param location
	 *            　　検索する座標
	 * @return	 メッセージ
	 */
	private IMessagePresentation findMessage(Pnt2d location) {
		// Gets the figures at the point for the kind returned by getKind and lets
		// selectPresentation choose one. Anything that is not a message presentation gives null.
		IJomtPresentation presentation = selectPresentation(findFigures(location, getKind(),
				false));
		if (presentation instanceof IMessagePresentation) {
			return (IMessagePresentation) presentation;
		} else {
			return null;
		}
	}

	/**
	 * Passed to findFigures as the search kind; because it is protected, a subclass can override
	 * it to change which elements are searched.
	 */
	protected int getKind() {
		return 1;
	}

	/**
	 * マウスが押されたときはイベントを消費するだけ
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// Presses rejected by the filter pass through unconsumed; the rest are consumed.
		if (MouseEventFilter.isIgnored(e)) {
			return;
		} else {
			e.consume();
			return;
		}
	}

	/**
	 * マウスが入ってきた時、メッセージのフィードバックする。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// The feedback figure is on the drawing layer only while the mouse is inside the view.
		drawingLayer.addFigure(feedback);
		e.consume();
		return;
	}

	/**
	 * マウスが離れた時、メッセージのフィードバックをクリアする。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		drawingLayer.removeFigure(feedback);
		e.consume();
		return;
	}

	@Override
	public void mouseDragged(MouseEvent e){
		if(MouseEventFilter.isIgnored(e)){
		    return;
		}else{
		    // Dragging updates the hovered message and the rectangle just as moving does.
		    mouseMoved(e);
		    return;
		}
	}
	
	/**
	 * マウスが移動した時、メッセージのフィードバックをセットする。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// Converts the view pixels to model coordinates before hit-testing.
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		Pnt2d location = new Pnt2d(x, y);
		IMessagePresentation message = findMessage(location);
		if (message == null) {
			hoveredMessage = null;
			// When no message is hit, the rectangle is collapsed to a single origin point instead
			// of being removed from the layer.
			location = new Pnt2d();
			feedback.setPoints(new Pnt2d[] { location });
		} else {
			hoveredMessage = message;
			// The rectangle follows the message's outer points, and the message is remembered for
			// the next release.
			feedback.setPoints(hoveredMessage.getOuterPoints());
		}
		editStateManager.repaint();
		editStateManager.repaint();
		e.consume();
		return;
	}

	/**
	 * キーリリースは無視。
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	/**
	 * キープレスは無視。
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		
	}

	/**
	 * キータイプは無視。
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

}
