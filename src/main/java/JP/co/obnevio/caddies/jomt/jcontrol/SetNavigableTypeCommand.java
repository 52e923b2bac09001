/*
 * Sets the navigability of one end of the single selected link or association on the current
 * diagram. The execute method converts the popup's click point into model coordinates and passes
 * it, with the relation's points, to JomtUtilities to pick the end. It then wraps that end in a
 * SimpleLinkEnd or SimpleAssociationEnd and writes getNavigableType() inside one transaction of
 * the current project's store. Overriding getNavigableType is how another type is chosen.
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;

import java.awt.Point;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * Makes the end of the selected link (or association) next to the clicked point navigable (the
 * navigability items of the link popup menu; the subclasses make it non navigable or leave it
 * unspecified).
 */
public class SetNavigableTypeCommand extends AbstractCommand {

    /** The navigable type given to the end (SimpleAssociationEnd.NAVIGABLE ...). */
    protected String getNavigableType() {
        return SimpleAssociationEnd.NAVIGABLE;
    }

    /**
     * Returns without changing anything when no diagram view is open, when the selection is not
     * exactly one PresentationHolder, or when its presentation is not a binary relation.
     */
    @Override
    public void execute() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        Object[] selected = view.getSelectedModels();
        if (selected.length != 1 || !(selected[0] instanceof PresentationHolder)) {
            return;
        }
        Object presentation = ((PresentationHolder) selected[0]).getPresentation();
        if (!(presentation instanceof IBinaryRelationPresentation)) {
            return;
        }
        IBinaryRelationPresentation relation = (IBinaryRelationPresentation) presentation;
        // getPoint is in view pixels; converting it through the view's converter puts it in the
        // same coordinate space as the relation's points used for the end lookup.
        Point p = getPoint();
        CoordinateConverter converter = view.getCoordinateConverter();
        Pnt2d point = new Pnt2d(converter.toModelX(p.x), converter.toModelY(p.y));
        Pnt2d[] points = relation.getOuterPoints();
        // Outer points are preferred; when the relation has none, the full point list is used
        // instead.
        if (points == null) {
            points = relation.getAllPoints();
        }
        UModelElement model = relation.getModel();
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            store.beginTransaction();
            // A model that is neither a link nor an association still opens and ends an empty
            // transaction.
            if (model instanceof ULink) {
                ULinkEnd end = JomtUtilities.getLinkEnd((ULink) model, point, points);
                new SimpleLinkEnd(store, end).setNavigableType(getNavigableType());
            } else if (model instanceof UAssociation) {
                UAssociationEnd end = JomtUtilities.getAssociationEnd((UAssociation) model, point, points);
                new SimpleAssociationEnd(store, end).setNavigableType(getNavigableType());
            }
            store.endTransaction();
        } catch (BadTransactionException e) {
            // The error is shown first and the open transaction is then aborted.
            MessageDialogs.showException(e);
            store.abortTransaction();
        }
    }
}
