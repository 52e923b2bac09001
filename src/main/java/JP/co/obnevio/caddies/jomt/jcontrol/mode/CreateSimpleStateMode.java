/*
 * Creates a simple state presentation where the user left-clicks on the diagram, and hands it to a
 * CreateSimpleStateCommand for execution. A click first finishes and deselects the pointed
 * element. It then builds a 50 by 50 presentation at the click point in model coordinates, picks
 * its depth and runs the command. The other mouse handlers only consume events, leaving
 * right-button press, release and drag events unconsumed, and key events are ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSimpleStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

public class CreateSimpleStateMode extends DiagramMode {

	/**
	 * デフォルトの幅。
	 */
	private final double defaultWidth = 50.0;

	/**
	 * デフォルトの高さ。
	 */
	private final double defaultHeight = 50.0;

	/**
	 * nullでなければ、この状態の表現より前面に配置する。
	 */
	private UStateVertex enclosingVertex = null;

	/**
	 * コンストラクタ.
	 *
	 */
	public CreateSimpleStateMode() {
	}

	/**
	 * クリック位置に状態を作成します.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// Only the left button creates a state; other clicks return without being consumed.
		if (!MouseEventFilter.isLeftButton(event)) {
			return;
		}
		// 前選択を解除する。
		PresentationElement previousSelection = diagramContext.getPointedElement();
		// Any element still pointed at is finished and deselected before the new state is added.
		if (previousSelection != null) {
			finishEditing(event, previousSelection);
			previousSelection.setSelected(false);
			editStateManager.repaint();
		}

		editStateManager.stopEditing();

		CreateSimpleStateCommand command = new CreateSimpleStateCommand();

		ISimpleStatePresentation presentation = new SimpleStatePresentation();

		// The click is converted from screen pixels to model coordinates, and the converted point
		// becomes the presentation's location.
		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		Pnt2d loc = new Pnt2d(pointX, pointY);

		double width = defaultWidth;
		double height = defaultHeight;

		presentation.setWidth(width);
		presentation.setHeight(height);
		presentation.setLocation(loc);

		if (enclosingVertex == null) {

			// Depth is one less than the smallest depth in the diagram, so it is below every
			// existing depth; for example, a minimum of -3 gives -4.
			presentation.setDepth(
					PresentationUtil.getMinDepth(diagramContext.getDiagram())
							- 1);
		}
		else {
			// With an enclosing vertex, depth comes from that vertex's first presentation lowered
			// by 10. The cast requires that presentation to exist and to be an
			// IStateVertexPresentation.
			presentation.setDepth(((IStateVertexPresentation) enclosingVertex
					.getPresentations().get(0)).getDepth()
					- 10);
		}

		command.setPresentation(presentation);
		command.setDiagram(diagramContext.getDiagram());
		// Holding Shift asks the command to refresh the tree as well.
		command.setRefreshTree(event.isShiftDown());

		executeCommand(new CommandEvent(event
				.getSource(), event.getID(),
				"CreateSimpleState", command, event.getModifiers()));

		event.consume();
	}

	/**
	 * Right-button presses return unconsumed; all other presses are swallowed while this mode is
	 * active.
	 */
	public void mousePressed(MouseEvent event) {

		if (MouseEventFilter.isRightButton(event)) {
			return;
		}

		event.consume();
	}

	public void mouseReleased(MouseEvent event) {

		if (MouseEventFilter.isRightButton(event)) {
			return;
		}

		event.consume();
	}

	public void mouseEntered(MouseEvent event) {

		event.consume();
	}

	public void mouseExited(MouseEvent event) {

		event.consume();
	}

	public void mouseDragged(MouseEvent event) {

		if (MouseEventFilter.isRightButton(event)) {
			return;
		}

		event.consume();
	}

	public void mouseMoved(MouseEvent event) {

		event.consume();
	}

	@Override
	public void keyTyped(KeyEvent event) {

	}

	@Override
	public void keyPressed(KeyEvent event) {

	}

	@Override
	public void keyReleased(KeyEvent event) {

	}
}
