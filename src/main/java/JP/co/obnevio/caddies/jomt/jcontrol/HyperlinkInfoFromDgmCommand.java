/*
 * Shows hyperlink information for the selection in the current diagram view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * ハイパーリンク情報コマンド。
 *
 */
public class HyperlinkInfoFromDgmCommand extends HyperlinkInfoCommand {

    /**
     * ハイパーリンク情報を取得する。
     *
     * @return オブザーバブル
     */
    @Override
    protected IExObservable getObservable() {
        DiagramView cmpnt = AppContext.application.getDiagramView();
        UPresentation[] presentations = cmpnt.getSelectedPresentations();
        // With no selected presentations, the first selected model, taken as a PresentationHolder,
        // is used; with neither selected, null is returned and no dialog is shown.
        if ((presentations == null) || (presentations.length == 0)) {
            Object obj[] = cmpnt.getSelectedModels();
            if ((obj != null) && (obj.length > 0)) {
                return ((PresentationHolder)obj[0]).getElement();
            } else {
                return null;
            }
        } else {
            // Only a single selection has a target; selecting several presentations, or a null
            // first entry, returns null.
            if (presentations.length == 1
                    && presentations[0] != null) {
                UModelElement model = presentations[0].getModel();
                // For an object flow state drawn as an external entity or data store, the target
                // is the classifier behind its classifier-in-state type, not the state itself.
                if (model instanceof UObjectFlowState && (ObjectFlowStateUtil.isExternalEntityObjectFlowState((UObjectFlowState)model)
                        || ObjectFlowStateUtil.isDataStoreObjectFlowState((UObjectFlowState)model))) {
                    return ((UClassifierInState) ((UObjectFlowState) model).getType()).getType();
                } else if (model == null) {
                    return presentations[0];
                } else {
                    return presentations[0].getModel();
                }
            } else {
                return null;
            }
        }
    }

}
