/*
 * Extends floating-topic creation so that pointing at an existing topic creates a child under it.
 * On each move, shapeFactory looks for a target topic under the pointer, and the three preview
 * figures show the topic outline, the new-topic preview and the connecting arrow. A click with a
 * hovered topic issues a CreateMMTopicCommand with the parent, left or right side, child index and
 * force-open set. Otherwise it defers to the floating-topic behaviour. The preview figures are
 * added on entering and through refresh(true), and removed by refresh(false) on exit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.MouseEvent;

import unnamed.ArrowLine;
import unnamed.RectFigure;

/**
 * CreateMMTopicモードを定義する。
 */
public class CreateMMTopicMode extends CreateFloatingMMTopicMode {
	
	/**
	 * The topic found under the pointer by the last move, or null.
	 */
	private IMMTopicPresentation hoveredTopic = null;
	private RectFigure topicShape;
	private RectFigure previewShape;
	private ArrowLine previewLine;
	/** Whether the feedback was drawn since the last reset (mouseMoved erases it only then). */
	private boolean feedbackDrawn = false;
	
	private ShapeFactory shapeFactory = new ShapeFactory();
	
	public CreateMMTopicMode() {
		super();
		topicShape = shapeFactory.createRectFigure(11);
		previewShape = shapeFactory.createRectFigure(4);
		previewLine = shapeFactory.createArrowLine(4);
	}

	/**
	 * プレビュー用の図形を表示し直します。
	 */
	private void resetPreview() {
		feedbackDrawn = false;
		// The candidate targets are the diagram's presentations at the moment of the reset.
		shapeFactory.setTargets(diagramContext.getDiagram()
			.getPresentations(), null);
		drawingLayer.addFigure(topicShape);
		drawingLayer.addFigure(previewShape);
		drawingLayer.addFigure(previewLine);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void refresh(boolean reset) {
		// Local state and figures are cleared before the superclass refreshes, and figures are
		// re-added only when reset is true.
		feedbackDrawn = false;
		hoveredTopic = null;
		drawingLayer.clear();
		shapeFactory.clear();
		super.refresh(reset);
		if (reset) {
			resetPreview();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createTopic(MouseEvent e) {
		if (hoveredTopic != null) {
			CreateMMTopicCommand com = new CreateMMTopicCommand();
			com.setParentTopic(hoveredTopic);
			com.setRefreshFlag(e.isShiftDown());
			com.setDiagram((UMindMapDiagram) diagramContext.getDiagram());
			// A child index is set only when the parent is not folded.
			if (!hoveredTopic.isFolded()) {
				com.setChildIndex(shapeFactory.getChildIndex());
			}
			if (shapeFactory.isLeft()) {
				com.setPosition("left");
			} else {
				com.setPosition("right");
			}
			// The new child's parent is opened so the new topic is visible.
			com.setForceOpen(true);
			executeCommand(com, "CreateMMTopic", e);
		} else {
			super.createTopic(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		resetPreview();
		super.mouseEntered(e);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		refresh(false);
		super.mouseExited(e);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseMoved(MouseEvent arg0) {
		if (!feedbackDrawn) {
			feedbackDrawn = true;
		} else {
			editStateManager.clearFeedback();
		}

		Pnt2d mouse = toModelPoint(arg0);
		hoveredTopic = shapeFactory.findTopicTarget(null, mouse);
		if (hoveredTopic == null) {
			shapeFactory.resetShapes(topicShape, previewShape, previewLine);
			// With no topic under the pointer, the preview becomes an 80 by 20 box placed at the
			// pointer.
			previewShape.setBounds(mouse.x, mouse.y, 80.0, 20.0);
		} else {
			shapeFactory.updateShapes(null, null, topicShape, previewShape, previewLine);
		}
		editStateManager.repaint();
		arg0.consume();
	}

}
