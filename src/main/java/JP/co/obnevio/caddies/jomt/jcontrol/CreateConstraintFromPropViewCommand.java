/*
 * Constraint command whose default target is the model shown in the property view's current tab.
 * After creation, it selects the new constraint in that tab when the tab is a constraint tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ConstraintTab;
import unnamed.ModelTab;

/**
 * このクラスは、現在選択されているUML要素に対して制約を生成する処理を表します。
 */
public class CreateConstraintFromPropViewCommand extends CreateConstraintCommand {

    @Override
    protected UModelElement getDefaultElement() {
        return getModelFromTab();
    }

    protected UModelElement getModelFromTab() {
        return getCurrentModelTab4().getModel();
    }

    private ModelTab getCurrentModelTab4() {
        return AppContext.application.getPropertyView()
                .getCurrentModelTab();
    }

    /**
     * 制約が作成された後に処理を追加する場合、このメソッドをオーバーライドしてください
     * @param constraint 作成された制約
     */
    @Override
    protected void onConstraintCreated(UConstraint constraint) {
        // The tab is looked up again after creation; any tab that is not a constraint tab leaves
        // the selection unchanged.
        ModelTab tab = getCurrentModelTab4();
        if (tab instanceof ConstraintTab == false) {
            return;
        }

        ConstraintTab tab4 = (ConstraintTab) tab;
        tab4.selectConstraint(constraint);
    }
}
