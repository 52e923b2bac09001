/*
 * Picks the requirement to convert from the selected cell of the active table view and then reuses
 * the inherited use-case conversion unchanged. Only the way the target is chosen differs. When no
 * table cell can be resolved, a null target makes the inherited execute return without doing
 * anything.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewPanel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.MatrixTable;
import unnamed.MatrixTableModel;
import unnamed.MatrixViewHolder;

/**
 * Swing版：テーブルメニューより要求をユースケースへ変換するコマンドクラス。
 */
public class ConvertRequirementToUseCaseFromTableCommand extends ConvertRequirementToUseCaseFromPrjCommand {
    
    @Override
    protected UModelElement getTargetElement() {
        UModelElement targetElement = null;
        ActiveView av = AppContext.application.getActiveView();
        // Any active view other than a ModelElementTableView gives a null target.
        if( av instanceof ModelElementTableView ){
            Object tv = ((ModelElementTableView)av).getTableView();
            Object component = ((TableViewPanel)tv).getContent();
           // The table is reached through TableViewPanel content and a MatrixViewHolder. These
           // casts assume that is the layout of this view type.
           MatrixTable table = (MatrixTable)((MatrixViewHolder)component).getTable();
            int selectedRow = table.getSelectedRow();
            int selectedColumn = table.getSelectedColumn();
            MatrixTableModel tableModel = ((MatrixTableModel)table.getModel());
            // A row or column value of -1 means nothing is selected. With no row selected, null is
            // returned.
            if( (selectedRow != -1 ) ){
                if( selectedColumn != -1 ){
                    ITableRowPresentation tableRowPresentation = (ITableRowPresentation)tableModel.getValueAt(selectedRow, selectedColumn);
                    return tableRowPresentation.getModel();
                } else {
                    // 行選択で列選択されてないときは最後(列)をデフォに
                    if( table.getColumnCount() > 0 ){
                        // When only a row is selected, the last column is used. For example, with
                        // four columns, index 3 is read.
                        ITableRowPresentation tableRowPresentation = (ITableRowPresentation)tableModel.getValueAt(selectedRow, table.getColumnCount()-1);
                        return tableRowPresentation.getModel();                                   
                    }
                }
            }
        }
        // Reached only when no cell could be resolved. The local variable is still null here.
        return targetElement;
    }

}
