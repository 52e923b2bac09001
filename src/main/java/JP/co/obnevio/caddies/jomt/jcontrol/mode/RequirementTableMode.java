/*
 * Handles mouse clicks on a requirement table view. A left click selects the model of the first
 * selected row, or the table's observable when no row is selected, may reveal that observable in
 * the structure tree, and for some edition codes passes double clicks to handleDoubleClick. A
 * right click without Shift shows, for other edition codes, a popup chosen by whether the table
 * has rows, with undo and redo enabled from the current project. setView must be called before any
 * click, because every path uses view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.StructureSubView;
import JP.co.obnevio.caddies.jomt.jview.StructureView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewPanel;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.PopupMenu;
import unnamed.SwingPopupMenu;
import unnamed.UIView;

/**
 * 
 * 要求テーブル用のモード
 * 
 */
public class RequirementTableMode extends DiagramMode {
    
    /** ビュー */
    private ModelElementTableView view;
    
    //==========================================================================
    // イベント処理
    //==========================================================================

    /**
     * マウスが単一のコンポーネント上でクリックされたときの処理を実装します。
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (MouseEventFilter.isLeftButton(e)) {
            // 選択されているモデル要素を選択します。
            Object[] rows = view.getSelectedModels();
            // The first selected row is cast to IUPresentation, and its model is selected.
            AppContext.application.select(rows.length > 0 ? ((IUPresentation) rows[0]).getModel()
                    : view.getObservable());
            UIView uiView = AppContext.application.getMainFrame().getCurrentUIView();
            // The tree is synced only for a StructureView that is not a StructureSubView, and only
            // when the configuration flag is set.
            if (uiView instanceof StructureView && !(uiView instanceof StructureSubView)) {
                boolean sync = AppContext.ConfigSettings.getBoolean(
                        "basic.structure_tree_sync_with_diagram_selection");
                if (sync) {
                    JomtUtilities.showTreeNodeInStructureView(view.getObservable(), false);
                }
            }

            // Double clicks are handled only for edition codes J and U, and the method then
            // returns.
            if ((ResourceManager.getEdition().equals("J") || ResourceManager
                    .getEdition().equals("U")) && e.getClickCount() >= 2) {
                handleDoubleClick(e);
                return;
            }
        }
        if (MouseEventFilter.isRightButton(e) && !e.isShiftDown()) {
            // Ignored right clicks produce no popup.
            if (MouseEventFilter.isIgnored(e)) {
                return;
            }
            if (ResourceManager.getEdition().equals("P")
                || ResourceManager.getEdition().equals("Y")
                || ResourceManager.getEdition().equals("G")) {
                // ポップアップメニューの表示
                int rows = ((MatrixTable) view
                        .getTablePanel().getViewHolder().getComponent()).getRowCount();

                PopupMenu menu;
                // An empty table uses the non_requirement popup, and any row count of 1 or more
                // uses the requirement popup.
                if (rows < 1) {
                    menu = view
                            .createPopupMenu("diagramview.popupmenu.requirement.non_requirement.diagram_popup");
                } else {
                    menu = view
                            .createPopupMenu("diagramview.popupmenu.requirement.requirement.diagram_popup");
                }
                // Undo and redo are enabled before the menu is shown and then registered with the
                // view for the observable.
                menu = updateUndoRedoItems(menu);
                menu.showAt(e.getComponent(), e.getX(), e.getY());
                showMenu(view.getObservable(), menu);
            }
        }
    }
    
    public void setView(ModelElementTableView view) {
        this.view = view;
    }
    /**
     * Package-private and empty, so double clicks do nothing unless a class in this package
     * overrides it.
     */
    void handleDoubleClick(MouseEvent e) {
    }

    private void showMenu(IExObservable source, PopupMenu menu) {
        view.setPopupMenu(source, menu);
    }

    /**
     * Each top-level entry is cast to JMenuItem, and its action command is matched against the
     * resource strings for undo and redo. Those two items are enabled from the current project's
     * canUndo and canRedo.
     */
    private PopupMenu updateUndoRedoItems(PopupMenu menu) {
        boolean isSaved = false;
        Project project = AppContext.ProjectHolder.getCurrentProject();
        JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
        MenuElement[] elements = popup.getSubElements();
        for (int i = 0; i < elements.length; i++) {
            JMenuItem item = (JMenuItem) elements[i];
            String subject = item.getActionCommand();
            if (subject.equals(getResourceString("diagramview.popupmenu.undo.action"))) {
                item.setEnabled(project.canUndo());
            } else if (subject.equals(getResourceString("diagramview.popupmenu.redo.action"))) {
                item.setEnabled(project.canRedo());
            }
        }

        if (isSaved) {
            showMenu(view.getObservable(), menu);
        }

        return menu;
    }
    
    /**
     * Returns null for any other key that has no resource.
     */
    protected static String getResourceString(String key) {
        String value = ResourceManager.getInstance().getString(key);
        // Without a resource the undo and redo items are the Undo and Redo commands of the
        // requirement table popups (unnamed/popupmenus.properties).
        if (value == null && "diagramview.popupmenu.undo.action".equals(key)) {
            value = "Undo";
        } else if (value == null && "diagramview.popupmenu.redo.action".equals(key)) {
            value = "Redo";
        }
        return value;
    }
}
