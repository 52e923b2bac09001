/*
 * Requirement-table edit command for the project view, where the table is not the active view.
 * getCurrentTable uses the selected object directly when it is a UModelElementTable, or takes the
 * diagram of a DiagramViewInfo. It returns null otherwise, so execute stops.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.table.UModelElementTable;

/**
 * プロジェクトビューから呼び出される要求定義表編集コマンドです。<br>
 * <br>
 * [目的]<br>
 * モデル要素表エディタビューからではなく、プロジェクトビューから呼出される場合は、<br>
 * 対象となる表がアクティブではないので、現在選択中のプレゼンテーションから情報を<br>
 * 取得する必要がある。<br>
 * <br>
 * [処理]<br>
 * プロジェクトビューの現在選択されているツリーノードを取得するメソッドをオーバライドする。
 */
public class EditRequirementTableFromPrjCommand extends EditRequirementTableCommand {
    @Override
    protected UModelElementTable getCurrentTable() {
        UModelElementTable table = null;
        Object obj = ProjectSelection.instance()
                .getSelectedUserObjectFromProjectView();
        if (obj instanceof UModelElementTable) {
            table = (UModelElementTable) obj;
        } else if (obj instanceof DiagramViewInfo) {
            table = (UModelElementTable) ((DiagramViewInfo) obj)
                    .getDiagram();
        }
        return table;
    }
}
