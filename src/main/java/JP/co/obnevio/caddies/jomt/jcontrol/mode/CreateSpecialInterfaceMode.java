/*
 * Drives the interactive creation of an interface-style classifier together with a relation drawn
 * between it and another element. The final model change is left to subclasses through
 * commitCreation. The first press fixes startPoint and anchorPoint and remembers the element under
 * it. Once started, mouseMoved redraws a preview line from anchorPoint to the cursor and
 * highlights the element under it. Each release either ends on a connectable element, creating the
 * presentation at the target handle and finishing, or drops a path point and draws a fixed
 * segment; a drag that starts on a connectable element goes through finishDrag instead. pathPoints
 * and endPresentations are shared with subclasses, and resetMode clears all of this state after
 * each finish or cancel.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArrowLine;
import unnamed.CommandEvent;
import unnamed.ConnectorFeedback;
import unnamed.PresentationHandle;
import unnamed.RectFigure;

public abstract class CreateSpecialInterfaceMode extends
		CreateClassifierMode {

	/**
	 * 確定した点のリスト.
	 */
	List pathPoints;

	/**
	 * 作成開始点.
	 */
	protected Pnt2d startPoint = null;

	/**
	 * 直前に確定した点.
	 */
	protected Pnt2d anchorPoint = null;

	/**
	 * プレビュー線の終点.
	 */
	protected Pnt2d previewPoint = null;

	/**
	 * 両端の表現. [0]が作成した表現、[1]が接続先.
	 */
	protected IJomtPresentation[] endPresentations;

	/**
	 * プレビュー線.
	 */
	protected ConnectorFeedback previewLine;

	/**
	 * 確定した線分の図形.
	 */
	protected ArrowLine segmentFigure;

	/**
	 * 作成位置を示すハンドル.
	 */
	protected PresentationHandle targetHandle;

	/**
	 * マウスを押した位置.
	 */
	protected Pnt2d pressedPoint = null;

	/**
	 * 作成元の強調表示枠.
	 */
	private RectFigure sourceRect;

	/**
	 * 作成元の強調表示線.
	 */
	private ArrowLine sourceLine;

	/**
	 * 接続先の強調表示枠.
	 */
	private RectFigure targetRect;

	/**
	 * 接続先の強調表示線.
	 */
	private ArrowLine targetLine;

	/**
	 * 処理中の強調表示枠.
	 */
	private RectFigure currentRect;

	/**
	 * 処理中の強調表示線.
	 */
	private ArrowLine currentLine;

	/**
	 * 作成中かどうか.
	 */
	protected boolean started = false;

	/**
	 * 表示中の枠図形.
	 */
	protected Map rectFigures = new HashMap();

	/**
	 * 作成した表現.
	 */
	private IClassifierPresentation createdPresentation = null;

	/**
	 * The presentation under the first press (the element a drag starts from).
	 */
	private IJomtPresentation pressedPresentation = null;

	/**
	 *  作成します.
	 */
	public CreateSpecialInterfaceMode() {
		super();
		// Path points are collected in model coordinates across releases and read by subclasses
		// through getPathPoints.
		pathPoints = new ArrayList();
		// The array has two slots: index 0 receives the created or released interface, and index 1
		// the element at the other end.
		endPresentations = new JomtPresentation[2];
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (MouseEventFilter.isRightButton(event)) {
			return;
		}
		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		pressedPoint = new Pnt2d(pointX, pointY);
		// Only the first press of a creation sets the start. Later presses just update
		// pressedPoint, which isDragged measures against.
		if (startPoint == null) {
			startPoint = pressedPoint;
			anchorPoint = startPoint;
			pressedPresentation = findPresentation(event);
		}
		event.consume();
	}

	/**
	 * 作成中はプレビュー線と接続先の強調表示を更新します.
	 */
	@Override
	public void mouseMoved(MouseEvent event) {
		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		Pnt2d loc = new Pnt2d(pointX, pointY);

		// Before creation starts, movement only tracks the container under the cursor. That
		// container later sets the new presentation's parent and depth.
		if (!started) {
			rectPresentation = findContainer(rectPresentation, previewFigure, loc);
			event.consume();
			return;
		}

		// Nothing is previewed until both an anchor and a target handle exist.
		if (anchorPoint == null || targetHandle == null) {
			event.consume();
			return;
		}

		highlightHits(event);

		// The old preview line and handle are removed before new ones are added, so only one of
		// each stays on the canvas.
		if (previewLine != null) {
			canvas.removeFigure(previewLine);
		}

		if (targetHandle != null) {
			canvas.removeFigure(targetHandle);
		}

		boolean fixDirection = isDirectionFixed();
		Pnt2d[] points = buildPathPoints(event);

		boolean samePoints = false;
		// This is an identity comparison. It is true only until a release moves the anchor to a
		// new point object.
		if (startPoint == anchorPoint) {
			samePoints = true;
		}

		previewLine = new ConnectorFeedback();
		configureFeedback(fixDirection, samePoints);
		previewLine.setPoints(points);
		canvas.addFigure(previewLine);

		targetHandle.setLineStyle(3);
		targetHandle.setLineWidth(0);
		canvas.addFigure(targetHandle);

		// The target end is reset on every move and set again only when an element is under the
		// cursor.
		this.endPresentations[1] = null;
		if (findPresentation(event) != null) {
			this.endPresentations[1] = findPresentation(event);

			if (!fixDirection) {
				onPointAdded();
			}

			if (isTargetable(findPresentation(event))) {
				updateFeedback(findPresentation(event), 1);
			}
			else {
				clearFeedback();
			}

			if (!fixDirection) {
				onPointAdded();
			}
		}
		else {
			clearFeedback();
		}

		refreshFeedback();

		editStateManager.repaint();
		editStateManager.repaint();

		event.consume();
	}

	/**
	 * 接続先の強調表示を消します.
	 */
	private void clearFeedback() {
		// The last drawn figure is removed from the canvas only when a target figure exists. The
		// target references are dropped either way.
		if (targetRect != null || targetLine != null) {
			if (currentRect != null) {
				canvas.removeFigure(currentRect);
				currentRect = null;
			}
			if (currentLine != null) {
				canvas.removeFigure(currentLine);
				currentLine = null;
			}
		}
		targetRect = null;
		targetLine = null;
	}

	/**
	 * 表現を強調表示します.
	 * @param presentation 強調表示する表現
	 * @param isp 0なら作成元、それ以外は接続先
	 */
	private void updateFeedback(IUPresentation presentation, int isp) {
		// Qualifier boxes, terminations and anything that is not an IJomtPresentation get no
		// highlight.
		if (!isFeedbackTarget(presentation)) {
			return;
		}
		IUPresentation copy = resolvePresentation(presentation);

		if (copy instanceof IRectPresentation) {
			IRectPresentation feedback = (IRectPresentation) copy;

			Pnt2d location = feedback.getLocation();
			double presWidth = feedback.getWidth();
			double presHeight = feedback.getHeight();

			// isp selects the slot: 0 replaces the source figure and any other value replaces the
			// target figure. Each side therefore keeps at most one highlight figure from this
			// method.
			if (isp == 0) {
				currentRect = sourceRect;
			}
			else {
				currentRect = targetRect;
			}

			if (currentRect != null) {
				canvas.removeFigure(currentRect);
				currentRect = null;
			}
			// The frame copies the presentation's location and size. For example, a presentation
			// at (100, 40) sized 60 by 40 gets a frame spanning (100, 40) to (160, 80).
			currentRect = new RectFigure(location.x, location.y, presWidth, presHeight);
			currentRect.setLineStyle(3);
			currentRect.setLineWidth(0);
			currentRect.setLineStyle(2);
			canvas.addFigure(currentRect);

			if (isp == 0) {
				sourceRect = currentRect;
			}
			else {
				targetRect = currentRect;
			}

			editStateManager.repaint();
			editStateManager.repaint();
		}
		else if (copy instanceof ILinePresentation) {
			ILinePresentation feedback = (ILinePresentation) copy;

			// A line presentation is highlighted by a two-point line from its start location to
			// its end location.
			Pnt2d[] newPoints = new Pnt2d[2];
			newPoints[0] = new Pnt2d(feedback.getStartLocation());
			newPoints[1] = new Pnt2d(feedback.getEndLocation());

			if (isp == 0) {
				currentLine = sourceLine;
			}
			else {
				currentLine = targetLine;
			}

			if (currentLine != null) {
				canvas.removeFigure(currentLine);
				currentLine = null;
			}
			currentLine = new ArrowLine(newPoints);
			currentLine.setLineStyle(3);
			currentLine.setLineWidth(0);
			canvas.addFigure(currentLine);

			if (isp == 0) {
				sourceLine = currentLine;
			}
			else {
				targetLine = currentLine;
			}

			editStateManager.repaint();
			editStateManager.repaint();
		}
	}

	/**
	 * 強調表示に使う表現を返します.
	 */
	protected IUPresentation resolvePresentation(IUPresentation presentation) {
		// This hook lets subclasses highlight a different presentation from the one found; here
		// the found presentation is returned unchanged.
		return presentation;
	}

	/**
	 * 強調表示の対象になるかどうか.
	 */
	private boolean isFeedbackTarget(IUPresentation presentation) {
		if (presentation instanceof IJomtPresentation
				&& !(presentation instanceof IQualifierBoxPresentation)
				&& !(presentation instanceof ITerminationPresentation)) {
			return true;
		}
		return false;
	}

	protected boolean isConnectable() {
		return true;
	}

	/**
	 * 接続先として強調表示できるかどうか.
	 */
	public boolean isTargetable(IJomtPresentation presentation) {
		return true;
	}

	protected void onPointAdded() {
	}

	/**
	 * プレビュー線の表示を設定します.
	 */
	protected void configureFeedback(boolean currentDirection,
			boolean currentStart) {
		previewLine.setLineStyle(4);
		previewLine.setLineWidth(0);
	}

	/**
	 * マウス位置の表現を探します.
	 */
	protected IJomtPresentation findPresentation(MouseEvent event) {
		IJomtPresentation presentation = null;
		List supportLines = findFigures(event, getSearchMode());
		List lines = findOverlappingPresentations(event);

		// A findFigures hit is preferred; otherwise the first overlapping presentation is used.
		// The method returns null when both lists are empty or null. In this class
		// findOverlappingPresentations returns null, so only findFigures hits count unless a
		// subclass overrides it.
		if ((supportLines == null || supportLines.isEmpty())
				&& (lines == null || lines.isEmpty())) {
			return null;
		}

		if (supportLines != null && !supportLines.isEmpty()) {
			presentation = selectPresentation(supportLines);

		}
		else {
			presentation = (IJomtPresentation) lines.get(0);
		}
		return presentation;

	}

	protected int getSearchMode() {
		return 1;
	}

	protected List findOverlappingPresentations(MouseEvent event) {
		return null;
	}

	protected void refreshFeedback() {

	}

	/**
	 * 直前の確定点からマウス位置までの点を返します.
	 */
	protected Pnt2d[] buildPathPoints(MouseEvent event) {

		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		Pnt2d loc = new Pnt2d(pointX, pointY);

		// The cursor is also kept in previewPoint. The two returned points run from the last fixed
		// point to the cursor.
		previewPoint = new Pnt2d(loc);

		Pnt2d[] points = new Pnt2d[2];
		points[0] = anchorPoint;
		points[1] = loc;
		return points;

	}

	private void highlightHits(MouseEvent event) {
		autoScroll(event, true, true, true, true);
	}

	/**
	 * 接続先で離すと作成し、それ以外では線分を追加します.
	 */
	public void mouseReleased(MouseEvent event) {
		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		Pnt2d loc = new Pnt2d(pointX, pointY);

		editStateManager.clearFeedback();
		editStateManager.repaint();

		List supportLines = findFigures(event, getSearchMode());
		List lines = findOverlappingPresentations(event);

		stopEditing(event, true);

		// When no start was recorded, the release only consumes left-button events.
		if (startPoint == null) {
			if (!MouseEventFilter.isLeftButton(event)) {
				return;
			}
			event.consume();
			return;
		}
		else {
			if (startPoint != null) {

				// A right-button release during creation discards everything drawn so far.
				if (MouseEventFilter.isRightButton(event)) {
					cancelCreation();
					return;
				}

				// A drag from a connectable element ends on the interface it is linked to, or
				// where the new interface goes.
				if (!started && isDragged(event) && pressedPresentation != null
						&& isConnectableElement(pressedPresentation.getModel())) {
					finishDrag(event, loc);
					return;
				}

				UModelElement model = null;
				if (findPresentation(event) != null) {
					model = findPresentation(event).getModel();
				}

				// The release ends on a target when its model is connectable and either an overlap
				// hit exists or a findFigures hit exists after creation has started. A null model
				// never qualifies.
				if (((supportLines != null
						&& !supportLines.isEmpty() && started)
						|| (lines != null && !lines.isEmpty()))
						&& isConnectableElement(model)) {
					endPresentations[1] = findPresentation(event);

					// A plain click that starts creation creates the presentation only when the
					// two ends differ. A later release, or a dragged one, always tries to create
					// it.
					if (!started && !isDragged(event)) {
						started = true;

						// 両端が同じ表現でなければ作成する。
						if (!isSameEndpoints()) {
							// The new presentation is centred on the target handle; a handle at
							// (100, 40) with size 8 gives (104, 44). If creation fails, the whole
							// mode is cancelled.
							if (!createLabelAt(event,
									new Pnt2d(
											targetHandle.getX()
													+ targetHandle.getSize()
															/ 2.0,
													targetHandle.getY()
															+ targetHandle.getSize()
																	/ 2.0))) {
								cancelCreation();
								return;
							}
							finishCreation(event);
						}
					}
					else {
						started = true;
						if (!createLabelAt(event,
								new Pnt2d(
										targetHandle.getX()
												+ targetHandle.getSize() / 2.0,
												targetHandle.getY() + targetHandle.getSize()
														/ 2.0))) {
							cancelCreation();
							return;
						}
						finishCreation(event);
					}
				}
				else {
					// セグメントを追加。
					if (shouldAddSegment()) {
						// A release away from a target appends its point and draws a fixed segment
						// from the previous anchor. The anchor then moves to this point.
						if (!started) {
							anchorPoint = loc;
						}
						pathPoints.add(loc);

						Pnt2d[] points = new Pnt2d[2];
						points[0] = anchorPoint;
						points[1] = loc;
						segmentFigure = new ArrowLine(points);
						segmentFigure.setLineStyle(2);
						configureSegmentFigure();

						canvas.addFigure(segmentFigure);
					}

					anchorPoint = loc;

					// プレビュー線を消す。
					if (previewLine != null) {
						canvas.removeFigure(previewLine);
						previewLine = null;
					}

					started = true;

					// Subclasses that return true here finish on such a click, with no element at
					// the far end.
					if (shouldCloseOnClick()) {
						endPresentations[1] = null;
						finishCreation(event);
					}
					
					editStateManager.clearStatus();
					editStateManager.clearFeedback();
					editStateManager.repaint();
					editStateManager.repaint();
				}
			}

		}
		event.consume();

		// With Shift held, the container is forgotten and the preview figure is reset to empty
		// bounds and put back on the canvas.
		if (event.isShiftDown()) {
			rectPresentation = null;
			previewFigure.setBounds(0.0, 0.0, 0.0, 0.0);
			canvas.addFigure(previewFigure);
		}
	}

	/**
	 * 接続できるモデル要素かどうか.
	 */
	protected boolean isConnectableElement(UModelElement model) {
		// Because instanceof is false for null, a null model is not connectable.
		return (model instanceof UClassifier)
				|| (model instanceof UComponentInstance)
				|| (model instanceof UPort) || (model instanceof UProperty);
	}

	/**
	 * 指定位置に表現を作成します.
	 * @return 作成できなかった場合はfalse
	 */
	private boolean createLabelAt(MouseEvent event, Pnt2d loc) {
		// Editing stops before the presentation is built. endPresentations[0] is filled and the
		// preview figures are cleared only after createPresentation returns true.
		stopEditing(event, false);

		editStateManager.stopEditing();

		ILabelPresentation presentation = createPresentation();
		initPresentation(presentation, loc);

		// The cast requires createPresentation() to return an IClassifierPresentation.
		createdPresentation = (IClassifierPresentation) presentation;

		if (!createPresentation(event, presentation)) {
			return false;
		}
		endPresentations[0] =
			createdPresentation;
		clearPreviewFigures();
		return true;
	}

	protected boolean createPresentation(MouseEvent event,
			ILabelPresentation presentation) {
		return createPresentationOf(event, presentation, (UClassifier) null);
	}

	/**
	 * 表現を作成するコマンドを発行します.
	 */
	protected boolean createPresentationOf(MouseEvent event,
			ILabelPresentation presentation, UClassifier classifier) {
		CreateClassifierCommand command = createCommand();
		UDiagram diagram = diagramContext.getDiagram();

		// 表現の深さを設定します.
		if (rectPresentation == null) {
			// Without a container, the depth goes one below the diagram's minimum and there is no
			// parent. Inside a container, it goes one below the container's depth and the
			// container becomes the parent.
			int minDepth =
				PresentationUtil.getMinDepth(diagram);
			presentation.setDepth(minDepth - 1);
			command.setParentPresentation((IJomtPresentation) null);
		}
		else {
			presentation.setDepth(rectPresentation.getDepth() - 1);
			command.setParentPresentation(rectPresentation);
		}

		command.setPresentation(presentation);
		command.setClassifier(classifier);
		command.setDiagram(diagramContext.getDiagram());
		command.setFromPrjTree(true);
		// The command does not commit on success. finishCreation, and finishDrag when it makes a
		// new interface, end the project transaction after commitCreation.
		command.setCommitOnSuccess(false);

		executeCommand(new CommandEvent(event.getSource(), event
				.getID(), getModeName(), command, event
				.getModifiers()));
		return true;
	}

	/**
	 * 枠図形とプレビューを消します.
	 */
	private void clearPreviewFigures() {
		Iterator it = rectFigures.keySet().iterator();
		while (it.hasNext()) {
			RectFigure rectFig = (RectFigure) rectFigures.get(it.next());
			if (rectFig != null) {
				canvas.removeFigure(rectFig);
				rectFig = null;
			}
		}
		rectFigures.clear();
		rectPresentation = null;
		previewFigure.setBounds(0.0, 0.0, 0.0, 0.0);
	}

	private void cancelCreation() {
		resetMode();
	}

	/**
	 * 作成中の状態をすべて破棄します.
	 */
	protected void resetMode() {
		// Every piece of creation state is dropped and the canvas is cleared except for the
		// preview figure, so the next press starts a fresh creation.
		pathPoints.clear();
		startPoint = null;
		anchorPoint = null;

		canvas.clearFigures();
		canvas.addFigure(previewFigure);
		canvas.removeFigure(targetHandle);
		canvas.removeFigure(previewLine);

		previewLine = null;

		started = false;
		createdPresentation = null;
		targetHandle = null;

		for (int i = 0; i < endPresentations.length; i++) {
			endPresentations[i] = null;
		}
		editStateManager.clearStatus();
		editStateManager.clearFeedback();
		editStateManager.repaint();

		Iterator it = rectFigures.keySet().iterator();
		while (it.hasNext()) {
			RectFigure rectFig = (RectFigure) rectFigures.get(it.next());
			if (rectFig != null) {
				canvas.removeFigure(rectFig);
				rectFig = null;
			}
		}
		rectFigures.clear();
	}

	protected boolean shouldAddSegment() {
		return true;
	}

	protected void configureSegmentFigure() {
		// The arrow styles for fixed segments are set here by number; subclasses override this
		// method to change them.
		segmentFigure.setSourceArrow(0);
		segmentFigure
				.setTargetArrow(5);

	}

	protected boolean shouldCloseOnClick() {
		return false;
	}

	/**
	 * 最後の点を追加して作成を完了します.
	 */
	private void finishCreation(MouseEvent event) {
		// The release point becomes the last path point. Then the subclass commits, the
		// transaction ends, the view refreshes with the Shift state and the mode resets, so
		// commitCreation must complete its work before it returns.
		double pointX = coordinateConverter.toModelX(event.getX());
		double pointY = coordinateConverter.toModelY(event.getY());
		Pnt2d loc = new Pnt2d(pointX, pointY);

		pathPoints.add(loc);

		if (!isDirectionFixed()) {
			onPointAdded();
		}

		commitCreation(event);
		AppContext.ProjectHolder.getCurrentProject().doc.endTransaction();

		AppContext.Notifier.refresh(event.isShiftDown());

		resetMode();
	}

	public abstract void commitCreation(MouseEvent event);

	/**
	 * Links the element the drag started from to the interface it ends on, or to a new interface
	 * made where it ends.
	 */
	private void finishDrag(MouseEvent event, Pnt2d loc) {
		// pathPoints receives the release point first and then the start press, and the pressed
		// element fills endPresentations[1]. A released element with the interface stereotype,
		// other than the pressed one, becomes endPresentations[0]. An empty spot gets a new
		// interface at the release point, and any other release commits nothing but still resets.
		IJomtPresentation released = findPresentation(event);
		pathPoints.add(loc);
		pathPoints.add(startPoint);
		endPresentations[1] = pressedPresentation;
		if (released != null && released != pressedPresentation
				&& SimpleModelElement.containsSpecifiedStereotype(released.getModel(), "interface")) {
			endPresentations[0] = released;
			commitCreation(event);
		} else if (released == null && createLabelAt(event, loc)) {
			commitCreation(event);
			AppContext.ProjectHolder.getCurrentProject().doc.endTransaction();
		}
		AppContext.Notifier.refresh(event.isShiftDown());
		resetMode();
		event.consume();
	}

	/**
	 * 押下位置から15より離れたかどうか.
	 */
	private boolean isDragged(MouseEvent e) {
		// Distance is the sum of the x and y offsets in model units. For example, a press at (10,
		// 10) and a release at (20, 16) give 10 + 6 = 16, which counts as a drag. pressedPoint
		// must already be set by mousePressed.
		double pointX = coordinateConverter.toModelX(e.getX());
		double pointY = coordinateConverter.toModelY(e.getY());
		return (Math.abs(pressedPoint.x - pointX)
				+ Math.abs(pressedPoint.y - pointY)) > 15.0;
	}

	private boolean isSameEndpoints() {
		return (endPresentations[0] == endPresentations[1]);
	}

	/**
	 * 両端を除いた点を中間点として設定します.
	 */
	protected void setIntermediatePoints(IBinaryRelationPresentation event) {
		// The first and last path points are the ends, so only the points between them become
		// bends; four points give two bends. At least two path points are required, or the array
		// size is negative.
		List pathPoints = getPathPoints();
		Pnt2d[] points = new Pnt2d[pathPoints.size() - 2];
		for (int i = 1; i < pathPoints.size() - 1; i++) {
			points[i - 1] = (Pnt2d) pathPoints.get(i);
		}
		event.setPoints(points);

		// A relation from an element to itself with no bends gets a right-angle constraint.
		if (points.length == 0
				&& endPresentations[0] == endPresentations[1]) {
			event.setRightAngleConstraint(true);
		}
	}

	/**
	 * 始点の相対位置を設定します.
	 */
	protected void setSourceEndPosition(IBinaryRelationPresentation event,
			IRectPresentation presentation) {
		// In center point mode, the end goes to a fixed relative spot, with a smaller vertical
		// value when hasCenterNotation holds.
		if (isCenterPointMode()) {

			if (hasCenterNotation(presentation)) {
				event.setSourceEnd(0.5, 0.3);
			}
			else {
				event.setSourceEnd(0.5, 0.5);
			}
		}
		else {
			// Otherwise the first path point is stored relative to the box. For example, point
			// (130, 60), location (100, 40) and size 60 by 40 give (0.5, 0.5). Width and height
			// must be nonzero.
			Pnt2d pt = (Pnt2d) getPathPoints().get(0);
			double presWidth = presentation.getWidth();
			double presHeight = presentation
					.getHeight();
			Pnt2d presPt = endPresentations[0]
					.getLocation();
			event.setSourceEnd((pt.x - presPt.x) / presWidth,
					(pt.y - presPt.y) / presHeight);
		}
	}

	/**
	 * 終点の相対位置を設定します.
	 */
	protected void setTargetEndPosition(IBinaryRelationPresentation event,
			IRectPresentation presentation) {
		if (isCenterPointMode()) {

			if (hasCenterNotation(presentation)) {
				event.setTargetEnd(0.5, 0.3);
			}
			else {
				event.setTargetEnd(0.5, 0.5);
			}
		}
		else {
			List pathPoints =  getPathPoints();
			// The last path point is made relative to endPresentations[1]'s location and the given
			// presentation's size, in the same way as the source end.
			Pnt2d pt = (Pnt2d) pathPoints
					.get(pathPoints.size() - 1);
			double presWidth = presentation.getWidth();
			double presHeight = presentation
					.getHeight();
			Pnt2d presPt = endPresentations[1]
					.getLocation();
			event.setTargetEnd((pt.x - presPt.x) / presWidth,
					(pt.y - presPt.y) / presHeight);
		}
	}

	public List getPathPoints() {
		return pathPoints;
	}

	protected boolean isCenterPointMode() {
		return diagramContext.getEditor().getSettings()
				.isSetCenterPntMode();
	}

	private boolean hasCenterNotation(IRectPresentation presentation) {
		if (presentation instanceof IClassifierPresentation) {
			// Only classifier presentations with notation type 1 or 3 whose model has an icon
			// qualify.
			if (presentation
					.getNotationType() == 1
					|| presentation
							.getNotationType() == 3) {
				return PresentationCheck.hasIcon(presentation
								.getModel());
			}
		}
		return false;

	}

	/**
	 * 関係の向きを変更する設定が無効ならtrue.
	 */
	protected boolean isDirectionFixed() {
		// Returns true when the configuration flag for changing relation direction is false.
		return !AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation");
	}
}
