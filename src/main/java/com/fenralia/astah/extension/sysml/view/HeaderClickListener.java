/*
 * Sorts an AssociationEndTable's model by the column whose header was single-clicked, then
 * repaints; clicks outside any column, or on an empty table, are ignored.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class HeaderClickListener extends MouseAdapter {

	final AssociationEndTable table;

	HeaderClickListener(AssociationEndTable t) {
		table = t;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The second click of a double-click arrives with count 2 and is dropped, so a
		// double-click sorts only once.
		if (e.getClickCount() > 1) return;

		if (e.getSource() instanceof JTableHeader) {
			JTableHeader th = (JTableHeader) e.getSource();
			int ci = th.columnAtPoint(e.getPoint());
			if (e.getClickCount() == 1 && ci != -1
					&& !table.model.getDataVector().isEmpty()) {
				table.model.sortByColumn(ci);
				table.repaint();
			}
		}
	}
}
