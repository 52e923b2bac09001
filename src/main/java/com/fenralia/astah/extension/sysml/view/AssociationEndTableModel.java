/*
 * Table model for AssociationEndTable that keeps a reference to its table and reports every cell
 * as read-only.
 */
package com.fenralia.astah.extension.sysml.view;

import unnamed.BaseTableModel;

class AssociationEndTableModel extends BaseTableModel {

	final AssociationEndTable table;

	AssociationEndTableModel(AssociationEndTable t, Object[][] v, Object[] vc) {
		super(v, vc);
		table = t;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// JTable never starts a cell editor on this model, so values change only through
		// setValueAt.
		return false;
	}
}
