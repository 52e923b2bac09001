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

import unnamed.mm;
import unnamed.oW;
import unnamed.px;

/**
 * Operations table with name, return type and type modifier columns.
 */
public class OperationsTab extends mm
{
	private static final Logger logger = LoggerFactory.getLogger(OperationsTab.class);

	@Override
	protected void a()
	{
		JPanel centerPanel = new JPanel(new BorderLayout());

		a = new DefaultTableModel();
		a.addColumn(b("projectview.table.header.name.label"));
        a.addColumn(b("projectview.table.header.return_value.label"));
        a.addColumn(b("projectview.item.type_modifier.label"));
		b = new JTable(a);
        px listener = new px();
        int index = JomtUtilities.getColumnIndex(b,
    		b("projectview.table.header.name.label"));
        // The key listener needs the name column index and the table before it is attached.
        listener.b(index);
		listener.a(2);
        listener.a(b);
        listener.a(c);
		b.addKeyListener(listener);
		b.setShowGrid(false);
		b.setRowHeight(22);
        b.setSurrendersFocusOnKeystroke(true);

		j();
        i();
		c();
		a(b);

        JScrollPane listPane = new JScrollPane(b);
        listPane.addMouseListener(new oW(this, b));

		centerPanel.add("Center", listPane);
		centerPanel.add("South", d);
		add(centerPanel);
	}

	@Override
	protected void a(List opelist)
    {
        int nameIndex = JomtUtilities.getColumnIndex(b,
        	b("projectview.table.header.name.label"));
        int returnIndex = JomtUtilities.getColumnIndex(b,
        	b("projectview.table.header.return_value.label"));
        int modifierIndex = JomtUtilities.getColumnIndex(b,
        		b("projectview.item.type_modifier.label"));

        // Assumes c is empty on entry; each operation is appended to c in row order, so row i of
        // the table matches c.get(i).
        for(int row = 0; row < opelist.size(); row++)
        {
            UOperation o = (UOperation)opelist.get(row);
            SimpleOperation simop = new SimpleOperation(null, o);

            b.setValueAt(o, row, nameIndex);
            // Only the first return parameter is shown; an operation without one gets an empty
            // cell.
            if(simop.getReturnParameters().size() > 0){
            	JUParameter returnParam = (JUParameter)simop.getReturnParameters().get(0);
            	TypeExpression type = new TypeExpression(returnParam.getType(), returnParam.getMultiplicity());
            	b.setValueAt(type, row, returnIndex);
           	} else {
           		b.setValueAt("", row, returnIndex);
           	}

           	UTaggedValue taggedValue = new SimpleOperation(null, o).getTaggedValue("jude.type_modifier");
           	String taggedValueStr = "";
           	// A missing tag or a tag with no value shows as an empty string.
           	if(taggedValue != null && taggedValue.getValue() != null){
           		taggedValueStr = taggedValue.getValue().getBody();
           	}
           	b.setValueAt(taggedValueStr, row, modifierIndex);

           	c.add(o);
        }
    }

    @Override
    public List getModelParameters()
    {
    	List vec = new ArrayList();

    	int cellEditedRow = b.getEditingRow();
    	int cellEditedColumn = b.getEditingColumn();

    	int nameIndex = JomtUtilities.getColumnIndex(b,
    		b("projectview.table.header.name.label"));
    	int returnIndex = JomtUtilities.getColumnIndex(b,
			b("projectview.table.header.return_value.label"));
    	int modifierIndex = JomtUtilities.getColumnIndex(b,
			b("projectview.item.type_modifier.label"));

    	for (int i = 0; i < c.size(); i++)
        {
    		UOperation operation = (UOperation)c.get(i);
    		ModelParameters modelParams = new ModelParameters(operation,
    			1, UOperation.class);
            Object newValue = null;
            // An edit still open in the name cell is committed first, so the typed name is read
            // rather than the old one.
            if ( i == cellEditedRow && nameIndex == cellEditedColumn) {
            	DefaultCellEditor editor =
            		(DefaultCellEditor) b.getCellEditor(i,nameIndex);
            	editor.stopCellEditing();
            }

            // toString() never returns null here; a null cell would throw before the check below.
            newValue = b.getValueAt(i, nameIndex).toString();
            if (newValue == null) {
            	logger.error("impossible action. maybe a bug.");
            }
            modelParams.put("n0", newValue);

            ModelParameters p = a(
            	operation, b.getValueAt(i, returnIndex), i);
            // Return-type parameters are added only when a() returns non-null, and always before
            // the name parameters.
            if (p != null) vec.add(p);

            vec.add(modelParams);

         	vec.add(a(operation, b.getValueAt(i, modifierIndex)));
        }
        return vec;
    }
}
