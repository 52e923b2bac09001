/*
 * Supplies the model of the property view's current model tab as the constraint target when none
 * was set beforehand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * このクラスは、現在選択されているUML要素に対して制約を生成する処理を表します。
 */
public class CreateConstraintFromDgmCommand extends CreateConstraintCommand {

    @Override
    protected UModelElement getDefaultElement() {
        return getCurrentModel();
    }

    /**
     * The property view is asked afresh on each call, so the result follows whichever tab is
     * current at execute time.
     */
    protected UModelElement getCurrentModel() {
        return AppContext.application.getPropertyView()
                .getCurrentModelTab().getModel();
    }
}
