/*
 * Adds an unnamed requirement under the element of the selected cell in the requirement table
 * view. findSelectedNamespace replaces the inherited namespace lookup. It returns null whenever a
 * diagram view exists and otherwise reads the table's selected cell. The inherited afterCreate
 * then selects the new requirement's row.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewPanel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.RequirementTableModel;

/**
 * 要求一覧テーブルの行を選択し、要求を作成するコマンドです。
 *
 */
public class CreateRequirementFromTableCommand extends CreateRequirementFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace owner) {
        // Passes a null name, unlike the parent, which uses its name field, and does not set the
        // project-tree flag.
        return ClassifierFactory.createRequirement(store, owner, null);
    }

    @Override
    protected UNamespace getSelectedNamespace() {
        // Replaces the inherited namespace lookup with the lookup from the selected table cell.
        return findSelectedNamespace();
    }

    /**
     * 要求一覧テーブルで選択されたセルのモデル要素を名前空間として返します。
     * 列が選択されていない場合は、最後の列の要素を使います。
     * ダイアグラムが表示されている場合や見つからない場合は、nullを返します。
     *
     * @return 名前空間
     */
    protected UNamespace findSelectedNamespace() {
        Object namedElement = null;
        // When a diagram view exists, the method falls through to return null, whatever the
        // diagrams or the table have selected.
        DiagramView dgView = AppContext.application.getDiagramView();
        if (dgView != null) {
            Object[] poses = dgView.getSelectedModels();
        } else {
            ActiveView activeView = AppContext.application.getActiveView();
            if (activeView instanceof ModelElementTableView) {
                TableViewPanel tvp = ((ModelElementTableView) activeView).getTableViewPanel();
                MatrixViewHolder viewHolder = tvp.getViewHolder();
                MatrixTable table = (MatrixTable)viewHolder.getTable();
                // -1 from either getter is treated as nothing selected.
                int selectedRow = table.getSelectedRow();
                int selectedColumn = table.getSelectedColumn();
                RequirementTableModel rtm = (RequirementTableModel)table.getModel();
                if (selectedRow != -1) {
                    if (selectedColumn != -1) {
                        // The cell value must be an ITableRowPresentation whose model is a
                        // UNamespace; anything else throws ClassCastException.
                        ITableRowPresentation tp = (ITableRowPresentation)rtm.getValueAt(selectedRow, selectedColumn);
                        return (UNamespace) tp.getModel();
                    }
                    // With a row but no column selected, the last column is used; for example,
                    // four columns gives column 3. A table with no columns returns null.
                    if (table.getColumnCount() > 0) {
                        ITableRowPresentation tp2 = (ITableRowPresentation)rtm.getValueAt(selectedRow, table.getColumnCount()-1);
                        return (UNamespace) tp2.getModel();
                    }
                }
            }
        }
        return null;
    }
}
