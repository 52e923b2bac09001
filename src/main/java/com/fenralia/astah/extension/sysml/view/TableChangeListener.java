/*
 * After a table model change, stores the attribute at the event's last row as the table's selected
 * attribute, but only while updating is on and the type action is enabled.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {
	final AttributePropertyTable owner;

	TableChangeListener(AttributePropertyTable attributePropertyTable) {
		this.owner = attributePropertyTable;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// A negative last row, as in header-row events, is skipped so it is never used as a list
		// index.
		if (owner.isUpdating() && owner.isTypeActionEnabled() && e.getLastRow() >= 0) {
			owner.selectedAttribute = (UAttribute) owner.attributes.get(e.getLastRow());
		}
	}
}
