/*
 * Lists a constraint block's parameters in the attribute table inherited from
 * AttributePropertyTable. isPlainAttribute decides which elements become rows, and
 * hideNonPropertyColumns leaves only the name, type and initial-value columns visible.
 * replaceActionListeners points the add and property buttons at constraint-parameter commands.
 */
package com.fenralia.astah.extension.sysml.view;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

import unnamed.CommandAction;

public class ConstraintParameterTab extends AttributePropertyTable {
    /**
     * Columns are matched by their localized header text, so these keys must be the ones the
     * headers were built from. An unmatched column is shrunk to zero width, not removed, so it
     * keeps its index and data.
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
        // The base wiring runs first and is then stripped from both buttons, so each button ends
        // with only the listener added here. The add action also selects the last row once the
        // parameter is created.
        super.replaceActionListeners();
        for(ActionListener l : addButton.getActionListeners()) {
            addButton.removeActionListener(l);
        }
        addButton.addActionListener(new CreateConstraintParameterAction(this,
            "com.fenralia.astah.extension.sysml.control.CreateConstraintParameterFromPropView"));

        for(ActionListener l : propertyButton.getActionListeners()) {
            propertyButton.removeActionListener(l);
        }
        propertyButton.addActionListener(new CommandAction(
            "com.fenralia.astah.extension.sysml.control.OpenConstraintParameterPropertyView"));
    }

    @Override
    protected boolean isPlainAttribute(Object obj) {
        return SysMLUtil.isConstraintParameter(obj);
    }

    @Override
    public String getTabName() {
        return getMessage("projectview.tab.parameters.label");
    }
}
