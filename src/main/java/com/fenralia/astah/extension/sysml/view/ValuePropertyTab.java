/*
 * Lists a block's value properties in the inherited attribute table, showing only the name, type
 * and initial-value columns, and routes the add and property buttons to value-property commands.
 * isPlainAttribute decides which attributes become rows.
 */
package com.fenralia.astah.extension.sysml.view;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

import unnamed.CommandAction;

public class ValuePropertyTab extends AttributePropertyTable {
    /**
     * Columns are matched by localized header text and hidden by shrinking them to zero width, so
     * they stay in the model and keep their indices.
     */
    @Override
    protected void hideNonPropertyColumns() {
        List targets = new ArrayList();
        targets.add(getMessage("projectview.table.header.name.label"));
        targets.add(getMessage("projectview.table.header.type.label"));
        targets.add(getMessage("projectview.table.header.initial_value.label"));

        for(int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if(!targets.contains(column.getHeaderValue())) {
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setPreferredWidth(0);
            }
        }
    }

    @Override
    protected void replaceActionListeners() {
        // The base wiring runs first and then all listeners on both buttons are removed, so each
        // button ends with only the listener added here. The add action also selects the last row
        // after creating the property.
        super.replaceActionListeners();
        for(ActionListener l : addButton.getActionListeners()) {
            addButton.removeActionListener(l);
        }
        addButton.addActionListener(new CreateValuePropertyAction(this,
            "com.fenralia.astah.extension.sysml.control.CreateValuePropertyAttributeFromPropView"));

        for(ActionListener l : propertyButton.getActionListeners()) {
            propertyButton.removeActionListener(l);
        }
        propertyButton.addActionListener(new CommandAction(
            "com.fenralia.astah.extension.sysml.control.OpenValuePropertyAttributePropertyView"));
    }

    @Override
    protected boolean isPlainAttribute(Object obj) {
        return SysMLUtil.isValueProperty(obj);
    }

    @Override
    public String getTabName() {
        return getMessage("projectview.tab.values.label");
    }
}
