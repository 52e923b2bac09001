/*
 * Exports a table chosen in the project tree instead of the active view: the inherited execute
 * calls this override, which returns the selected element only when it is a UModelElementTable and
 * null otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * 要求一覧をExcelに出力するサポートクラスです。
 * 要求一覧を選択しストラクチャツリーからExcel出力の場合用<br>
 * StructureTreeからの出力用対象テーブルを動的に取得します。
 *
 */
public class CreateRequirementExcelTableFromStructureTreeCommand extends CreateRequirementExcelTableCommand {

    /** 
     * テーブルを返します。
     * （ストラクチャツリーから直接対象を取得）
     *
     * @return テーブル
     */
    @Override
    protected UModelElementTable getTargetTable() {

        UModelElementTable table = null;
        // Reads the project-view selection each time it is called, so the table is found when the
        // command runs, not when it is created.
        UModelElement obj = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        if (obj instanceof UModelElementTable) {
            table = (UModelElementTable) obj;
        }
        return table;
    }
}
