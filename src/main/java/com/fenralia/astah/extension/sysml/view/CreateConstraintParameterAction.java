package com.fenralia.astah.extension.sysml.view;

import java.awt.event.ActionEvent;

import unnamed.CommandAction;

class CreateConstraintParameterAction extends CommandAction {
    final ConstraintParameterTab tab;

    CreateConstraintParameterAction(ConstraintParameterTab constraintparametertab, String s) {
        super(s);
        tab = constraintparametertab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        super.actionPerformed(actionevent);
        // After creation the last row, taken to be the new parameter, is acted on through selectRow(int).
        tab.selectRow(tab.table.getRowCount() - 1);
    }
}
