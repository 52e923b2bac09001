/*
 * Abstract mode for attaching pins to action states or subactivity states on an activity diagram.
 * Mouse moves and non-right drags look up the state under the cursor with findLabelAt. They store
 * it in targetLabel and fit feedbackRect to its rectangle, or collapse the frame when nothing
 * qualifies. A left release with a target builds a 15 by 15 pin, places it at the point on the
 * target nearest the cursor, and executes the subclass's command. That command is bound to the
 * diagram, the target and the top composite state of the activity graph. Subclasses provide the
 * command, its name and the presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePinCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

public abstract class CreatePinMode extends DiagramMode {

	/**
	 * The action or subactivity state found under the cursor on the last move, or null; release
	 * creates nothing while this is null.
	 */
	private ILabelPresentation targetLabel;
	private RectFigure feedbackRect;

	public CreatePinMode() {
		feedbackRect = new RectFigure(0d, 0d, 0d, 0d);
		feedbackRect.setLineStyle(3);
		feedbackRect.setLineColor(2);
		feedbackRect.setFillStyle(0);
	}

	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {

		if (!MouseEventFilter.isLeftButton(e)) {
			return;
		}
		// ダミーがあれば生成してから破棄する
		PresentationElement dummy = diagramContext.getPointedElement();
		// An editing dummy under the cursor is finished and discarded before any pin is created.
		if (dummy
			!= null) {
			finishEditing(
				e,
				dummy);
			dummy
				.setVisible(
					false);
			canvas.clearDummy();
		}
		canvas.endFeedback();

		// With no target under the cursor, the event is consumed and nothing is created.
		if (targetLabel == null) {
			e.consume();
			return;
		}
		IPinPresentation pre = createPresentation();
		// Every pin gets a fixed size of 15 by 15 before its location is computed.
		pre.setWidth(15.0);
		pre.setHeight(15.0);
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		Pnt2d loc = new Pnt2d(x, y);
		// The cursor position is replaced by the location getNearestPinLocation computes against
		// the target state.
		pre.setLocation(pre.getNearestPinLocation(loc, targetLabel));
		// The diagram must be a UActivityDiagram, and its activity graph's top must be a
		// UCompositeState; otherwise these casts throw ClassCastException.
		UActivityDiagram diagram = (UActivityDiagram)diagramContext.getDiagram();
		CreatePinCommand command = createCommand();
		command.setPresentation(pre);
		command.setDiagram(diagram);
		command.setRefreshView(
			e.isShiftDown());
		command.setLabelPresentation(targetLabel);
		UCompositeState topCompositeState =
			(UCompositeState)diagram.getActivityGraph().getTop();
		command.setCompositeState(topCompositeState);
		CommandEvent event =
			new CommandEvent(
				e.getSource(),
				e.getID(),
				getCommandName(),
				command,
				e.getModifiers());
		executeCommand(
			event);
		e.consume();

		drawingLayer.repaint();

		// With Shift held, the target is cleared and the collapsed frame is added back, so another
		// pin can be placed.
		if (e.isShiftDown()) {
			targetLabel = null;
			feedbackRect.setBounds(0d, 0d, 0d, 0d);
			drawingLayer.addFigure(
				feedbackRect);
		}
	}

	abstract protected CreatePinCommand createCommand();
	abstract protected String getCommandName();
	abstract protected IPinPresentation createPresentation();

	protected ILabelPresentation findLabelAt(Pnt2d p) {
		// findFigures collects the hits under p with getSearchFlags, and selectPresentation picks
		// one. A result that is neither an action state nor a subactivity state, including null,
		// yields null.
		IJomtPresentation tmpPres =
			selectPresentation(
				findFigures(
					p,
					getSearchFlags(),
					false));
		if (!(tmpPres instanceof IActionStatePresentation)
			&& !(tmpPres instanceof ISubactivityStatePresentation)) {
			return null;
		}
		return (ILabelPresentation)tmpPres;
	}
	/**
	 * Search flag passed to findFigures. Subclasses may override it to change what is hit.
	 */
	protected int getSearchFlags(){
		return 1;
	}

	public void mousePressed(MouseEvent e) {
		// Right-button presses are left unconsumed for other listeners; all other presses are
		// consumed.
		if (MouseEventFilter.isRightButton(e)) {
			return;
		}
		e.consume();
	}

	public void mouseEntered(MouseEvent e) {
		// The frame is shown only while the pointer is over the component.
		drawingLayer.addFigure(feedbackRect);
		e.consume();
	}

	public void mouseExited(MouseEvent e) {
		drawingLayer.removeFigure(feedbackRect);
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if (MouseEventFilter.isRightButton(e)) {
			return;
		}
		// Drags are handled like moves, so the target follows the cursor during a drag.
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {

		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		Pnt2d cursourp = new Pnt2d(x, y);
		ILabelPresentation targetPresentation = findLabelAt(cursourp);
		// When nothing qualifies, the target is dropped and the frame collapses to zero size at
		// the origin.
		if (targetPresentation == null) {
			targetLabel = null;
			feedbackRect.setBounds(0d, 0d, 0d, 0d);
		} else {
			targetLabel = targetPresentation;
			feedbackRect.setBounds(targetLabel.getRect());
		}
		// The feedback is updated and repainted at once, so the frame tracks the hovered state on
		// every move.
		canvas.updateFeedback();
		canvas.repaintFeedback();
		e.consume();
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

}
