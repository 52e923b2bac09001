/*
 * Resizes the composite state that holds a state vertex on a statechart, together with each
 * enclosing composite state up to, but not including, the state machine's top state. execute needs
 * vertexPresentation set, checks that its model is a nested composite state and that some state
 * vertex is selected, then runs resizeContainers in one transaction. Each level takes its new size
 * from its presentation's own resize width and height.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 状態を包含する複合状態のサイズを変更するコマンド。
 * 
 */
public class ResizeContainerCommand extends AbstractCommand {

	/**
	 * Must be set before execute, otherwise execute does nothing; its model is cast to
	 * UCompositeState.
	 */
	protected IStateVertexPresentation vertexPresentation = null;

	protected double anchorX = 0.0;

	protected double anchorY = 0.0;

	protected Pnt2d location = null;

	/** select状態のプレゼンテーション */
	private List selectedPresentations = null;

	/**
	 * The diagram shown in the diagram view must be a UStateChartDiagram, and the vertex's model
	 * must be a composite state other than the top state.
	 */
	@Override
	public void execute() {
		EntityStore doc = ProjectHolder.getCurrentProject().doc;

		if (!(vertexPresentation == null)) {
			// ─────────────────────────────────
			// 図
			// ─────────────────────────────────
			UStateChartDiagram diagram = (UStateChartDiagram) AppContext
					.application.getDiagramView().getDiagram();
			// ─────────────────────────────────
			// stateMachine
			// ─────────────────────────────────
			UCompositeState stateMachineTop = (UCompositeState) diagram
					.getStateMachine().getTop();

			// sub
			UCompositeState modelOfPresentationCompositeState = (UCompositeState) vertexPresentation
					.getModel();
			if (modelOfPresentationCompositeState == null) {
				return;
			}
			if (modelOfPresentationCompositeState == stateMachineTop) {
				return;
			}

			// When nothing selected is a state vertex, bounds is null and no transaction is
			// opened.
			Rectangle2d bounds = this.computeBounds();
			if (bounds == null) {
				return;
			}

			try {
				doc.beginTransaction();
				// Any exception rolls back the transaction and is shown; a BadTransactionException
				// is shown before the rollback, other exceptions after it.
				this.resizeContainers(bounds,
						modelOfPresentationCompositeState);
				doc.endTransaction();

			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				doc.abortTransaction();
			} catch (Exception e) {
				doc.abortTransaction();
				MessageDialogs
						.showException(e);

			}

		}
	}

	/**
	 * Union of the rectangles of the selected state vertices; when selectedPresentations is not
	 * set, the diagram view's selection is used.
	 */
	private Rectangle2d computeBounds() {
		// ────────────────
		// 選択された図形を囲む矩形のサイズ計算
		// ────────────────
		Rectangle2d bounds = null;
		// Selected objects that are not state vertices are ignored. The first rectangle becomes
		// the running bounds object itself, and each later one widens it through setRect with the
		// union.
		List presentations = this.selectedPresentations != null ? this.selectedPresentations
				: Arrays.asList(AppContext.application.getDiagramView().getSelectedPresentations());
		for (Iterator i = presentations.iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof IStateVertexPresentation) {
				IStateVertexPresentation presentation = (IStateVertexPresentation) object;
				Rectangle2d rect = presentation.getRect();
				if (bounds == null) {
					bounds = rect;
				} else {
					bounds.setRect(rect.createUnion(bounds));
				}
			}
		}
		return bounds;
	}

	protected void resizeContainers(final Rectangle2d resizeRect,
			final UCompositeState cs) {
		UCompositeState itr = cs;

		UStateChartDiagram diagram = (UStateChartDiagram) AppContext.application.getDiagramView()
				.getDiagram();

		UCompositeState topCompState = (UCompositeState) diagram.getStateMachine().getTop();

		// A null or top state resizes nothing, so the top state's presentation is never changed.
		if (itr == null || itr == topCompState) {
			return;
		}
		do {
			UCompositeState iCs = itr;
			// Only the first presentation of each composite state is resized, and it must be an
			// ICompositeStatePresentation. The loop climbs through getContainer until it reaches
			// null or the top state.
			ICompositeStatePresentation sub = (ICompositeStatePresentation) iCs
					.getPresentations().get(0);
			Pnt2d defaultLoc = sub.getDefaultLocation();
			double w = sub.getResizeWidth();
			double h = sub.getResizeHeight();
			sub.setSize(w, h);
			sub.setLocation(defaultLoc);
			sub.setAutoResize(false);

			// ─────────────────────────────────
			// next
			// ─────────────────────────────────
			itr = iCs.getContainer();
		} while (itr != null && itr != topCompState);
	}
}
