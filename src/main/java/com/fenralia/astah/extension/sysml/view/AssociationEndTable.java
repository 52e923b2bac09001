/*
 * Builds a single-selection table of association ends with three localized columns: a tick box,
 * the end itself, and the qualified name of the end's type. loadEnds sizes the model to the given
 * list, and setRow fills each row with an unticked box, the end and the type name. Header clicks
 * go to HeaderClickListener, which sorts the model by the clicked column.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import unnamed.BaseTableModel;

public class AssociationEndTable extends JTable {

	/**
	 * Resolved once when the class loads; the labels also serve as column identifiers for
	 * getColumn and columnIndexOf.
	 */
	private static final String addLabel = localize("projectview.table.header.add.label");
	private static final String nameLabel = localize("projectview.table.header.name.label");
	private static final String typeLabel = localize("projectview.table.header.type.label");

	private static final String[] columnNames = { addLabel, nameLabel,
			typeLabel };

	BaseTableModel model;
	private TableColumnModel columnModel;

	public AssociationEndTable() {
		model = new AssociationEndTableModel(this, null, columnNames);
		setModel(model);
		getSelectionModel()
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		columnModel = getColumnModel();

		// Sets CellRenderer on columns 0 and 1; column 0 is overridden just below, so only the
		// name column keeps it.
		for (int i = 0; i < 2; i++) {
			TableColumn tc = columnModel.getColumn(i);
			tc.setCellRenderer(new CellRenderer(this));
		}

		// The add column gets its own renderer and editor.
		columnModel.getColumn(0)
				.setCellRenderer(new JP.co.obnevio.caddies.jomt.jview.BooleanCellRenderer());
		columnModel.getColumn(0).setCellEditor(
				new JP.co.obnevio.caddies.jomt.jview.BooleanCellEditor());
		getColumn(addLabel).setPreferredWidth(40);
		getColumn(nameLabel).setPreferredWidth(230);
		getColumn(typeLabel).setPreferredWidth(180);

		// Add listener for header clicks.
		JTableHeader th = getTableHeader();
		// Fixing the column order keeps view and model indexes equal, which the header listener
		// relies on when it sorts by the index under the pointer.
		th.setReorderingAllowed(false);
		th.addMouseListener(new HeaderClickListener(this));
	}

	protected void refreshColumns() {
		model.sortByColumn(columnIndexOf(nameLabel));
		model.sortByColumn(columnIndexOf(nameLabel));
		model.sortByColumn(columnIndexOf(typeLabel));
		model.sortByColumn(columnIndexOf(typeLabel));
		repaint();
	}

	/**
	 * setRowCount resizes the model to exactly ends.size() rows, dropping any extra old rows, and
	 * then each end is written to its row in list order.
	 */
	public void loadEnds(List ends) {
		((DefaultTableModel) getModel()).setRowCount(ends.size());

		int row = 0;
		for (UAssociationEnd end : (List<UAssociationEnd>) ends) {
			setRow(end, row);
			row++;
		}
	}

	public void setRow(UAssociationEnd end, int row) {

		String type = typeNameOf(end);

		// JTable.setValueAt writes through to the model without consulting isCellEditable.
		setValueAt(false, row, columnIndexOf(addLabel));
		setValueAt(end, row, columnIndexOf(nameLabel));
		setValueAt(type, row, columnIndexOf(typeLabel));
	}

	private String typeNameOf(UAssociationEnd ae) {
		UClassifier classifier = ae.getType();
		// An untyped end, and an end typed by the project model, both show an empty type name.
		if (classifier == null || classifier == JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel()) {
			return "";
		}

		return classifier.getFullNameWithoutRoot(".");
	}

	/**
	 * Returns the first column whose header equals the name, or -1 if none does; if two localized
	 * labels were equal, both would resolve to the first column.
	 */
	private int columnIndexOf(String name) {
		int ci = -1;
		for (int i = 0; i < getColumnCount(); i++) {
			if (getColumnName(i).equals(name)) {
				ci = i;
				break;
			}
		}
		return ci;
	}

	private static String localize(String key) {
		try {
			return ResourceManager.getInstance().getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
