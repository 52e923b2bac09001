/*
 * Adapts the inherited attribute table to value-type properties. It hides every column but name
 * and type, limits the type combo to value types, and rewires the add, up, down and property
 * buttons to SysML commands. Each refresh drops unit and quantity-kind attributes. A
 * TableChangeListener stores the attribute of the last changed row in selectedAttribute, but only
 * while updating is on and typeAction is enabled. updateView disables the controls while it prunes
 * rows, so those removals do not set it, and then clears it.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.TypeSelectionComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

import unnamed.AttributeTable;
import unnamed.CommandAction;
import unnamed.TypeCellEditor;
import unnamed.TypeCellRenderer;

/**
 * 値タイプの属性をプロパティ編集するためのテーブル。
 */
public class AttributePropertyTable extends AttributeTable {
	/**
	 * Assigned only in createTypeEditor, which is why setControlsEnabled checks it for null.
	 */
	protected CommandAction typeAction = null;
	/**
	 * Written by TableChangeListener from the last changed row and reset to null by updateView.
	 */
	protected UAttribute selectedAttribute = null;

	@Override
	protected void buildComponents() {
		// The columns and buttons must already exist before they can be hidden and rewired, so the
		// superclass builds them first.
		super.buildComponents();
		hideNonPropertyColumns();
		replaceActionListeners();
		tableModel.addTableModelListener(new TableChangeListener(this));
	}

	protected void hideNonPropertyColumns() {
		// Columns are matched by their localized header text, so only headers equal to these two
		// messages stay visible.
		List visibleColumns = new ArrayList();
		visibleColumns.add(getMessage("projectview.table.header.name.label"));
		visibleColumns.add(getMessage("projectview.table.header.type.label"));
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			Object columnHeaderValue = column.getHeaderValue();
			if (!visibleColumns.contains(columnHeaderValue)) {
				// The column stays in the model at zero width instead of being removed, so column
				// indexes used elsewhere, such as by getColumnIndex in updateView, keep pointing
				// at the same columns.
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);
			}
		}
	}

	@Override
	protected void createTypeEditor() {
		typeCombo = new TypeSelectionComboBox();
		typeCombo.setEditable(true);
		typeCombo.setMaximumRowCount(20);
		// The value-type filter is installed before loadTypeItems fills the combo, in the same way
		// ClassifierPropertyTab sets typeFilter before each load.
		initTypeFilter();
		loadTypeItems(typeCombo, 0);

		// The type column is found by its header text rather than by a fixed position.
		int typeColumnIndex = JomtUtilities.getColumnIndex(table, getMessage("projectview.table.header.type.label"));

		typeAction = new CommandAction("com.fenralia.astah.extension.sysml.control.SetPropertiesTypeFromPropView");
		typeCombo.addActionListener(this.typeAction);
		TableColumn typeColumn = table.getColumnModel().getColumn(typeColumnIndex);
		typeColumn.setCellRenderer(new TypeCellRenderer());
		typeColumn.setCellEditor(new TypeCellEditor(typeCombo));
	}

	protected void initTypeFilter() {
		this.typeFilter = new ValueTypeCellFilter(this);
	}

	/**
	 * アクションリスナーを差し替えるとともに、以下の動作を組み込む。
	 * 
	 * 1.追加ボタン押下時はデータタイプとして値型属性を追加する。
	 * 
	 */
	protected void replaceActionListeners() {
		// All inherited listeners are removed first, so a click runs only the SysML command and
		// not the base behaviour as well.
		for (ActionListener listener : addButton.getActionListeners()) {
			addButton.removeActionListener(listener);
		}
		addButton.addActionListener(new AddDataTypeAttributeAction(this, getMessage("projectview.button.action.add_data_type_attribute")));

		for (ActionListener listener : upButton.getActionListeners()) {
			upButton.removeActionListener(listener);
		}
		upButton.addActionListener(new CommandAction("com.fenralia.astah.extension.sysml.control.UpBlockAttributeFromPropView"));

		for (ActionListener listener : downButton.getActionListeners()) {
			downButton.removeActionListener(listener);
		}
		downButton.addActionListener(new CommandAction("com.fenralia.astah.extension.sysml.control.DownBlockAttributeFromPropView"));

		for (ActionListener listener : propertyButton.getActionListeners()) {
			propertyButton.removeActionListener(listener);
		}
		propertyButton.addActionListener(new CommandAction("com.fenralia.astah.extension.sysml.control.OpenBlockAttributePropertyView"));
	}

	@Override
	public void updateView() {
		super.updateView();
		// 単位・量種別の属性を表から除く
		setControlsEnabled(false);
		int nameColumnIndex = JomtUtilities.getColumnIndex(this.table, getMessage("projectview.table.header.name.label"));
		// Rows are visited from last to first, so removing row i does not shift rows that have not
		// been checked yet.
		for (int i = this.table.getRowCount() - 1; i >= 0; i--) {
			// The value of the name cell is used as the attribute and is also removed from
			// attributes, which keeps that list aligned by index with the rows that
			// TableChangeListener reads.
			final Object attr = this.table.getValueAt(i, nameColumnIndex);
			if (!isPlainAttribute(attr)) {
				tableModel.removeRow(i);
				attributes.remove(attr);
			}
		}
		this.selectedAttribute = null;
		setControlsEnabled(true);
	}

	protected boolean isPlainAttribute(final Object attr) {
		// An attribute is plain unless SysMLUtil classes it as a unit or quantity-kind attribute.
		return !SysMLUtil.isUnitAttribute(attr) && !SysMLUtil.isQuantityKindAttribute(attr);
	}

	@Override
	protected void setControlsEnabled(boolean enabled) {
		super.setControlsEnabled(enabled);
		// typeAction is null until createTypeEditor has run.
		if (typeAction != null) {
			typeAction.setEnabled(enabled);
		}
	}

	/**
	 * TableChangeListener uses this as its sign that the table is not in the middle of
	 * updateView's pruning.
	 */
	protected boolean isTypeActionEnabled() {
		return this.typeAction.isEnabled();
	}

	/**
	 * Null after each updateView until the next row change is recorded.
	 */
	public UAttribute getSelectedAttribute() {
		return this.selectedAttribute;
	}

}
