/*
 * Lists the connectors attached to the edited port that are not item flows and, judged against the
 * current diagram selection, belong to this port, in a one-column table with an edit button.
 * updatePanel walks the port's connector ends, drops item flows, filters the rest through
 * belongsToPort, then refills the table model and connectorList together so that row i and list
 * entry i are the same association. getSelectedConnector relies on that pairing to map the
 * selected row back to a model element. The refill is wrapped in setUpdating(false) and
 * setUpdating(true).
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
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

public class PortConnectorsTab extends ModelTab {

	protected DefaultTableModel tableModel;
	protected JTable table;
	protected JTextField editField;
    /**
     * Kept in the same order as the table rows, and rebuilt on every updatePanel, so a selected
     * row index can be used directly as an index into this list.
     */
    protected List connectorList = new ArrayList();
    protected JPanel buttonPanel = null;
    
    @Override
    public List getModelParameters() {
		return new ArrayList();
	}

	@Override
	public String getTabName() {
		return getResourceString("projectview.tab.block.connectorslist.label");
	}

	@Override
	protected void initPanel() {
        JPanel basePanel = new JPanel(new BorderLayout());
        tableModel = new DefaultTableModel();
        tableModel.addColumn(getResourceString("projectview.table.header.name.label"));
        table = new JTable(tableModel);
        table.setShowGrid(false);
        table.setRowHeight(22);
        // use text field for editor
        int nameIndex = JomtUtilities.getColumnIndex(table, getResourceString("projectview.table.header.name.label"));
        TableColumn nameColumn = table.getColumnModel().getColumn(nameIndex);
		editField = new JTextField();
        // The cell editor's text field is read-only, so opening a name cell for editing shows the
        // text but cannot change the model.
        editField.setEditable(false);
        nameColumn.setCellEditor(new DefaultCellEditor(editField));
        JScrollPane scrollPane = new JScrollPane(table);
        // button panel
        JButton button = new JButton(getResourceString("projectview.button.edit.label"));
        registerComponent(button);
        String action = ResourceManager.getInstance().getString("projectview.button.action.edit_connector");
		// The command name is read from the resource bundle, so the button runs whatever action
		// that key names.
		button.addActionListener(new CommandAction(action));
        buttonPanel = new JPanel();
        buttonPanel.add(button);
        // add
        basePanel.add(BorderLayout.CENTER, scrollPane);
        basePanel.add(BorderLayout.SOUTH, buttonPanel);
        // add mouse listener
        scrollPane.addMouseListener(new TableDeselectListener(this, table));
        add(basePanel);
    }

	@Override
	public void updatePanel() {
		// init() runs before setUpdating(false), so the widgets exist before the reload starts.
		init();
        setUpdating(false);
        UPort port = (UPort) model;
        List connectorEnds = port.getConnectorEnds();
        List associations = new ArrayList();
        for (Iterator ite = connectorEnds.iterator(); ite.hasNext(); ) {
            UConnectorEnd end = (UConnectorEnd) ite.next();
            UAssociation association = end.getAssociation();
            // Item flows are dropped here. Other associations are kept only when belongsToPort
            // accepts them.
            if (!SysMLUtil.isItemFlow(association)) {
	            if (!belongsToPort(port, end.getAssociation())) {
	            	continue;
	            }
	            associations.add(end.getAssociation());
            }
        }
        // The row count is set before filling, so each setValueAt below targets an existing row
        // and rows left over from a longer earlier list are removed.
        tableModel.setNumRows(associations.size());
        int nameIndex = JomtUtilities.getColumnIndex(table, getResourceString("projectview.table.header.name.label"));
        // Cleared here and refilled in the same loop as the rows, which keeps index i valid in
        // both.
        connectorList.clear();
        for (int i = 0; i < associations.size(); i++) {
            UAssociation association = (UAssociation) associations.get(i);
            connectorList.add(association);
            // The association object itself is the cell value, so the default renderer shows its
            // string form.
            table.setValueAt(association, i, nameIndex);
        }
        // An open editor and the old selection would point at rows that may now hold other
        // associations. After clearing, getSelectedConnector returns null until the user picks a
        // row.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setUpdating(true);
	}
	
	/**
	 * Takes a part name from the current diagram selection: a selected presentation of this port
	 * gives the name of the model of its first server, a selected part gives its own name, and
	 * later entries overwrite earlier ones. The association is accepted if any connector end has
	 * no partWithPort, or if its partWithPort has that name. Example: the selection holds part
	 * "a", and the ends have parts "a" and "b", so the result is true. With nothing selected,
	 * partName stays "", and only an end with no part, or a part named "", matches.
	 */
	private boolean belongsToPort(UPort topPort, UAssociation association) {
		String partName = "";
		
		// the last matching presentation decides the part name
		for (UPresentation uPresentation : AppContext.application.getCurrentDiagramView().getSelectedPresentations()) {
			if (uPresentation instanceof PortPresentation &&
					topPort.getPresentations().contains(uPresentation) ) {
				partName = ((PortPresentation)uPresentation).getServer(0).getModel().getNameString();			
			} else if (uPresentation instanceof PartPresentation) {
				partName = ((PartPresentation)uPresentation).getName();
			}
		}
		
        for (Object obj : association.getConnections()) {
        	// Connections that are not connector ends are ignored rather than cast.
        	if (!(obj instanceof UConnectorEnd)) { 
        		continue;
        	}
        	UConnectorEnd end = (UConnectorEnd) obj;
            UProperty part = end.getPartWithPort();

            // An end with no owning part is connected to the port directly, so it counts as
            // belonging without any name check.
            if (part == null) {
				return true;
        	}
            
            if( partName.equals(part.getNameString()) ) {
            	return true;
            }
        }
		return false;
	}
	
    /**
     * Returns null when no row is selected (-1). Otherwise it returns the entry at the same index
     * in connectorList.
     */
    public UConnector getSelectedConnector() {
        int row = table.getSelectedRow();
        if (row != -1) {
            return (UConnector) connectorList.get(row);
        }
        return null;
    }
}
