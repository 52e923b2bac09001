/*
 * Sorts the association-end table when a header is single-clicked, by calling sortByColumn on the
 * table's model and then repainting.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * テーブルのカラムヘッダが押されたときのリスナークラス。 クリックされたカラムをもとにソートを行う。
 */
class ColumnHeaderSortListener extends MouseAdapter{
final AssociationEndTable2 table;
    
    
    ColumnHeaderSortListener(AssociationEndTable2 table) {
        this.table = table;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {

        // Double and later clicks are ignored, so a double-click sorts only once, on its first
        // click.
        if (e.getClickCount() > 1) {
            return;
        }
        
        Object eventSource = e.getSource();
        
        if (eventSource instanceof JTableHeader) {
            
            JTableHeader th = (JTableHeader) eventSource;
            
            int viewColumn = th.columnAtPoint(e.getPoint());
            
            // The view column is passed unchanged as a model index, which holds because the table
            // disallows header reordering. A click outside any column (-1) or on an empty table
            // does nothing.
            if (e.getClickCount() == 1 && viewColumn != -1 && !table.model.getDataVector().isEmpty()) {
                table.model.sortByColumn(viewColumn);
                table.repaint();
            }
        }
        
    }
}
