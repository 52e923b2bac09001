/*
 * Places an entry point pseudo state on the border of a composite state, or on the border of a
 * frame when the current diagram is a StateChart Diagram. On each mouse move, findTarget picks the
 * container under the cursor and records its kind in targetKind. isNearBorder keeps that container
 * as highlightTarget only when the cursor is within 10 model units of an edge line, and a thick
 * outline is drawn around it. Creation is refused while highlightTarget is null; otherwise
 * adjustLocation snaps the point onto the target's border, and attachToState sets the new
 * presentation's depth and the command's target. The outline figure is added when the mouse enters
 * the canvas and removed when it leaves.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEntryPointCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.EntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPositionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import unnamed.RectFigure;

public class CreateEntryPointMode extends CreatePseudoStateMode {
	/**
	 * Only findTarget sets this, and only on a hit, so it keeps the kind of the last container
	 * found even after highlightTarget is cleared.
	 */
	private int targetKind = 0; // 0:undefined, 1:CompositeState, 2:Frame
	protected IRectPresentation rectPresentation = null;
	/**
	 * Non-null only while the cursor is within the border band of a container. It drives
	 * isCreationAllowed, adjustLocation, attachToState and locateContainingState.
	 */
	protected ILabelPresentation highlightTarget;
	/**
	 * A single figure reused across moves; it is collapsed to zero size whenever nothing is
	 * highlighted.
	 */
	protected RectFigure highlightRect = new RectFigure(0.0, 0.0, 0.0, 0.0);

	/**
	 * The outline style is fixed once here; mouseMoved changes only the bounds.
	 */
	public CreateEntryPointMode() {
		highlightRect.setLineWidth(3);
		highlightRect
				.setLineStyle(2);
		highlightRect.setFillStyle(0);
	}

	@Override
	protected CreatePseudoStateCommand createCommand() {
		return new CreateEntryPointCommand();
	}

	@Override
	protected IPseudoStatePresentation createPresentation() {
		return new EntryPointPresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateEntryPoint";
	}

	@Override
	protected boolean isCreationAllowed() {
		if (highlightTarget == null) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean isContainerTarget(IJomtPresentation ip) {

		// The diagram comes from the application's current diagram rather than from
		// diagramContext.
		UDiagram d = AppContext.application.getCurrentDiagram();

		if (ip instanceof ICompositeStatePresentation) {
			return true;
		} else if ((ip instanceof IFramePresentation)
				&& ("StateChart Diagram".equals(d.getDiagramType()))) {
			return true;
		}
		return false;
	}

	/**
	 * Measures the distance to the line through each of the four edges and accepts a minimum of at
	 * most 10. For example, a target from (0,0) to (100,50) with loc (95,20) gives distances 95,
	 * 20, 5 and 30, so the result is true. loc (50,25) gives a minimum of 25, so the result is
	 * false.
	 */
	private boolean isNearBorder(Pnt2d loc, ILabelPresentation target) {
		Pnt2d p = target.getLocation();
		double d1 = Line2D.ptLineDist(p.x, p.y, p.x, target
				.getMaxY(), loc.x, loc.y);
		double d2 = Line2D.ptLineDist(p.x, p.y, target
				.getMaxX(), p.y, loc.x, loc.y);
		double d3 = Line2D.ptLineDist(target.getMaxX(),
				p.y, target.getMaxX(), target.getMaxY(), loc.x, loc.y);
		double d4 = Line2D.ptLineDist(p.x, target
				.getMaxY(), target.getMaxX(), target.getMaxY(), loc.x, loc.y);
		double minDist = Math.min(Math.min(Math.min(d1, d3), d2), d4);
		return (minDist <= 10);
	}

	/**
	 * Picks presentations at getPickDepth() and returns the composite state or frame that was
	 * found, or null otherwise.
	 */
	protected ILabelPresentation findTarget(Pnt2d loc) {
		UDiagram d = AppContext.application.getCurrentDiagram();
		IJomtPresentation ip = selectPresentation(findFigures(
				loc, getPickDepth(), false));
		if (ip instanceof ICompositeStatePresentation) {
			targetKind = 1;
			return (ICompositeStatePresentation) ip;
		} else if ((ip instanceof IFramePresentation)
				&& ("StateChart Diagram".equals(d.getDiagramType()))) {
			targetKind = 2;
			return (IFramePresentation) ip;
		}
		return null;
	}

	/**
	 * The pick depth that findTarget passes to findFigures.
	 */
	protected int getPickDepth() {
		return 1;
	}

	/**
	 * 引数の Command に対象の Presentation を設定する.
	 *
	 * @param com
	 *            Command
	 * @param target
	 *            対象の Presentation
	 */

	@Override
	protected void configureCommand(CreatePseudoStateCommand com, ILabelPresentation target) {

		com.setLabelPresentation(target);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Screen coordinates are converted to model coordinates so that the border test and the
		// state lookup use the same units as the presentations.
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());
		Pnt2d loc = new Pnt2d(x, y);
		ILabelPresentation target = findTarget(loc);
		if (target != null && isNearBorder(loc, target)) {
			highlightTarget = target;
			highlightRect.setBounds(highlightTarget.getRect());
		} else {
			highlightTarget = null;
			highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
		}
		// compositeState is refreshed on every move, whether or not a border is highlighted.
		compositeState = findTargetState(
				compositeState, stateBounds, loc);
		// Both the feedback and the canvas are repainted so the outline follows the cursor.
		canvas.repaintFeedback();
		canvas.repaint();
		
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The outline figure sits on the drawing layer only while the mouse is inside the canvas;
		// mouseExited removes it again.
		drawingLayer.addFigure(highlightRect);
		e.consume();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		drawingLayer.removeFigure(highlightRect);
		e.consume();
	}

	@Override
	protected UCompositeState findTargetState(UCompositeState prevTar,
			RectFigure figure, Pnt2d current) {

		// On any other diagram type, no composite state is tracked.
		if (diagramContext.getDiagram().getDiagramType().equals(
				"StateChart Diagram") == false) {
			return null;
		}

		// The lookup uses only the point; the figure argument is not used.
		UCompositeState tar = CompositeStateFactory
				.findCompositeState((UStateChartDiagram) diagramContext.getDiagram(),
				null, current);

		if (tar != prevTar) {
			prevTar = tar;
		}

		return prevTar;
	}

	@Override
	protected Pnt2d adjustLocation(Pnt2d loc) {
		return LabelPositionUtil.getPositionOnBorder(loc, highlightTarget, 20.0, 20.0);
	}

	@Override
	protected boolean attachToState(UCompositeState targetState,
			UCompositeState compState,
			IPseudoStatePresentation pre,
			CreatePseudoStateCommand com) {

		// Returns false, so nothing is attached, when no containing state was found.
		if (targetState == null) {
			return false;
		}

		// For a frame, the new point gets the frame's depth minus one and the command targets the
		// frame; for example, a frame at depth 10 gives 9.
		if (targetKind == 2) {
			// Set depth of entrypointpresentation to depth of HighlightTarget -1
			pre.setDepth(highlightTarget.getDepth() - 1);
			configureCommand(com, highlightTarget);
		} else {
			// Refused when both state arguments are the same composite state.
			if (targetState == compState) {
				// Same composite state
				return false;
			}
			// For a composite state, the command targets the presentation looked up from the model
			// rather than highlightTarget, and the depth is one below that presentation's depth.
			ICompositeStatePresentation cp = StateVertexUtil.getCompositeStatePresentation(targetState);
			// Set depth of entrypointpresentation to depth of CompositePresentation -1
			pre.setDepth(cp.getDepth() - 1);
			configureCommand(com, cp);
		}
		return true;

	}

	/**
	 * 指定位置の CompositeState を探索する.<br>
	 *
	 * @param diagram 対象の StateChart Diagram
	 * @param loc 現在位置
	 *
	 * @return 見つかった CompositeState
	 */

	@Override
	protected UCompositeState findStateAt(UStateChartDiagram diagram, Pnt2d loc) {
		return CompositeStateFactory.findCompositeState(diagram, loc,
				null, true, true);
	}

    /**
     * Stateが重なり合っている場合もあるので、元のpresentationから合わせて対象Stateの取得を行う
     *
     * @param diagram ステートマシンが存在している Diagram
     * @param loc マウスクリック位置
     *
     * @return 対象となった場合は対応した UState、否の場合はnull
     */

    @Override
    protected UCompositeState locateContainingState(UStateChartDiagram diagram, Pnt2d loc) {
        if ( this.highlightTarget instanceof ICompositeStatePresentation ) {
            return ((ICompositeStatePresentation)this.highlightTarget).getCompositeState();
        }
        else if ( this.highlightTarget instanceof IFramePresentation ) {
            //対象がFramePresentationになる場合は、トップのCompositeState
            return (UCompositeState)((UStateChartDiagram)this.highlightTarget.getDiagram()).getStateMachine().getTop();
        }
        else {
            // With no highlighted container, falls back to the inherited lookup by location.
            return super.locateContainingState(diagram, loc);
        }
    }
}
