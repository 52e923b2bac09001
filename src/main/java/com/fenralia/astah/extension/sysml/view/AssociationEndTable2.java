/*
 * Read-only three-column Swing table that lists association ends: an add flag, the end itself, and
 * the qualified name of its type. setAssociationEnds resizes the model to the list and fills each
 * row through setRowValues, which finds columns by their localized header text. Clicking a header
 * sorts through ColumnHeaderSortListener, which reaches the package-visible model field. Header
 * reordering is disabled, so view and model column indexes stay equal.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.BooleanCellEditor;
import JP.co.obnevio.caddies.jomt.jview.BooleanCellRenderer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import unnamed.BaseTableModel;

/**
 * AssociationEndを表示するテーブル。
 */
public class AssociationEndTable2 extends JTable {
    
    // テーブルのヘッダ文字列
    private static final String addHeader = localize("projectview.table.header.add.label");
    private static final String nameHeader = localize("projectview.table.header.name.label");
    private static final String typeHeader = localize("projectview.table.header.type.label");
    
    /**
     * Header texts are localized once, when the class loads. getColumnIndex matches against these
     * exact strings.
     */
    private static final String[] headers = {addHeader, nameHeader, typeHeader};
    
    private TableColumnModel columnModel;
    
    // テーブルのModel
    BaseTableModel model = new ReadOnlyEndTableModel(this, null, headers);
    
    public AssociationEndTable2() {
        super();
        this.setModel(model);
        // 1行のみ選択を可能にする
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // テーブルの各列のカスタムレンダラーを登録する
        columnModel = getColumnModel();
        
        // Columns 0 and 1 get AssociationEndCellRenderer. Column 0 is then replaced by the boolean
        // renderer and editor, and column 2 keeps the JTable default.
        for (int i = 0; i < 2; i++) {
            columnModel.getColumn(i).setCellRenderer(new AssociationEndCellRenderer(this));
        }
        columnModel.getColumn(0).setCellRenderer(new BooleanCellRenderer());
        columnModel.getColumn(0).setCellEditor(new BooleanCellEditor());
        

        // Preferred widths of 40, 230 and 180 pixels for the add, name and type columns.
        getColumn(addHeader).setPreferredWidth(40);
        getColumn(nameHeader).setPreferredWidth(230);
        getColumn(typeHeader).setPreferredWidth(180);
        // ヘッダーの再配置を不可能にする
        JTableHeader header = getTableHeader();
        header.setReorderingAllowed(false);
        // ヘッダーをクリックしたとき、ソートを行う
        header.addMouseListener(new ColumnHeaderSortListener(this));
        
    }
    
    protected void addEmptyRows(){
        // Calls sortByColumn twice on the name column and then twice on the type column. The
        // resulting row order is whatever BaseTableModel produces for these repeated calls, with
        // the type column applied last.
        model.sortByColumn(getColumnIndex(nameHeader));
        model.sortByColumn(getColumnIndex(nameHeader));
        model.sortByColumn(getColumnIndex(typeHeader));
        model.sortByColumn(getColumnIndex(typeHeader));
         
        repaint();
    }

    public void setAssociationEnds(List associationEnds) {
        // テーブルの行数を設定する
        DefaultTableModel model = (DefaultTableModel) getModel();
        // The row count is set first so every setValueAt below has a row to write. An empty list
        // leaves zero rows.
        model.setRowCount(associationEnds.size());
        
        // AssociationEndをテーブルに表示する
        int row = 0;
        for (Iterator iter = associationEnds.iterator(); iter.hasNext();) {
            UAssociationEnd ae = (UAssociationEnd) iter.next();
            setRowValues(ae, row);
            row++;
        }
        
    }
    
    public void setRowValues(UAssociationEnd ae, int row) {
        String type = getTypeName(ae);

        // JTable.setValueAt writes straight to the model, so these writes succeed even though the
        // model reports every cell as non-editable. The name column holds the UAssociationEnd
        // object itself.
        setValueAt(false, row, getColumnIndex(addHeader));
        setValueAt(ae, row, getColumnIndex(nameHeader));
        setValueAt(type, row, getColumnIndex(typeHeader));
    }

    private String getTypeName(UAssociationEnd associationEnd) {

        UClassifier type = associationEnd.getType();

        // A missing type, or a type that is the project model itself, shows an empty type cell.
        if (type == null || type == ModelAccess.getProjectModel()) {

            return "";
        }
        
        String fullName = type.getFullNameWithoutRoot(".");
        return fullName;
    }
    
    /**
     * 文字列で指定されたheaderがテーブル上の何列目になるかを取得する
     * 
     * @param headerName
     * @return 列番号。見つからなければ-1
     */
    private int getColumnIndex(String headerName) {
        // Linear search by header text; returns -1 when no column matches.
        int columnIndex = -1;
        for (int column = 0; column < getColumnCount(); column++) {
            String currentColumnHeaderName = getColumnName(column);
            if (currentColumnHeaderName.equals(headerName)) {
                columnIndex = column;
                break;
            }
        }
        return columnIndex;
    }

    private static String localize(String resouceName) {
        try {
            // A missing resource falls back to the key text.
            return ResourceManager.getInstance().getString(resouceName);
        } catch (MissingResourceException e) {
            return resouceName;
        }
    }

}
