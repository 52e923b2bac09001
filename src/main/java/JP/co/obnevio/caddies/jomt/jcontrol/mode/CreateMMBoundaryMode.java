/*
 * Adds a boundary to a mind map topic that the user points at and releases the left button over.
 * On each move, the pointer is converted to model coordinates and passed with the current topic
 * and a rectangle figure to the inherited findContainer. The returned topic becomes hoveredTopic.
 * On a left release with a topic found, a CreateMMBoundaryCommand for that topic is issued and the
 * drawing layer is cleared. isContainerTarget accepts only topics that are not the top topic and
 * have no visible boundary. Entering and leaving the view adds and removes the rectangle figure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMBoundaryCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * 境界作成制御を行う。
 */
public class CreateMMBoundaryMode extends DiagramMode {

	/**
	 * The topic found by the last move, or null when the pointer is over no accepted topic.
	 */
	protected IMMTopicPresentation hoveredTopic;
	/**
	 * Starts with zero bounds and is re-zeroed after a Shift release.
	 */
	protected RectFigure boundaryShape = new RectFigure(0.0, 0.0, 0.0, 0.0);

	/**
	 * コンストラクタ。
	 */
	public CreateMMBoundaryMode() {
		super();
		boundaryShape.setLineStyle(3);
		boundaryShape.setLineWidth(2);
		boundaryShape.setFillStyle(0);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	/**
	 * マウスのリリースを受け取る。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Releases with other buttons return without consuming the event.
		if (!MouseEventFilter.isLeftButton(e)) {
			return;
		}

		// moveのfeedBack除去
		PresentationElement pe = diagramContext.getPointedElement();
		if (pe != null) {
			finishEditing(e, pe);
			pe.setEditing(false);
			editStateManager.repaint();
		}

		// With no topic under the pointer, a left release is consumed and nothing is created.
		if (hoveredTopic == null) {
			if (!MouseEventFilter.isLeftButton(e)) {
				return;
			} else {
				e.consume();
				return;
			}

		}

		CreateMMBoundaryCommand lnk = createCommand();
		editStateManager.stopEditing();
		lnk.setTopic(hoveredTopic);
		// Shift held at release becomes the command's notify flag.
		lnk.setNotify(e.isShiftDown());
		executeCommand(new CommandEvent(e.getSource(),
			e.getID(), getCommandName(), lnk, e.getModifiers()));
		e.consume();
		// Clearing removes every figure, including the boundary rectangle, which is why the Shift
		// branch below adds it back.
		drawingLayer.clear();

		// SHIFT キーが押されている時は、 hoveredTopic を null とする。
		if (e.isShiftDown()) {
			// With Shift held the mode stays ready for another boundary: the old topic is
			// forgotten and an empty rectangle is shown again.
			hoveredTopic = null;
			boundaryShape.setBounds(0.0, 0.0, 0.0, 0.0);
			drawingLayer.addFigure(boundaryShape);
		}
	}

	/**
	 * マウスのプレスを受け取る。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (MouseEventFilter.isIgnored(e)) {
			return;
		}

		e.consume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		drawingLayer.addFigure(boundaryShape);
		e.consume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		drawingLayer.removeFigure(boundaryShape);
		e.consume();
	}

	/**
	 * マウスのドラッグを受け取る。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (MouseEventFilter.isIgnored(e)) {
			return;
		}
		mouseMoved(e);
	}

	/**
	 * マウスムーブを受け取る。
	 * 
	 * @param e
	 *            マウスイベント
	 */
	@Override
	public void mouseMoved(MouseEvent e) {

		double sx = coordinateConverter.toModelX((e.getX()));
		double sy = coordinateConverter.toModelY((e.getY()));
		Pnt2d mousePoint = new Pnt2d(sx, sy);
		// The previous topic and the rectangle are passed in along with the pointer, and the
		// result, possibly null, replaces hoveredTopic.
		hoveredTopic = (IMMTopicPresentation) findContainer(hoveredTopic,
			boundaryShape, mousePoint);
		e.consume();
	}

	/**
	 * キーの押下を受け取ります。
	 * 
	 * @param arg0
	 *            キーイベント
	 */
	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	/**
	 * キーの押下を受け取ります。
	 * 
	 * @param arg0
	 *            キーイベント
	 */
	@Override
	public void keyPressed(KeyEvent arg0) {
	}

	/**
	 * キーのリリースを受け取ります。
	 * 
	 * @param arg0
	 *            キーイベント
	 */
	@Override
	public void keyReleased(KeyEvent arg0) {
	}
	
	/**
	 * コマンドを作成します。<br>
	 * ファクトリーメソッドです。
	 * 
	 * @return コマンド
	 */
	private CreateMMBoundaryCommand createCommand() {
		return new CreateMMBoundaryCommand();
	}
	
	/**
	 * コマンド名を返します。
	 * 
	 * @return コマンド名
	 */
	protected String getCommandName() {
		// This name is the label carried by the CommandEvent; subclasses may return another.
		return "CreatePakcage";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isContainerTarget(IJomtPresentation clicked) {
		// A topic qualifies only when it is not the top topic and either has no boundary or its
		// boundary is hidden; any other presentation gives false.
		if (clicked instanceof IMMTopicPresentation) {
			IMMTopicPresentation topic = (IMMTopicPresentation) clicked;
			if (topic.isTop() == true) {
				return false;
			} else {
				if (topic.getBoundary() == null
					|| !topic.getBoundary().isVisible()) {
					return true;
				}
			}
		}
		return false;
	}
	
}
