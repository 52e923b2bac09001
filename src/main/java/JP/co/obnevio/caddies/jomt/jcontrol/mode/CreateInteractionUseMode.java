/*
 * Lets the user drag out a rectangle to create an interaction use. A press records the start point
 * and adds a connector outline. Moves and drags update the four corners, highlight the classifier
 * roles whose centre line the drag crosses, and highlight the combined fragment whose operand
 * holds the drag when no owned fragment also holds it. A release after a real drag with at least
 * one highlighted role builds and dispatches a CreateInteractionUseCommand carrying the
 * highlighted roles and fragment; reset then removes every figure and returns the mode to idle.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInteractionUseCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CommandEvent;
import unnamed.ConnectorArrow;
import unnamed.RectFigure;

public class CreateInteractionUseMode extends DiagramMode {

	/**
	 * This outline figure follows the four drag corners while a gesture is live.
	 */
	private ConnectorArrow connectorArrow;
	/**
	 * These are the drag corners in model space: 0 is the press point, 2 is the current pointer,
	 * and 1 and 3 close the rectangle.
	 */
	private Pnt2d[] corners;
	private Pnt2d startPoint;
	/**
	 * Each key is a highlighted presentation and each value is the RectFigure drawn for it. The
	 * keys decide which roles and which fragment the command receives, and removing an entry must
	 * also remove its figure.
	 */
	private Map highlighted = new HashMap();// プレゼンテーション → ハイライト矩形
	/**
	 * idle is true between gestures. dragged records that at least one move came after the press.
	 */
	private boolean idle = true;
	private boolean dragged = false;
	protected IRectPresentation owner = null;


	/**
	 * コンストラクタ
	 */
	public CreateInteractionUseMode() {
		// The four points are allocated once and then changed with set on each move.
		corners = new Pnt2d[4];
		for (int i = 0; i < corners.length; i++) {
			corners[i] = new Pnt2d();
		}
	}

	/**
	 * マウスのクリックイベントを処理します。
	 * @param e MouseEventオブジェクト
	 */

	@Override
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	/**
	 * マウスのプレスイベントを処理します。
	 * @param e MouseEventオブジェクト
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (!MouseEventFilter.isAccepted(e)) {
			return;
		}

		e.consume();

		// A second press during a gesture is consumed but ignored, so the first start point is
		// kept.
		if (!idle) {
			return;
		}
		idle = false;

		diagramContext.clearSelection();
		connectorArrow = new ConnectorArrow();
		connectorArrow.setLineStyle(3);
		drawingLayer.addFigure(connectorArrow);
		double mouseX = coordinateConverter.toModelX(e.getX());
		double mouseY = coordinateConverter.toModelY(e.getY());
		startPoint = new Pnt2d(mouseX, mouseY);
		corners[0].set(startPoint);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (MouseEventFilter.isIgnored(e)) {
			return;
		}
		mouseMoved(e);
	}

	/**
	 * マウスのリリースイベントを処理します。
	 * @param e MouseEventオブジェクト
	 */

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!MouseEventFilter.isAccepted(e)) {
			return;
		}

		// Releases with no active gesture or no move since the press create nothing, and they
		// return without reset, so the press state stays as it is.
		if (idle || !dragged) {
			e.consume();
			return;
		}
		// A drag that highlights no classifier role is dropped and the mode resets.
		if (hasNoClassifierRoles()) {
			e.consume();
			reset();
			return;
		}
		editStateManager.clearSelection();
		if (!MouseEventFilter.isAccepted(e)) {
			reset();
			return;
		}
		double mouseX = coordinateConverter.toModelX(e.getX());
		double mouseY = coordinateConverter.toModelY(e.getY());
		// Example: a start at (100, 50) and a release at (40, 90) give xMove -60 and yMove 40, so
		// the rectangle is at (40, 50) with size 60 by 40.
		Rectangle2d rect = toRectangle(startPoint.x, startPoint.y, mouseX, mouseY);
		IInteractionUsePresentation iu = new InteractionUsePresentation();
		iu.setLocation(new Pnt2d(rect.getX(), rect.getY()));
		double w = rect.width;
		double h = rect.height;
		// The size is floored at 80 wide and 60 high, so the 60 by 40 drag above becomes 80 by 60.
		iu.setWidth(Math.max(w, 80));
		iu.setHeight(Math.max(h, 60));
		iu.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

		CreateInteractionUseCommand c = new CreateInteractionUseCommand();
		c.setPresentation(iu);
		c.setDiagram(diagramContext.getDiagram());
		c.setCheckTermination(e.isShiftDown());
		c.setPresentations(getSelectedClassifierRoles());
		// The y of the press point is passed here, not the top of the normalized rectangle.
		c.setYPosition(startPoint.y);
		// This is null when no combined fragment is highlighted.
		c.setEnclosingFragment(findSelectedFragment());
		CommandEvent ce = new CommandEvent(
			e.getSource(),
			e.getID(),
			c.getClass().getName(),
			c, e.getModifiers());
		executeCommand(ce);
		e.consume();
		reset();
	}

	/**
	 * 対象となるクラシファイアロールがないかどうか判定
	 */
	private boolean hasNoClassifierRoles() {
		// A single classifier-role key is enough to return false; an empty map returns true.
		for (int i = 0; i < highlighted.keySet().size(); i++) {
			Object presentation = highlighted.keySet().toArray()[i];
			if (presentation instanceof IClassifierRolePresentation) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This returns the first combined-fragment key in HashMap iteration order, or null if there is
	 * none.
	 */
	private ICombinedFragmentPresentation findSelectedFragment() {
		for (int i = 0; i < highlighted.keySet().size(); i++) {
			Object presentation = highlighted.keySet().toArray()[i];
			if (presentation instanceof ICombinedFragmentPresentation
				&& highlighted.get(presentation)
					!= null) {
				return (ICombinedFragmentPresentation) presentation;
			}
		}
		return null;
	}

	/**
	 * Every classifier-role key is collected, in map iteration order, into the list handed to the
	 * command.
	 */
	private List getSelectedClassifierRoles() {
		List result = new ArrayList();
		for (Object key : highlighted.keySet()) {
			if (key instanceof IClassifierRolePresentation) {
				result.add((IClassifierRolePresentation) key);
			}
		}
		return result;
	}

	/**
	 * Turns two corners into a top-left origin with a non-negative size. Each branch covers one
	 * drag direction, and a zero move counts as rightward or downward.
	 */
	private Rectangle2d toRectangle(
		double startX,
		double startY,
		double mouseX,
		double mouseY) {
		double xMove = mouseX - startX;
		double yMove = mouseY - startY;
		if (xMove >= 0 && yMove >= 0) {//右下
			return new Rectangle2d(startX, startY, xMove, yMove);
		} else if (xMove >= 0 && yMove < 0) {//右上
			return new Rectangle2d(startX, mouseY, xMove, -yMove);
		} else if (xMove < 0 && yMove >= 0) {//左下
			return new Rectangle2d(mouseX, startY, -xMove, yMove);
		} else {//左上
			return new Rectangle2d(mouseX, mouseY, -xMove, -yMove);
		}
	}

	/**
	 * マウスのムーブイベント処理をします。
	 * @param e MouseEventオブジェクト
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		e.consume();
		// The event is consumed even when idle, so hovering has no other effect.
		if (idle) {
			return;
		}
		dragged = true;

		double mouseX = coordinateConverter.toModelX(e.getX());
		double mouseY = coordinateConverter.toModelY(e.getY());
		// Corners 1 and 3 each share one coordinate with the start and one with the pointer, so
		// the points 0, 1, 2, 3 run around the rectangle.
		corners[1].set(mouseX, startPoint.y);
		corners[2].set(mouseX, mouseY);
		corners[3].set(startPoint.x, mouseY);
		editStateManager.repaint();
		autoScroll(e);

		connectorArrow.setPoints(corners);

		//highlight
		for (Object present : diagramContext.getDiagram().getPresentations()) {
			// Every presentation on the diagram is tested again on each move, so a highlight is
			// added when it starts to qualify and removed when it stops.
			if (present instanceof ICombinedFragmentPresentation) {
				ICombinedFragmentPresentation fragment =
					(ICombinedFragmentPresentation) present;
				if (isTargetFragment(fragment)) {
					addHighlight((IRectPresentation) fragment);
				} else {
					removeHighlight((IRectPresentation) fragment);
				}
			} else if (present instanceof IClassifierRolePresentation) {
				IClassifierRolePresentation classifier =
					(IClassifierRolePresentation) present;
				// ドラッグ範囲がクラシファイアロールの中心線をまたぐか
				boolean addSelect =
					(startPoint.x <= classifier.getCenterX() && mouseX >= classifier.getCenterX())
						|| (
						startPoint.x >= classifier.getCenterX()
							&& mouseX <= classifier.getCenterX());
				// A role qualifies when its centre x lies between the start x and the pointer x,
				// inclusive, in either direction; for example, start 100 and pointer 250 select a
				// role centred at 180 but not one at 260.
				if (addSelect) {
					addHighlight((IRectPresentation) classifier);
				} else {
					removeHighlight((IRectPresentation) classifier);
				}
			}
		}

		editStateManager.repaint();
		editStateManager.repaint();
		editStateManager.repaint();
	}

	/**
	 * ターゲットとなるcombinedfragmentであるか判断
	 */
	private boolean isTargetFragment(ICombinedFragmentPresentation presentation) {
		// A fragment is rejected if any owned combined fragment also holds both corners, so only
		// the innermost holder qualifies, and it also needs a non-null operand area.
		List children = presentation.getAllOwnedFragments();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof ICombinedFragmentPresentation) {
				if (containsStart((ICombinedFragmentPresentation) children.get(i))) {
					return false;
				}
			}
		}
		return containsStart(presentation) && getOperandArea(presentation) != null;
	}

	private boolean containsStart(ICombinedFragmentPresentation presentation) {
		// Both the press point and the current pointer corner must lie inside the fragment's
		// rectangle.
		return (
			presentation.getRect().contains(startPoint.x, startPoint.y)
				&& presentation.getRect().contains(corners[2].x, corners[2].y));
	}

	/**
	 * Finds the operand band that holds the start y, with offsets measured from the fragment top.
	 * If the next offset is 0, the band runs to the fragment bottom. If the start lies between two
	 * offsets, that band is returned, or null when the pointer goes below the lower one; for
	 * example, with top 100, offsets 40 and 90, and start y 160, the band is 140 to 190. With no
	 * match, the whole rectangle is returned.
	 */
	private RectFigure getOperandArea(ICombinedFragmentPresentation presentation) {
		int offsets = presentation.getOperandOffsets().size();
		Pnt2d location = presentation.getLocation();
		double w = presentation.getWidth();
		double h = presentation.getHeight();
		for (int i = 0; i <= offsets; i++) {
			double offset = presentation.getOperandOffset(i);
			double lowerOffset = presentation.getOperandOffset(i + 1);
			if (startPoint.y > location.y + offset) {
				if (lowerOffset == 0) {
					return new RectFigure(
						location.x,
						location.y + offset,
						w,
						h - offset);
				} else if (startPoint.y < location.y + lowerOffset) {
					if (corners[2].y > location.y + lowerOffset) {
						return null;
					} else {
						return new RectFigure(
							location.x,
							location.y + offset,
							w,
							lowerOffset - offset);
					}
				}
			}
		}
		return new RectFigure(location.x, location.y, w, h);
	}

	/**
	 * ハイライト
	 */
	private void addHighlight(IRectPresentation presentation) {
		// Presentations that are already highlighted are skipped, so repeated moves do not stack
		// figures.
		if (highlighted.containsKey(presentation)) {
			return;
		}
		Pnt2d location = presentation.getLocation();
		double w = presentation.getWidth();
		double h = presentation.getHeight();
		RectFigure rect = new RectFigure(location.x, location.y, w, h);
		// A fragment is outlined by its operand band rather than its full bounds, and a null band
		// means it gets no highlight.
		if (presentation instanceof ICombinedFragmentPresentation) {
			rect = getOperandArea((ICombinedFragmentPresentation) presentation);
		}
		if (rect == null) {
			return;
		}
		// The figure is stored in the map so that removeHighlight and reset can find it later.
		highlighted.put(presentation, rect);
		rect.setLineStyle(11);
		rect.setFillStyle(0);
		rect.setLineStyle(2);
		drawingLayer.addFigure(rect);
		editStateManager.repaint();
		editStateManager.repaint();
	}

	/**
	 * ハイライト解除
	 */
	private void removeHighlight(IRectPresentation presentation) {
		if (!highlighted.containsKey(presentation)) {
			return;
		}
		// The map entry and its figure are removed together, which keeps the map and the drawing
		// layer in step.
		RectFigure rect = (RectFigure) highlighted.remove(presentation);
		drawingLayer.removeFigure(rect);
		rect = null;
		editStateManager.repaint();
		editStateManager.repaint();
	}

	/**
	 * キーリリースイベントを処理します。
	 * @param e KeyEventオブジェクト
	 */

	@Override
	public void keyReleased(KeyEvent e) {
		// Escape cancels a gesture through reset.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			reset();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {

	}

	private void reset() {
		drawingLayer.removeFigure(connectorArrow);
		editStateManager.clearFeedback();
		editStateManager.clearFeedback();
		editStateManager.repaint();
		idle = true;
		dragged = false;
		// The figures are reached through the map, so they are removed from the drawing layer
		// before the map is cleared.
		Iterator keys = highlighted.keySet().iterator();
		while (keys.hasNext()) {
			RectFigure rect = (RectFigure) highlighted.get(keys.next());
			drawingLayer.removeFigure(rect);
			rect = null;
		}
		highlighted.clear();
	}

}
