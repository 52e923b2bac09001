/*
 * Gives one end of a selected association a role name, then selects that end in the diagram.
 * execute needs exactly one selected object: a binary relation presentation whose model is a
 * UAssociation. It converts getPoint() from view to model coordinates and picks an end through
 * findAssociationEnd from that point and the line's points. The end is named after its current
 * name or, when that is empty, its type name with a lower-case first letter. The rename runs in an
 * EntityStore transaction, and only after it commits does refreshAssociationEndView select the
 * matching label view and refresh the diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.awt.Point;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import unnamed.ElementView;


public class SetAssociationRoleCommand extends AbstractCommand {

    @Override
    public void execute() {

        try {

            DiagramView view = AppContext.application.getCurrentDiagramView();
            if (view == null) {
                return;
            }

            Object[] objects = view.getSelectedModels();
            // Zero or several selected objects end the command without any change.
            if (objects.length != 1) {
                return;
            }
            PresentationHolder phold = (PresentationHolder) objects[0];
            UAssociationEnd end;
            IUPresentation presentation = phold.getPresentation();
            if (presentation instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation relPresentation =
                        (IBinaryRelationPresentation) presentation;
                UModelElement model = relPresentation.getModel();
                if (model instanceof UAssociation) {
                    UAssociation association = (UAssociation) model;
                    JomtUtilities.unselectedRelatedTextNode(view, relPresentation);
                    Pnt2d  point = null;
                    Point viewPoint = getPoint();
                    // Without a point, point stays null and is passed on as null to
                    // findAssociationEnd.
                    if (viewPoint != null) {
                        CoordinateConverter conv = view.getCoordinateConverter();
                        double x = conv.toModelX(viewPoint.x);
                        double y = conv.toModelY(viewPoint.y);
                        point = new Pnt2d(x, y);
                    }
                    Pnt2d[] points = relPresentation.getOuterPoints();
                    // Outer points are preferred; the full point list is used only when they are
                    // null.
                    if (points == null) {
                        points = relPresentation.getAllPoints();
                    }
                    end = findAssociationEnd(
                            association, point, points);

                } else {
                    return;
                }

            } else {
                return;
            }


            // The end is wrapped in a SimpleAssociationEnd over the current project's store so its
            // name can be set.
            EntityStore model = ProjectHolder.getCurrentProject().doc;
            SimpleAssociationEnd simEnd = new SimpleAssociationEnd(model, end);
            // Computed before beginTransaction, so the name lookup does not run between beginTransaction and endTransaction.
            String roleName = getRoleName(end);

            try {
                model.beginTransaction();
                simEnd.setName(roleName);

                model.endTransaction();
                // Runs only after endTransaction succeeds, so a failed change neither refreshes nor selects the
                // end.
                refreshAssociationEndView(end);
                AppContext.application.selectModel(end);

            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                // Shown before the abort; other exceptions abort first and are rethrown to the
                // outer catch, which shows them.
                model.abortTransaction();
            }
            catch (Exception ex) {
                model.abortTransaction();
                throw (ex);
            }
            finally {
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }

    }

    /**
     * Protected, so a subclass can override how the end is chosen; here it delegates to
     * JomtUtilities.getAssociationEnd.
     */
    protected UAssociationEnd findAssociationEnd(
            UAssociation association, Pnt2d  point, Pnt2d [] points) {
        return JomtUtilities.getAssociationEnd(
                association, point, points);
    }

    // the end's own name, otherwise its type name starting in lower case
    private String getRoleName(UAssociationEnd end) {
        String roleName = "";
        // A null end, a missing type or an empty type name each give an empty role name.
        if (end == null) {
            return roleName;
        }

        String namestr = end.getNameString();
        if ("".equals(namestr)) {
            UClassifier classifier = end.getType();
            if (classifier == null) {
                return roleName;
            }

            String typeName = classifier.getNameString();
            if ("".equals(typeName)) {
                return roleName;
            }
            // For example, type "OrderItem" gives "orderItem", and a one-letter type "A" gives
            // "a".
            roleName = Character.toString(
                    Character.toLowerCase(typeName.charAt(0)))
                    + typeName.substring(1);

        } else {
            roleName = namestr;
        }
        return roleName;
    }

    /**
     * Returns the first selected object only when it is a PresentationHolder, otherwise null.
     */
    protected Object getSelectedModel() {

        DiagramView view = AppContext.application.getCurrentDiagramView();
        Object[] objects = view.getSelectedModels();
        if (objects == null || objects.length == 0) {
            return null;
        }

        Object ret = objects[0];
        if (objects[0] instanceof PresentationHolder) {
            return ret;
        }
        return null;

    }


    /**
     * Walks the current canvas's element views and selects and focuses the first one that passes
     * every check and is selectable.
     */
    private void refreshAssociationEndView(UAssociationEnd end) {
        Object own =  getSelectedModel();
        DiagramView view = AppContext.application.getCurrentDiagramView();
        DiagramCanvas canvas = view.getCanvas();
        List cnt = canvas.getElementViews();

        // A view must have flag 64 set, be a PresentationElement whose parent's holder is the same
        // object as the selected holder, and carry a holder whose element is this exact end,
        // compared by identity.
        for (int i = 0; i < cnt.size(); i++) {
            Object obj = cnt.get(i);
            if (((ElementView) obj).hasFlag(64)) {
            } else {
                continue;
            }

            if (obj instanceof PresentationElement) {
            } else {
                continue;
            }

            PresentationHolder pholder = (PresentationHolder)
                    ((PresentationElement) obj).getParentElement().getHolder();
            if (((ElementView) obj).getHolder() != null) {
            } else {
                continue;
            }

            UElement element = ((PresentationHolder)
                    ((ElementView) obj).getHolder()).getElement();

            if (obj instanceof PresentationElement
                    && pholder == (PresentationHolder) own) {
            } else {
                continue;
            }

            if (element instanceof UAssociationEnd) {
            } else {
                continue;
            }

            if ((UAssociationEnd) element == end) {
            } else {
                continue;
            }

            PresentationElement pe = (PresentationElement) obj;
            // A matching view that is not selectable is passed over and the search goes on.
            if (pe.isSelectable()) {
                pe.setSelected(true);
                pe.setFocused(true);
                break;
            }
        }

        // The refresh runs whether or not a matching view was found.
        view.refresh();
    }
}
