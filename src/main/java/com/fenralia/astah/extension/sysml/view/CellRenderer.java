/*
 * Renders a table cell with DefaultTableCellRenderer's usual text and selection styling and
 * returns itself as the component.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class CellRenderer extends DefaultTableCellRenderer {

	final AssociationEndTable table;
	
	CellRenderer(AssociationEndTable t) {
		table = t;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The superclass sets the text, colors and border from the value and the selection state.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		return this;
	}
}
