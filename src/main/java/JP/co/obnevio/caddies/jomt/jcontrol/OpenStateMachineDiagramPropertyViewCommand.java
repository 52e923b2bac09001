/*
 * Supplies the property view with the diagram model of the current tab when that tab is a
 * state-machine diagram tab, and null for any other tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelTab;
import unnamed.StateMachineDiagramTab;

/**
 * StateMachineDiagramEditorのプロパティビューを表示するアクションです。
 */
public class OpenStateMachineDiagramPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * コンストラクタ。
     */
    public OpenStateMachineDiagramPropertyViewCommand() {
    }

    /**
     * プロパティビューに表示する対象のモデルを設定します。
     *
     * @param obj 表示対象格納したオブジェクト。
     */
    @Override
    public void setModelElement(UModelElement obj) {
	// Only delegates to the parent implementation; the override adds no behavior.
	super.setModelElement(obj);
    }

    /**
     * プロパティビューに表示対象のモデルを取得します。
     * ActiveEditorにStateMachineDiagramEditorが無いときはnullを返します。
     *
     * @return 表示対象のモデル。
     */
    @Override
    protected UModelElement findModelElement() {
	ModelTab tab = getCurrentModelTab();

	if (tab instanceof StateMachineDiagramTab) {
	    return((StateMachineDiagramTab)tab).getDiagramModel();
	}

	return null;

    }

}
