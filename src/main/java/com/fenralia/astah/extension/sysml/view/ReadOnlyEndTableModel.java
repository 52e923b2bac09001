/*
 * Table model for the association-end table that refuses every cell edit.
 */
package com.fenralia.astah.extension.sysml.view;

import unnamed.BaseTableModel;

/**
 * 編集不可のテーブルモデル
 */
class ReadOnlyEndTableModel extends BaseTableModel {
    final AssociationEndTable2 table;
    
    ReadOnlyEndTableModel(AssociationEndTable2 table, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.table = table;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Always false, so user edits are blocked; JTable.setValueAt still writes values from
        // code.
        return false;
    }
}
