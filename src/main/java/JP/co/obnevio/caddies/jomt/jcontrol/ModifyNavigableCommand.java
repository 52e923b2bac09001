/*
 * Toggles navigability on the end of the selected association or link that lies nearest the
 * pointer. execute requires exactly one selected item in the current diagram view, and its
 * presentation must be a two-ended relation. Each helper converts the inherited getPoint() from
 * view to model coordinates, finds the nearest end against the line's points and flips that end
 * inside its own transaction. Association ends flip a boolean flag. Link ends switch between two
 * navigable-type constants taken from SimpleAssociationEnd. Errors are shown to the user, not
 * propagated.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;

import java.awt.Point;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * 関連・リンクに付随する端点のナビゲータ可視・不可視変更コマンドクラスです。
 * 
 * 
 */
public class ModifyNavigableCommand extends AbstractCommand {

	/**
	 * ナビゲータ矢印のタイプです。
	 */
	String navigableLabel = "";

	@Override
	public void execute() {
		try {
			DiagramView diagramView = AppContext.application.getCurrentDiagramView();
			if (diagramView == null) {
				return;
			}

			Object[] selectedModel = diagramView.getSelectedModels();
			// Zero or several selected items leave everything unchanged.
			if (selectedModel.length != 1) {
				return;
			}

			// Each selected item is cast to PresentationHolder; an item of another type raises
			// ClassCastException, which the catch below shows.
			PresentationHolder holder = (PresentationHolder) selectedModel[0];
			IUPresentation model = holder.getPresentation();
			if (!(model instanceof IBinaryRelationPresentation)) {
				return;
			}
			IBinaryRelationPresentation linkPresentation = (IBinaryRelationPresentation) model;

			UModelElement element = linkPresentation.getModel();
			if (element instanceof UAssociation) {
				applyToAssociation(diagramView, linkPresentation, element);
				return;
			} else if (element instanceof ULink) {
				applyToLink(diagramView, linkPresentation, element);
				return;
			}
		} catch (Exception ex) {
			MessageDialogs.showException( ex );
		}
	}

	private void applyToLink(DiagramView view, IBinaryRelationPresentation presentation, UModelElement element) {
		ULink link = (ULink) element;
		// getPoint() is in view coordinates; each axis is converted separately so the point can be
		// compared with the presentation's model-space points.
		Point p = getPoint();
		CoordinateConverter pointConverter = view.getCoordinateConverter();
		double x = pointConverter.toModelX(p.x);
		double y = pointConverter.toModelY(p.y);

		Pnt2d pnt1 = new Pnt2d(x, y);
		// Outer points are preferred; a null result falls back to all points of the line.
		Pnt2d[] linePnts = presentation.getOuterPoints();
		if( linePnts == null ) {
			linePnts = presentation.getAllPoints();
		}
		ULinkEnd linkEnd = JomtUtilities.getLinkEnd( link, pnt1, linePnts );

		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			// Only BadTransactionException is aborted here; other exceptions reach execute's catch
			// with no abort in this method.
			store.beginTransaction();
			toggleNavigable(store, linkEnd );
			store.endTransaction();
		} catch (BadTransactionException e) {
			MessageDialogs.showException( e );
			store.abortTransaction();
		}
	}

	private void applyToAssociation( DiagramView view, IBinaryRelationPresentation presentation, UModelElement element ) {
		UAssociation association = (UAssociation) element;
		Point p = getPoint();
		CoordinateConverter pointConverter = view.getCoordinateConverter();
		double x = pointConverter.toModelX(p.x);
		double y = pointConverter.toModelY(p.y);

		Pnt2d pnt1 = new Pnt2d(x, y);
		Pnt2d[] linePnts = presentation.getOuterPoints();
		if( linePnts == null ) {
			linePnts = presentation.getAllPoints();
		}
		UAssociationEnd associationEnd = JomtUtilities.getAssociationEnd( association, pnt1, linePnts );
		
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			// Same transaction pattern as the link case, with an association end as the target.
			store.beginTransaction();
			toggleNavigable(store, associationEnd );
			store.endTransaction();
		} catch (BadTransactionException e) {
			MessageDialogs.showException( e );
			store.abortTransaction();
		}
	}

	/**
	 * ナビゲータの可視・不可視を変更します。<br>
	 * 
	 * @param source
	 *            変更対象の端点インスタンス
	 */
	protected void toggleNavigable(EntityStore store, Object source) {
		// Any other type, including a null end, passes through both instanceof tests and changes
		// nothing.
		if (source instanceof UAssociationEnd) {
			UAssociationEnd ende = (UAssociationEnd) source;
			SimpleAssociationEnd simpleAssociationEnd = new SimpleAssociationEnd(
					store, ende );
			// The current flag is read from the model end and its inverse is written through the
			// wrapper, so true becomes false and false becomes true.
			simpleAssociationEnd.setNavigable( ! ende.isNavigable());
		} else if (source instanceof ULinkEnd) {
			ULinkEnd ende = (ULinkEnd) source;
			SimpleLinkEnd simpleLinkEnd = new SimpleLinkEnd(store, ende );
			// Only NAVIGABLE becomes NON_NAVIGABLE; any other value, including null or an unknown
			// type, becomes NAVIGABLE.
			simpleLinkEnd.setNavigableType(SimpleAssociationEnd.NAVIGABLE.equals(simpleLinkEnd.getNavigableType())
					? SimpleAssociationEnd.NON_NAVIGABLE : SimpleAssociationEnd.NAVIGABLE);
		}
	}

}
