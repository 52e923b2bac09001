/*
 * Creates a state invariant on a lifeline in an interaction diagram. A press records pressPoint. A
 * left release over a classifier role deselects the pointed element and builds a 60 by 10
 * presentation centred on the role's center x, placed no higher than the role's max y. It then
 * runs a CreateStateInvariantCommand that also receives the press y position. Mouse movement
 * frames the classifier role under the cursor and keeps that frame in lastRect so it can be
 * replaced or removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateInvariantCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * 状態不変式を作成するモード.
 * 
 */
public class CreateStateInvariantMode extends DiagramMode {

	/**
	 * 強調表示の枠。
	 */
	private RectFigure feedbackRect;

	/**
	 * 前回の強調表示の枠。
	 */
	private RectFigure lastRect;

	/**
	 * 押下された地点です.
	 */
	private Pnt2d pressPoint;

	public void mouseClicked(MouseEvent event) {
		event.consume();
	}

	/**
	 * ライフライン上で離すと状態不変式を作成します.
	 */
	public void mouseReleased(MouseEvent event) {
		if (!MouseEventFilter.isLeftButton(event)) {
			return;
		}

		IJomtPresentation presentation = findPresentationAt(event);
		// Releases that are not over a classifier role do nothing and are not consumed.
		if (!(presentation instanceof IClassifierRolePresentation)) {
			return;
		}

		// 前選択を解除する。
		PresentationElement previousSelection = diagramContext.getPointedElement();
		if (previousSelection != null) {
			finishEditing(event, previousSelection);
			previousSelection.setSelected(false);
			editStateManager.repaint();
		}

		double width = 60.0;
		double height = 10.0;
		// x comes from the lifeline centre and y from the release, raised to at least the role's
		// max y. For example, with center x 200, max y 80 and a release at y 50, the location is
		// (200 - 30, 80) = (170, 80).
		double pointX = ((IClassifierRolePresentation) presentation)
				.getCenterX();
		double pointY = coordinateConverter.toModelY(event.getY());
		double pMaxY = ((IClassifierRolePresentation) presentation).getMaxY();
		if (pointY < pMaxY) {
			pointY = pMaxY;
		}

		Pnt2d loc = new Pnt2d(pointX - width / 2.0, pointY);

		IStateInvariantPresentation labelPresentation = new StateInvariantPresentation();

		labelPresentation.setWidth(width);
		labelPresentation.setHeight(height);
		labelPresentation.setLocation(loc);
		// Auto-resize is turned off, leaving the size as set here.
		labelPresentation.setAutoResize(false);
		labelPresentation
				.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram())
						- 1);
		editStateManager.stopEditing();

		CreateStateInvariantCommand command =
			new CreateStateInvariantCommand();
		// The command also receives the lifeline as a one-element list and the y of the press, not
		// the release; pressPoint must already be set by mousePressed.
		command.setLabelPresentation(labelPresentation);

		// Holding Shift turns on the command's termination check.
		command.setCheckTermination(event.isShiftDown());

		// ライフラインのリスト
		command.setPresentations(
				toList((IClassifierRolePresentation) presentation));

		// 押下位置のY座標
		command.setYPosition(pressPoint.y);

		command.setDiagram(
				(UInteractionDiagram) diagramContext.getDiagram());

		executeCommand(new CommandEvent(event.getSource(), event.getID(),
				"CreateStateInvariant", command, event
						.getModifiers()));

		event.consume();
	}

	private List toList(IClassifierRolePresentation presentation) {
		List list = new ArrayList(0);
		list.add(presentation);
		return list;
	}

	protected int getPresentationKind() {
		return 1;
	}

	public void mousePressed(MouseEvent event) {
		if (MouseEventFilter.isRightButton(event)) {
			return;
		}
		// The press is consumed, and its model-coordinate point is saved for the command's y
		// position.
		event.consume();

		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		pressPoint = new Pnt2d(pointX, pointY);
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
		updateHover(event);
		event.consume();
	}

	public void keyTyped(KeyEvent event) {

	}

	public void keyPressed(KeyEvent event) {

	}

	public void keyReleased(KeyEvent event) {

	}

	/**
	 * マウス位置の表現を強調表示します.
	 */
	private void updateHover(MouseEvent event) {
		if (findPresentationAt(event) != null) {
			highlightPresentation(
					(IUPresentation) findPresentationAt(event));
		}
		else {
			clearHighlight();
		}
	}

	private void highlightPresentation(IUPresentation presentation) {
		// Anything other than a classifier role clears the highlight instead.
		if (!isClassifierRole(presentation)) {
			clearHighlight();
			return;
		}
		if (presentation instanceof IRectPresentation) {
			IRectPresentation feedback = (IRectPresentation) presentation;

			Pnt2d location = feedback.getLocation();
			double presWidth = feedback.getWidth();
			double presHeight = feedback.getHeight();

			// The previous frame, kept in lastRect, is removed before a new frame matching the
			// role's bounds is added, so this method leaves at most one frame showing.
			feedbackRect = lastRect;

			// 前回の強調表示を消す。
			if (feedbackRect != null) {
				canvas.removeFigure(feedbackRect);
				feedbackRect = null;
			}
			feedbackRect = new RectFigure(location.x, location.y, presWidth, presHeight);
			feedbackRect.setLineStyle(3);
			feedbackRect.setLineWidth(0);
			feedbackRect.setLineStyle(2);
			canvas.addFigure(feedbackRect);

			lastRect = feedbackRect;
			editStateManager.repaint();
			editStateManager.repaint();
		}
	}

	/**
	 * マウス位置の表現を探します.
	 */
	private IJomtPresentation findPresentationAt(MouseEvent event) {
		IJomtPresentation presentation = null;
		// A findFigures hit, searched with kind 1, is preferred. Otherwise the frontmost
		// classifier role containing the point is used, and null means nothing is under the
		// cursor.
		List supportLines = findFigures(event,
				getPresentationKind());
		List lines = findClassifierRolesAt(event);

		if ((supportLines == null || supportLines.isEmpty())
				&& (lines == null || lines.isEmpty())) {
			return null;
		}

		if (supportLines != null && !supportLines.isEmpty()) {
			presentation = selectPresentation(
					supportLines);

		}
		else {
			presentation = (IJomtPresentation) lines.get(0);
		}
		return presentation;
	}

	/**
	 * マウス位置の最前面のライフラインを返します.
	 */
	protected List findClassifierRolesAt(MouseEvent event) {
		List list = new ArrayList();
		List presentations = diagramContext.getDiagram()
				.getPresentations();
		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		IClassifierRolePresentation r =
				PresentationUtil.getFronterEnteredClassifierRole(
				presentations, new Pnt2d(pointX, pointY));
		// The list holds zero or one role.
		if (r != null) {
			list.add(r);
		}
		return list;
	}

	private boolean isClassifierRole(IUPresentation presentation) {
		if (presentation instanceof IClassifierRolePresentation) {
			return true;
		}
		return false;
	}

	/**
	 * 強調表示を消します.
	 */
	private void clearHighlight() {
		// The frame is removed only when both references are set; lastRect is dropped in every
		// case.
		if (lastRect != null && feedbackRect != null) {
			canvas.removeFigure(feedbackRect);
			feedbackRect = null;
		}
		lastRect = null;
		editStateManager.repaint();
		editStateManager.repaint();
	}
}
