/*
 * Shows a modal dialog that lists association ends as table rows with a tick column and a new-part
 * checkbox above them, and records the user's choice when OK is pressed. The constructor fills the
 * table once from collectEnds, which takes the ends SysMLUtil derives from the owner's model and
 * keeps each end, once, if it has no presentation inside the owner presentation. Ticking a row or
 * selecting all clears the checkbox, and deselecting all sets it again. On OK, storeSelection
 * copies the ticked ends and the checkbox state, which the caller reads through getResult,
 * getSelectedEnds and isNewPartsOnly after the dialog closes.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableModel;

/**
 * A dialog used for adding parts to a block.
 */
public class AddPartsDialog extends EscapeCloseDialog implements
		ActionListener {

	/**
	 * Left package-visible because DialogPressListener reads its selected row and column directly.
	 */
	AssociationEndTable2 partsTable;

	/**
	 * Filled only by storeSelection on OK, so it stays empty after Cancel or Escape.
	 */
	private List selectedEnds = new ArrayList();
	/**
	 * Every end already put into the table, so collectEndsOf never lists the same end twice.
	 */
	private List addedEnds = new ArrayList();
	private boolean newPartsOnly = false;
	private int result;

	private JCheckBox newPartCheckBox;

	/**
	 * The diagram shape being edited: its model supplies the ends, and ends already drawn inside
	 * it are left out of the table.
	 */
	private IRectPresentation ownerPresentation = null;

	/**
	 * Modal dialog. Result is 0 after OK, 2 after Cancel or Escape, and left at its initial 0 if the dialog
	 * is closed another way.
	 */
	public AddPartsDialog(JFrame parent, IRectPresentation owner) {
		super(parent, true);

		ownerPresentation = owner;

		// Must run before the layout below, which adds the checkbox to the north.
		initCheckBox();

		Container contents = getContentPane();
		contents.setLayout(new BorderLayout());
		contents.add(newPartCheckBox, BorderLayout.NORTH);
		contents.add(createTablePanel(), BorderLayout.CENTER);
		contents.add(createButtonPanel(), BorderLayout.SOUTH);

		pack();

		setTitle(localize("ui.add_part_dialog.title"));
		// Ticked by default; setSelected fires no ActionEvent, so actionPerformed does not run
		// here.
		newPartCheckBox.setSelected(true);

		// This fixed size overrides the packed size, so the window opens at 450 by 300 however
		// many rows the table holds.
		setSize(450, 300);
		setLocationRelativeTo(parent);
		setName("SysmlAddPartsDialog");
	}

	private void initCheckBox() {
		newPartCheckBox = new JCheckBox(localize("ui.add_part_dialog.new_part.label"));
		// The dialog handles the click itself; actionPerformed matches it by source.
		newPartCheckBox.addActionListener(this);
		newPartCheckBox.setName("newCheckBox");
	}

	private JPanel createTablePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add("Center", createPartsPane());
		return panel;
	}

	private JScrollPane createPartsPane() {
		partsTable = new AssociationEndTable2();
		// Each press on the table is forwarded to toggleRow.
		partsTable.addMouseListener(new DialogPressListener(this));

		partsTable.setAssociationEnds(collectEnds());
		partsTable.addEmptyRows();

		return new JScrollPane(partsTable);
	}

	/**
	 * Collect all AssociationEnds which are not added to ownerPresentation.
	 * 
	 * @return an AssociationEnd List
	 */
	private List collectEnds() {
		List list = new ArrayList();
		// Requires the owner presentation's model to be a classifier; anything else throws
		// ClassCastException here.
		UClassifier owner = (UClassifier) ownerPresentation.getModel();
		List ends = SysMLUtil.getPartsFromBlock(owner);
		// Each end returned here adds at most one row through collectEndsOf.
		for (UAssociationEnd end : (List<UAssociationEnd>) SysMLUtil.getOppositeAssociationEnds(ends)) {
			list.addAll(collectEndsOf(end));
		}
		return list;
	}

	/**
	 * Returns an empty list as soon as any presentation of the end has ownerPresentation as its
	 * container, because the end is already drawn there; otherwise it returns a one-element list
	 * with the end, or an empty list if the end was listed before.
	 */
	private List collectEndsOf(UAssociationEnd end) {
		List list = new ArrayList();

		for (JomtPresentation jomtPresentation : (List<JomtPresentation>) (end
				.getPresentations())) {
			if (jomtPresentation.getContainer().equals(ownerPresentation)) {
				list.clear();
				return list;
			}
		}

		addEndTo(list, end);
		return list;
	}

	/**
	 * List.contains compares with equals, so when the same end arrives a second time, neither list
	 * changes.
	 */
	private void addEndTo(List list, UAssociationEnd end) {
		if (!addedEnds.contains(end)) {
			addedEnds.add(end);
			list.add(end);
		}
	}

	private JPanel createButtonPanel() {
		JButton selectAll = new JButton(
				localize("projectview.button.select_all.label"));
		selectAll.setActionCommand("SELECT ALL");
		selectAll.addActionListener(this);

		JButton unselectAll = new JButton(
				localize("projectview.button.deselect_all.label"));
		unselectAll.setActionCommand("UNSELECT ALL");
		unselectAll.addActionListener(this);

		JButton ok = new JButton(localize("projectview.button.ok.label"));
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		ok.setName("OkButton");

		JButton cancel = new JButton(localize("projectview.button.cancel.label"));
		cancel.setActionCommand("Cancel");
		cancel.addActionListener(this);

		JPanel sub = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The platform setting reverses the button order, putting Cancel before OK and Deselect
		// All before Select All.
		if (ResourceManager.isCancelButtonFirst()) {
			sub.add(unselectAll);
			sub.add(selectAll);
			sub.add(cancel);
			sub.add(ok);
		} else {
			sub.add(selectAll);
			sub.add(unselectAll);
			sub.add(ok);
			sub.add(cancel);
		}

		JPanel buttonBox = new JPanel(new BorderLayout());
		buttonBox.add(new JSeparator(), BorderLayout.NORTH);
		buttonBox.add(sub, BorderLayout.SOUTH);

		return buttonBox;
	}

	private void hideDialog() {
		setVisible(false);
	}

	/**
	 * Falls back to the key itself, so a missing resource shows the raw key as the label instead
	 * of failing.
	 */
	private static String localize(String key) {
		try {
			return ResourceManager.getInstance().getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// Buttons are matched by the action commands set in createButtonPanel; the checkbox gets
		// no explicit command, so it is matched by source.
		if (e.getActionCommand().equals("OK")) {
			storeSelection();
			dispose();
		} else if (e.getActionCommand().equals("SELECT ALL")) {
			selectAll();
		} else if (e.getActionCommand().equals("UNSELECT ALL")) {
			deselectAll();
		} else if (source == newPartCheckBox) {
			// Clears only the table's row highlight; the ticks in column 0 stay as they are.
			partsTable.clearSelection();
		} else {
			// Every event not matched above, the Cancel button included, counts as cancel.
			result = 2;
			dispose();
		}
	}

	/**
	 * Reads column 0 as a Boolean tick and column 1 as the end itself; for example, rows (true, A)
	 * and (false, B) leave selectedEnds holding only A.
	 */
	private void storeSelection() {
		TableModel tm = partsTable.getModel();

		result = 0;

		newPartsOnly = newPartCheckBox.isSelected();
		for (int i = 0; i < tm.getRowCount(); i++) {
			if (((Boolean) tm.getValueAt(i, 0)).booleanValue()) {
				selectedEnds.add((UAssociationEnd) tm.getValueAt(i, 1));
			}
		}
	}

	/**
	 * Called by DialogPressListener with the table's selected cell, where -1 means nothing is
	 * selected and the call is ignored. A press in any column flips that row's tick, so false
	 * becomes true, and the new-part checkbox is cleared.
	 */
	public void toggleRow(int row, int column) {
		if (row == -1 || column == -1 || column == -1) {
			return;
		}

		newPartCheckBox.setSelected(false);
		TableModel tm = partsTable.getModel();
		tm.setValueAt(!((Boolean) tm.getValueAt(row, 0)).booleanValue(), row, 0);
	}

	private void selectAll() {
		// Ticked rows and the new-part checkbox are kept apart: ticking every row clears the
		// checkbox, and deselectAll below sets it again.
		newPartCheckBox.setSelected(false);
		TableModel tm = partsTable.getModel();
		for (int index = 0; index < tm.getRowCount(); index++) {
			tm.setValueAt(Boolean.TRUE, index, 0);
		}
		partsTable.repaint();
	}

	private void deselectAll() {
		newPartCheckBox.setSelected(true);
		TableModel tm = partsTable.getModel();
		for (int index = 0; index < tm.getRowCount(); index++) {
			tm.setValueAt(Boolean.FALSE, index, 0);
		}
		partsTable.repaint();
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// Escape hides the dialog instead of disposing it and gives the same result code as
		// Cancel.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = 2;
			hideDialog();
		}
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public List getSelectedEnds() {
		return selectedEnds;
	}

	public boolean isNewPartsOnly() {
		return newPartsOnly;
	}

	public int getResult() {
		return result;
	}

}
