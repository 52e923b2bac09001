/*
 * Action for the attribute table's add button: it runs its command through CommandAction, then
 * selects the last row of the owning AttributePropertyTable.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.event.ActionEvent;

import unnamed.CommandAction;

/**
 * データタイプの属性を追加するためのアクション。
 */
class AddDataTypeAttributeAction extends CommandAction {
    final AttributePropertyTable owner;

    AddDataTypeAttributeAction(AttributePropertyTable attributePropertyTable, String key) {
        super(key);
        this.owner = attributePropertyTable;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // The row count is read only after super.actionPerformed returns, so the index reflects
        // the table as the command left it.
        owner.selectRow(owner.table.getRowCount() - 1);
    }
}
