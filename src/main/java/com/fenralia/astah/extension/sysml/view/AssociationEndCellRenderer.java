/*
 * Table cell renderer for the association-end table that keeps the text, colour and focus handling
 * of DefaultTableCellRenderer.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * テーブルの各列が View 処理をするためのクラス。
 */
class AssociationEndCellRenderer extends DefaultTableCellRenderer {
    final AssociationEndTable2 table;
    
    AssociationEndCellRenderer(AssociationEndTable2 table) {
        super();
        this.table = table;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        
        // The superclass configures this component from the value and selection state, so
        // returning this gives the default look.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        return this;
    }
}
