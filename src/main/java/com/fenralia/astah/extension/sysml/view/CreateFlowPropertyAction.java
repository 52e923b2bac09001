package com.fenralia.astah.extension.sysml.view;

import java.awt.event.ActionEvent;

import unnamed.CommandAction;

class CreateFlowPropertyAction extends CommandAction {
    final FlowPropertyTab tab;

    CreateFlowPropertyAction(FlowPropertyTab flowpropertytab, String s) {
        super(s);
        tab = flowpropertytab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        super.actionPerformed(actionevent);
        // After the base action creates the property, the last row, taken to be the new one, is
        // acted on through selectRow(int).
        tab.selectRow(tab.table.getRowCount() - 1);
    }
}
