package com.fenralia.astah.extension.sysml.view;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

import unnamed.CommandAction;

/**
 * Attribute table for SysML value properties, showing only name, type and initial value.
 */
public class ValuePropertyTab extends AttributePropertyTable {
    @Override
    protected void k() {
        List targets = new ArrayList();
        targets.add(b("projectview.table.header.name.label"));
        targets.add(b("projectview.table.header.type.label"));
        targets.add(b("projectview.table.header.initial_value.label"));

        // Other columns are collapsed to zero width rather than removed, so index lookups by
        // header still work.
        for(int i = 0; i < b.getColumnCount(); i++) {
            TableColumn column = b.getColumnModel().getColumn(i);
            if(!targets.contains(column.getHeaderValue())) {
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setPreferredWidth(0);
            }
        }
    }

    @Override
    protected void m() {
        super.m();
        // Inherited listeners are removed so each button runs only the value-property action.
        for(ActionListener l : e_3.getActionListeners()) {
            e_3.removeActionListener(l);
        }
        e_3.addActionListener(new CreateValuePropertyAction(this,
            "com.fenralia.astah.extension.sysml.control.CreateValuePropertyAttributeFromPropView"));

        for(ActionListener l : i.getActionListeners()) {
            i.removeActionListener(l);
        }
        i.addActionListener(new CommandAction(
            "com.fenralia.astah.extension.sysml.control.OpenValuePropertyAttributePropertyView"));
    }

    @Override
    protected boolean isPlainAttribute(Object obj) {
        // Only value properties are listed in this tab.
        return SysMLUtil.isValueProperty(obj);
    }

    @Override
    public String getTabName() {
        return b("projectview.tab.values.label");
    }
}
