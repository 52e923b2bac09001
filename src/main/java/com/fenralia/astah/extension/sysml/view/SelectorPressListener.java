/*
 * Forwards each mouse press on an AddConstraintPropertyDialog's table to its toggleRowSelection,
 * passing the table's selected row and column, which are -1 when nothing is selected.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectorPressListener extends MouseAdapter {
	
	final AddConstraintPropertyDialog owner;

	SelectorPressListener(AddConstraintPropertyDialog d) {
		owner = d;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int row = owner.table.getSelectedRow();
		int column = owner.table.getSelectedColumn();

		owner.toggleRowSelection(row, column);
	}

}
