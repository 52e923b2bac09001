package com.fenralia.astah.extension.sysml.view;

import java.awt.event.ActionEvent;

import unnamed.CommandAction;

class CreateValuePropertyAction extends CommandAction {
    final ValuePropertyTab tab;

    CreateValuePropertyAction(ValuePropertyTab valuepropertytab, String s) {
        super(s);
        tab = valuepropertytab;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        super.actionPerformed(actionevent);
        // After creation the last row, taken to be the new property, is acted on through selectRow(int).
        tab.selectRow(tab.table.getRowCount() - 1);
    }
}
