/*
 * Shows a block's operations in a three-column table of name, return type and type modifier, and
 * turns the rows back into model parameters. fillRows writes one row per operation and appends
 * that operation to items. getModelParameters walks items by index to read each row, so items and
 * rows must stay in the same order. Each operation yields an optional return-type parameter, a
 * rename parameter and a type-modifier parameter.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.OperationTable;
import unnamed.TableDeselectListener;
import unnamed.CellEditKeyListener;

public class OperationsTab extends OperationTable
{
	private static final Logger logger = LoggerFactory.getLogger(OperationsTab.class);

	@Override
	protected void buildComponents()
	{
		JPanel centerPanel = new JPanel(new BorderLayout());

		// Columns are added in the order name, return value, type modifier, which gives them
		// indices 0, 1 and 2.
		tableModel = new DefaultTableModel();
		tableModel.addColumn(getMessage("projectview.table.header.name.label"));
        tableModel.addColumn(getMessage("projectview.table.header.return_value.label"));
        tableModel.addColumn(getMessage("projectview.item.type_modifier.label"));
		table = new JTable(tableModel);
        CellEditKeyListener listener = new CellEditKeyListener();
        int index = JomtUtilities.getColumnIndex(table,
    		getMessage("projectview.table.header.name.label"));
        listener.setNameColumn(index);
		// Column 2 is the type-modifier column, the third added above. It is a fixed number,
		// unlike the name column, whose index is looked up by header.
		listener.setClearableColumn(2);
        listener.setTable(table);
        listener.setItems(items);
		table.addKeyListener(listener);
		table.setShowGrid(false);
		table.setRowHeight(22);
        // With this on, a keystroke that starts editing a cell also moves keyboard focus into the
        // cell editor.
        table.setSurrendersFocusOnKeystroke(true);

		createButtons();
        createNameEditor();
		createReturnTypeEditor();
		watchTableEdits(table);

        JScrollPane listPane = new JScrollPane(table);
        listPane.addMouseListener(new TableDeselectListener(this, table));

		centerPanel.add("Center", listPane);
		centerPanel.add("South", buttonPanel);
		add(centerPanel);
	}

	@Override
	protected void fillRows(List opelist)
    {
        int nameIndex = JomtUtilities.getColumnIndex(table,
        	getMessage("projectview.table.header.name.label"));
        int returnIndex = JomtUtilities.getColumnIndex(table,
        	getMessage("projectview.table.header.return_value.label"));
        int modifierIndex = JomtUtilities.getColumnIndex(table,
        		getMessage("projectview.item.type_modifier.label"));

        // Assumes items is empty on entry; each operation is appended to items in row order, so row i of
        // the table matches items.get(i).
        for(int row = 0; row < opelist.size(); row++)
        {
            UOperation o = (UOperation)opelist.get(row);
            SimpleOperation simop = new SimpleOperation(null, o);

            // The name cell holds the UOperation itself rather than a string; getModelParameters
            // later uses its toString() as the name.
            table.setValueAt(o, row, nameIndex);
            // Only the first return parameter is shown, combined with its multiplicity in a
            // TypeExpression; an operation without one gets an empty cell.
            if(simop.getReturnParameters().size() > 0){
            	JUParameter returnParam = (JUParameter)simop.getReturnParameters().get(0);
            	TypeExpression type = new TypeExpression(returnParam.getType(), returnParam.getMultiplicity());
            	table.setValueAt(type, row, returnIndex);
           	} else {
           		table.setValueAt("", row, returnIndex);
           	}

           	// A missing tag, or a tag without a value, leaves the modifier cell as an empty
           	// string.
           	UTaggedValue taggedValue = new SimpleOperation(null, o).getTaggedValue("jude.type_modifier");
           	String taggedValueStr = "";
           	if(taggedValue != null && taggedValue.getValue() != null){
           		taggedValueStr = taggedValue.getValue().getBody();
           	}
           	table.setValueAt(taggedValueStr, row, modifierIndex);

           	items.add(o);
        }
    }

    @Override
    public List getModelParameters()
    {
    	List vec = new ArrayList();

    	// An open edit in the name column is committed through stopCellEditing, so the name read
    	// below is the typed text rather than the old cell value.
    	int cellEditedRow = table.getEditingRow();
    	int cellEditedColumn = table.getEditingColumn();

    	int nameIndex = JomtUtilities.getColumnIndex(table,
    		getMessage("projectview.table.header.name.label"));
    	int returnIndex = JomtUtilities.getColumnIndex(table,
			getMessage("projectview.table.header.return_value.label"));
    	int modifierIndex = JomtUtilities.getColumnIndex(table,
			getMessage("projectview.item.type_modifier.label"));

    	for (int i = 0; i < items.size(); i++)
        {
    		UOperation operation = (UOperation)items.get(i);
    		// Each operation gets a kind-1 parameter on itself, with its new name stored under n0.
    		ModelParameters modelParams = new ModelParameters(operation,
    			1, UOperation.class);
            Object newValue = null;
            if ( i == cellEditedRow && nameIndex == cellEditedColumn) {
            	DefaultCellEditor editor =
            		(DefaultCellEditor) table.getCellEditor(i,nameIndex);
            	editor.stopCellEditing();
            }

            newValue = table.getValueAt(i, nameIndex).toString();
            if (newValue == null) {
            	logger.error("impossible action. maybe a bug.");
            }
            modelParams.put("n0", newValue);

            ModelParameters p = createReturnTypeParameters(
            	operation, table.getValueAt(i, returnIndex), i);
            // Return-type parameters are added only when createReturnTypeParameters() returns non-null, and always before
            // the name parameters.
            if (p != null) vec.add(p);

            vec.add(modelParams);

         	// Added unconditionally after the name parameter, so each operation contributes at
         	// least two entries. Two operations with no return-type parameters give a list of
         	// four.
         	vec.add(createTypeModifierParameters(operation, table.getValueAt(i, modifierIndex)));
        }
        return vec;
    }
}
