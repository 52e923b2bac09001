/*
 * Narrows the property view to the source side of a requirement relation. The model to display is
 * the one held by the current model tab. shouldShowView has two cases. A tabbed property editor is
 * trimmed down to its source tab. Otherwise, when the active view is a requirement table, the
 * model of that table's selected row is selected in the application. The method returns false only
 * when that table has no selected row.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JTable;

import unnamed.MatrixViewHolder;
import unnamed.ModelEditor;
import unnamed.ModelTab;
import unnamed.TabbedModelEditor;

public class OpenRequirementSourceViewCommand extends OpenNewPropertyViewCommand {

    public OpenRequirementSourceViewCommand() {
    }

    /**
     * プロパティビューに表示対象のモデルを取得します。
     *
     * @return 表示対象のモデル。
     */
    @Override
    protected UModelElement findModelElement() {
        return getCurrentModelTab().getModel();
    }

    /**
     *	プロパティビューに再表示します。
     */
    @Override
    protected boolean shouldShowView() {
        ModelEditor editor=AppContext.application.getPropertyView().getModelEditor();
        if (editor instanceof TabbedModelEditor) {
            TabbedModelEditor tabbedEditor = (TabbedModelEditor)editor;
            // The source tab is fetched before removeAll clears the editor, so it can be added
            // back as the only remaining tab.
            ModelTab tab = tabbedEditor.getSourceTab();
            tabbedEditor.removeAll();
            tabbedEditor.addModelTab(tab);
        } else {
            ActiveView activeView = AppContext.application.getActiveView();
            if (activeView instanceof ModelElementTableView){
                TableViewPeer peer = (TableViewPeer)((ModelElementTableView)activeView).getUiViewPeer();
                MatrixViewHolder holder = (MatrixViewHolder)peer.getViewHolder();
                JTable table = holder.getTable();
                // No selected row leaves nothing to show; this is the only case that returns
                // false.
                if (table.getSelectedRowCount() < 1) return false;
                int selectedRow = table.getSelectedRow() ;
                // Column 0 of the selected row holds the row's presentation object; any other
                // value falls through to the final true.
                Object obj = table.getModel().getValueAt(selectedRow, 0) ;
                if (obj instanceof UTableRowPresentation) {
                    UTableRowPresentation pre = (UTableRowPresentation) obj ;
                    AppContext.application.selectModel(pre.getModel()) ;
                    // the new view shows the row's model (its editor has no source and target tabs to keep)
                    return true;
                }
            }
        }
        return true;
    }
}
