/*
 * Creates horizontal swimlanes on activity diagrams and keeps an insertion highlight under the
 * cursor. updateCursor converts the pointer to model coordinates and calls adjustSwimlane, which
 * finds the lane there, sizes the feedback rectangle and sets targetSwimlane. createSwimlane later
 * hands targetSwimlane to the create command as the parent. The lane's size comes from the
 * presentation's default-size settings when they are enabled, and otherwise from the editor's lane
 * width and the diagram bounds.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import unnamed.CommandEvent;
import unnamed.RectFigure;

import java.awt.event.MouseEvent;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アクティビティ図の水平パーティション生成モード。<br>
 * 
 */
public class CreateHorizontalSwimlaneMode extends CreateSwimlaneMode {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CreateHorizontalSwimlaneMode.class);
	
	/**
	 * コンストラクタです。
	 */
	public CreateHorizontalSwimlaneMode() {
	}

	/**
	 * スイムレーンを生成します。<br>
	 * 
	 * @param e マウスイベントの情報
	 */
	@Override
	protected void createSwimlane(MouseEvent e) {
		CreateSwimlaneCommand command = createCommand();

		ISwimlanePresentation swimlane
		        = new SwimlanePresentation();
		swimlane.setHorizontal(true);
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		Pnt2d pnt = new Pnt2d(x, y);
		DefaultSize util = ReflectionUtil.getJomtDefaultSizeUtilities(swimlane);
		// A horizontal lane swaps the defaults: the default height becomes its width, the default
		// width goes to the command as span, and the height stays 0.
		if (util.getDefaultUse()) {
			swimlane.setWidth(util.getDefaultHeight());
			swimlane.setHeight(0);
			command.setDefaultSpan(util.getDefaultWidth());
		} else {
			swimlane.setWidth(editStateManager.getSwimlaneWidth());
			Rectangle2d r = AppContext.application.getDiagramBounds();
			// The length is the diagram width less half the name block height, so a width of 800
			// with a name block of 40 gives 780. A length not above the minimum leaves the height
			// at 0 instead.
			double length = r.getWidth() - swimlane.getNameBlockHeight() / 2d;
			if (length > swimlane.getMinLength()) {
				swimlane.setLength(length);
			} else {
				swimlane.setHeight(0);
			}
		}
		swimlane.setLocation(pnt);

		command.setPresentation(swimlane);

		// targetSwimlane is null when the cursor was not over a lane body, so no parent
		// presentation is given.
		command.setParentPresentation(targetSwimlane);

		command.setDiagram(diagramContext.getDiagram());

		DiagramEditorPeer view = (DiagramEditorPeer) diagramContext.getUiViewPeer();
		// A repaint follows creation when Shift is held or the mode toolbar lock is on.
		command.setRepaintAfter(
				e.isShiftDown() || view.isToggleOn("diagramview.modetoolbar.lock"));

		executeCommand(new CommandEvent(e.getSource(),
				           e.getID(),
				           "CreateSwimlane",
				           command,
				           e.getModifiers()));
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateSwimlaneMode#updateCursor(int, int)
	 */
	@Override
	protected void updateCursor(int x, int y) {
		double pX = coordinateConverter.toModelX(x);
		double pY = coordinateConverter.toModelY(y);
		cursorPoint.set(pX, pY);
		hoveredSwimlane = adjustSwimlane(
		        hoveredSwimlane, swimlaneBounds, cursorPoint);
	}

	/**
	 * カーソル位置のスイムレーンを取得し、挿入位置のフィードバックを更新します。<br>
	 * 
	 * @param swimlane 水平スイムレーンのプレゼンテーション
	 * @param r フィードバック用の矩形
	 * @param p カーソル位置
	 * @return カーソル位置のスイムレーンのプレゼンテーション
	 */
	protected ISwimlanePresentation adjustSwimlane(
	        ISwimlanePresentation swimlane,
	        RectFigure r,
	        Pnt2d p) {

		// On other diagram types nothing is searched, and the rectangle and target keep their
		// previous values.
		if (!diagramContext.getDiagram().getDiagramType()
				.equals("Activity Diagram")) {
			return null;
		}

		swimlane = PartitionUtil
		        .getSwimlaneAt((UActivityDiagram) diagramContext.getDiagram(), p, true);
		LOGGER.debug("{}", swimlane);
		editStateManager.repaint();
		// If no lane is under the cursor, the rectangle is hidden and the target cleared.
		if (swimlane == null) {
			r.setBounds(0, 0, 0, 0);
			targetSwimlane = null;
		} else {
			double x = PartitionUtil
			        .getNameBlockWidth((UActivityDiagram) swimlane
			               .getDiagram(), swimlane);
			double maxY = swimlane.getMaxY();
			double middleY
			        = swimlane.getMinY() + swimlane.getSpan() / 2d;
			double y = 0;
			// previousY holds an x value: the lane's left edge plus the name block width.
			double previousY = swimlane.getMinX() + x;
			// Below the lane, a 25-unit band under its bottom edge is highlighted, and the target
			// becomes the first presentation of the lane's super partition, or null.
			if (p.y > maxY) {
				r.setBounds(swimlane.getMinX(),
						maxY,
						swimlane.getLength(),
						25.0);
				UPartition partition
				        = (UPartition) swimlane.getModel();
				targetSwimlane = null;
				UPartition next = partition.getSuperPartition();
				if (next != null) {
					List presentations = next.getPresentations();
					if (presentations.size() > 0) {
						targetSwimlane
						        = (ISwimlanePresentation) presentations
						                .get(0);
					}
				}
			} else if (p.x > previousY) {
				// To the right of the name block, the rectangle covers the lane body and the lane
				// itself becomes the target.
				r.setBounds(previousY,
						swimlane.getMinY(),
						swimlane.getLength() - x,
						swimlane.getSpan());
				targetSwimlane = swimlane;
			} else {
				// On the name block, the band sits at the lane's top in its upper half and at maxY
				// minus 25 in its lower half. With minY 100 and span 200 the middle is 200, so y
				// 150 puts the band at 100.
				if (p.y < middleY) {
					y = swimlane.getMinY();
				} else if (p.y < maxY) {
					y = swimlane.getMaxY()
						- 25.0;
				}
				r.setBounds(swimlane.getMinX(),
						y,
						swimlane.getLength(),
						25.0);
				UPartition swimlaneModel
				        = (UPartition) swimlane.getModel();
				targetSwimlane = null;
				UPartition next = swimlaneModel.getSuperPartition();
				if (next != null) {
					List nextSwimlane = next.getPresentations();
					if (nextSwimlane.size() > 0) {
						targetSwimlane
						= (ISwimlanePresentation) nextSwimlane
						                   .get(0);
					}
				}
			}
		}
		editStateManager.repaint();
		return swimlane;
	}

}
