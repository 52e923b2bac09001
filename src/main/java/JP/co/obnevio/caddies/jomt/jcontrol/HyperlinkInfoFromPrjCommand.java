/*
 * Shows hyperlink information for the project view selection. A model element selected in the
 * project view is used directly. Otherwise the first selected element is treated as a
 * presentation. Composite, submachine, action state and subactivity presentations give their
 * model, and any other presentation is returned itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * ハイパーリンク情報コマンド。
 *
 */
public class HyperlinkInfoFromPrjCommand extends HyperlinkInfoCommand {

    /**
     * ハイパーリンク情報を取得する。
     *
     * @return オブザーバブル
     */
    @Override
    protected IExObservable getObservable() {
        UModelElement entity = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        if(entity == null) {
        // Reached only when no model element is selected; this takes element 0, so the project
        // view must have at least one selected element here.
        IUPresentation presentation = (IUPresentation) AppContext.application.getProjectView()
        .getSelectedElements().get(0);
            // Submachine presentations that are also subactivity presentations do not match here
            // but are caught by the next branch, so both give their model.
            if (presentation instanceof ICompositeStatePresentation
                    || (presentation instanceof ISubmachineStatePresentation && !(presentation instanceof ISubactivityStatePresentation))) {
                return presentation.getModel();
            } else if (presentation instanceof IActionStatePresentation || presentation instanceof ISubactivityStatePresentation) {
                return presentation.getModel();
            } else {
                return presentation;
            }
        } else {
            return entity;
        }
    }

}
