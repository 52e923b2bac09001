/*
 * Forwards each mouse press on the parts table to AddPartsDialog.toggleRow with the table's
 * currently selected row and column, both -1 when nothing is selected.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DialogPressListener extends MouseAdapter {

	final AddPartsDialog dialog;

	DialogPressListener(AddPartsDialog d) {
		dialog = d;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int row = dialog.partsTable.getSelectedRow();
		int column = dialog.partsTable.getSelectedColumn();

		dialog.toggleRow(row, column);
	}

}
