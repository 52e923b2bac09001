/*
 * Reveals a model element or a mind-map topic in the structure tree. The target comes from the id
 * passed to setArgumentString. If that gives null, getTarget supplies it instead, and subclasses
 * override getTarget to read another selection source. For an object flow state marked as an
 * external entity or a data store, the classifier type behind the state is shown in place of the
 * state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

public class ShowInStructTreeCommand extends AbstractCommand {
    /**
     * Once resolved, the target is kept: a later execute reuses it and does not read the selection
     * again.
     */
    private Object target;

    @Override
    public void setArgumentString(String str) {
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        target = ModelAccess.findById(doc.getRoot(), str);
        if ((target instanceof UObjectFlowState)
                && (ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState) target)
                || ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState) target))) {
            // The state's type is cast to UClassifierInState, and that object's own type is the
            // classifier that is shown.
            target = ((UClassifierInState) ((UObjectFlowState) target).getType()).getType();
        }
    }

    @Override
    public void execute() {
        if (target == null) {
            target = getTarget();
        }
        if (target == null) {
            return;
        }
        JomtUtilities.showTreeNodeInStructureView(target, true);
    }

    protected Object getTarget() {
        return findSelectedTarget();
    }

    private Object findSelectedTarget() {
        DiagramView diagView = AppContext.application.getDiagramView();
        if (diagView == null) {
            return null;
        }
        // In a mind-map diagram the first selected presentation is returned itself, if it is a
        // topic; other diagrams use the element behind the first selected model.
        if (diagView.getDiagram() instanceof UMindMapDiagram) {
            UPresentation[] pres = diagView.getSelectedPresentations();
            if (pres == null || pres.length == 0 || !(pres[0] instanceof IMMTopicPresentation)) {
                return null;
            }
            return pres[0];
        }

        Object[] selected = diagView.getSelectedModels();
        // Only the first selected entry counts; an empty or non-holder selection gives null, and
        // execute then stops.
        if (selected == null || selected.length == 0 || !(selected[0] instanceof PresentationHolder)) {
            return null;
        }
        UElement target = ((PresentationHolder) selected[0]).getElement();
        if ((target instanceof UObjectFlowState) 
                && (ClassifierTypes.isExternalEntityObjectFlowState((UObjectFlowState) target)
                    || ClassifierTypes.isDataStoreObjectFlowState((UObjectFlowState) target))) {
            target = ((UClassifierInState) ((UObjectFlowState) target).getType()).getType();
        }
        return target;
    }
}
