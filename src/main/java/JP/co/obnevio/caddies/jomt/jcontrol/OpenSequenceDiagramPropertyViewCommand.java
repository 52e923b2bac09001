/*
 * Supplies the property view with the diagram model of the current tab when that tab is a
 * sequence-diagram tab. For any other tab, findModelElement returns null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelTab;
import unnamed.SequenceDiagramTab;

/**
 * SequenceDiagramEditorのプロパティビューを表示するアクションです。
 */
public class OpenSequenceDiagramPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * コンストラクタ。
     */
    public OpenSequenceDiagramPropertyViewCommand() {
    }

    /**
     * プロパティビューに表示対象のモデルを取得します。
     * ActiveEditorにSequenceDiagramEditorが無いときはnullを返します。
     *
     * @return 表示対象のモデル。
     */
    @Override
    protected UModelElement findModelElement() {

	ModelTab tab = getCurrentModelTab();

	if (tab instanceof SequenceDiagramTab) {
	    return((SequenceDiagramTab)tab).getDiagramModel();
	}

	return null;

    }

}
