/*
 * Lists the ports owned by a block or interface block in a one-column, read-only table with an
 * edit button, and keeps an observer on each listed port. updatePanel rebuilds the ports list and
 * the table rows together, detaching the observer from the old ports before attaching it to the
 * new ones. remove detaches it again. getSelectedPort maps the selected row back to its port
 * through the list, and getModelParameters returns an empty list, so the tab contributes no edits.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import unnamed.ModelTab;
import unnamed.TableDeselectListener;
import unnamed.CommandAction;

public class PortsTab extends ModelTab {
    protected DefaultTableModel tableModel;
    protected JTable table;
    protected JTextField editorField;
    /**
     * Row i of the table shows ports.get(i); updatePanel keeps the two in step, and
     * getSelectedPort depends on that.
     */
    protected List ports = new ArrayList();

    protected JPanel buttonPanel = null;

    @Override
    public List getModelParameters() {
        return new ArrayList();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.block.portslist.label");
    }

    @Override
    protected void initPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());

        tableModel = new DefaultTableModel();
        tableModel.addColumn(getResourceString("projectview.table.header.name.label"));

        table = new JTable(tableModel);
        table.setShowGrid(false);
        table.setRowHeight(22);
        int nameIndex = JomtUtilities.getColumnIndex(table,
        		getResourceString("projectview.table.header.name.label"));
        TableColumn column = table.getColumnModel().getColumn(nameIndex);
        editorField = new JTextField();
        // A non-editable text field as the cell editor keeps port names from being changed in
        // place.
        editorField.setEditable(false);
		column.setCellEditor(new DefaultCellEditor(editorField));

        JScrollPane listPane = new JScrollPane(table);
        JButton editButton = new JButton(getResourceString("projectview.button.edit.label"));
        registerComponent(editButton);
        // The edit button's command name is read from the resource manager rather than written as
        // a class name.
        String portButtonStr = ResourceManager.getInstance().getString("projectview.button.action.edit_port");
        editButton.addActionListener(new CommandAction(portButtonStr));

        buttonPanel = new JPanel();
        buttonPanel.add(editButton);

        centerPanel.add("Center", listPane);
        centerPanel.add("South", buttonPanel);

        listPane.addMouseListener(new TableDeselectListener(this, table));

        add(centerPanel);
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);

        List list = null;
        // Any other model element gives an empty list and so a table with zero rows.
        if(SysMLUtil.isBlock(model) || SysMLUtil.isInterfaceBlock(model)){
            list = ((UClassifier)model).getOwnedPorts();
        }  else {
            list = new ArrayList();
        }

        // Observers are removed from the previously listed ports before the list is cleared, so
        // ports no longer shown stay detached.
        for (int i = 0; i < ports.size(); i++) {
            ((UModelElement)ports.get(i)).deleteObserver(observer);
        }
        ports.clear();

        // The row count is set first so that setValueAt can fill rows 0 to n-1; three ports give
        // three rows.
        tableModel.setNumRows(list.size());
        int nameIdx = JomtUtilities.getColumnIndex(table, getResourceString(
               "projectview.table.header.name.label"));
        for (int i = 0; i < list.size(); i++)
           {
               UPort port = (UPort)list.get(i);
               ports.add(port);
               ((UModelElement)port).addObserver(observer);
               table.setValueAt(port, i, nameIdx);
           }
        // Any open editor and selection are dropped, since old row indices may now refer to
        // different ports.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setUpdating(true);
    }

    @Override
    public void remove() {
        super.remove();
        // Detaches observer observer from each listed port when the tab is removed.
        for(int i = 0; i < ports.size(); i++) {
            ((UModelElement)ports.get(i)).deleteObserver(observer);
        }
    }

    public UPort getSelectedPort() {
        // Returns null when no row is selected.
        int selrow = table.getSelectedRow();
        if(selrow != -1) {
            return (UPort)ports.get(selrow);
        }
        return null;
    }
}
