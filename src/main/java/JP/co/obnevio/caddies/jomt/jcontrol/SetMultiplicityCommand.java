/*
 * Sets the multiplicity of one structural feature chosen from the diagram. Presentations are
 * either preset or taken from the view selection, then filtered to the editable ones, and exactly
 * one must remain. For an association, the association end nearest the click point is chosen; for
 * a structural feature, the feature itself is used. After a committed transaction, the feature's
 * "Multiplicity" label on the canvas is selected and the view is refreshed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import unnamed.ElementView;

public class SetMultiplicityCommand extends AbstractCommand {
    /**
     * The empty string stands for no multiplicity; setArgumentString maps "None" to it.
     */
    private String       multiplicity = null;
    /**
     * May be preset by a caller. Otherwise execute fills it from the selection, then replaces it
     * with the filtered array.
     */
    private IUPresentation[] presentations;
    /**
     * Kept in model coordinates. If it is not preset, it is computed once from the command's point
     * and then reused.
     */
    private Pnt2d        clickPoint = null;

    @Override
    public void setArgumentString(String argument){
        String multiplicity = argument;
        // The match ignores case, so "none" and "NONE" both become "". A null argument throws
        // here.
        if (argument.equalsIgnoreCase("None")){
            multiplicity = "";
        }
        setMultiplicity(multiplicity);
    }

    public void setMultiplicity(String multiplicity){
        this.multiplicity = multiplicity;
    }

    @Override
    public void execute() {
        EntityStore store = ProjectHolder.getCurrentProject().doc;
        DiagramView view = AppContext.application.getDiagramView();
        // The selection is used only when no presentations were preset and a diagram view exists.
        if (presentations == null && view != null){
            presentations = view.getSelectedPresentations();
        }
        presentations = filterEditablePresentations();
        // Exactly one editable presentation must remain. With two selected, or none editable, the
        // command does nothing.
        if (presentations == null || presentations.length != 1){
            return;
        }
        IUPresentation pre = presentations[0];
        UStructuralFeature feature = getTargetFeature(pre);
        if (feature == null){
            return;
        }
        // Related text nodes are unselected before the model changes.
        JomtUtilities.unselectedRelatedTextNode(view, pre);
        // The store is set before the feature is wrapped by getSimpleUml.
        SimpleUmlUtil.setEntityStore(store);
        SimpleStructuralFeature simplePort = (SimpleStructuralFeature) SimpleUmlUtil.getSimpleUml(feature);
        try {
            store.beginTransaction();
            simplePort.setMultiplicity(multiplicity);
            store.endTransaction();
            // Runs only after endTransaction returns, so a failed commit leaves the selection
            // alone.
            refreshFeatureSelection(feature);
        } catch(BadTransactionException ex) {
            MessageDialogs.showException(ex);
            store.abortTransaction();
        } catch(Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Keeps the original order. It returns null when nothing is set, and an empty array when no
     * presentation passes.
     */
    private IUPresentation[] filterEditablePresentations() {
        if (presentations == null) {
            return null;
        }
        List filteredList = new ArrayList();
        List presentationList = Arrays.asList(presentations);
        for (Iterator it = presentationList.iterator(); it.hasNext(); ) {
            IUPresentation pre = (IUPresentation) it.next();
            if (isEditablePresentation(pre)) {
                filteredList.add(pre);
            }
        }
        return (IUPresentation[]) filteredList.toArray(new IUPresentation[filteredList.size()]);
    }

    /**
     * Non-label presentations always pass, while labels pass only as part or port presentations.
     * For example, a plain label fails and a port label passes.
     */
    protected boolean isEditablePresentation(IUPresentation pre) {
        return !(pre instanceof ILabelPresentation)
                || (pre instanceof IPartPresentation)
                || (pre instanceof IPortPresentation);
    }

    /**
     * An association yields the end nearest the click, a structural feature yields itself, and
     * anything else yields null.
     */
    private UStructuralFeature getTargetFeature(IUPresentation pre) {
        UModelElement model = pre.getModel();
        if (model instanceof UAssociation) {
            UAssociation modelAssociation = (UAssociation) model;
            if (clickPoint == null) {
                // The command's screen point is converted into model coordinates through the
                // diagram view's converter.
                Point point = this.getPoint();
                CoordinateConverter converter = AppContext.application.getDiagramView().getCoordinateConverter();
                double x = converter.toModelX(point.x);
                double y = converter.toModelY(point.y);
                clickPoint = new Pnt2d(x, y);
            }
            Pnt2d[] outerPoints = ((IAssociationPresentation) pre).getOuterPoints();
            // Without outer points, every point of the association line is used to find the
            // nearest end.
            if (outerPoints == null) {
                outerPoints = ((IAssociationPresentation) pre).getAllPoints();
            }
            return JomtUtilities.getAssociationEnd(modelAssociation, clickPoint, outerPoints);
        } else if (model instanceof UStructuralFeature) {
            return (UStructuralFeature) model;
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void refreshFeatureSelection(UStructuralFeature feature) {
        DiagramView view = AppContext.application.getDiagramView();
        List viewList = view.getCanvas().getElementViews();
        for (ElementView ev : (List<ElementView>) viewList) {
            if (!ev.hasFlag(64)) {
                continue;
            }
            if (!(ev instanceof PresentationElement)) {
                continue;
            }
            PresentationHolder entry = (PresentationHolder) ev.getHolder();
            if (entry == null) {
                continue;
            }
            UModelElement model = (UModelElement) entry.getElement();
            if ((ev instanceof PresentationElement) && model == feature && isMultiplicityEntry(entry)) {
                PresentationElement pev = (PresentationElement) ev;
                if (pev.isSelectable()) {
                    pev.setSelected(true);
                    break;
                }
            }
        }
        view.refresh();
    }

    private boolean isMultiplicityEntry(PresentationHolder entry) {
        return "Multiplicity".equals(entry.getPartName());
    }
}
