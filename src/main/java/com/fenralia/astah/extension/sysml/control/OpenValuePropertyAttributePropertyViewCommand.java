/*
 * Chooses which attribute to show in a property view. When a value property tab is current it
 * reads that tab's table selection, and otherwise it uses the inherited lookup.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenAttributePropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ValuePropertyTab;

import java.util.List;

import unnamed.ModelTab;

public class OpenValuePropertyAttributePropertyViewCommand extends OpenAttributePropertyViewCommand {
    @Override
    protected UModelElement findModelElement() {
        ModelTab modeltab = getCurrentModelTab();
        if (!(modeltab instanceof ValuePropertyTab))
            return super.findModelElement();
        ValuePropertyTab valuepropertytab = (ValuePropertyTab)modeltab;
        int i = valuepropertytab.getTable().getSelectedRow();
        List list = SysMLUtil.getValueProperties((UClassifier)valuepropertytab.getModel());
        // The selected row indexes the list from getValueProperties by position, so the table rows
        // must follow that list's order. A negative row, such as no selection, or a row past the
        // end gives null.
        if (i < 0 || i >= list.size())
            return null;
        else
            return (UModelElement)list.get(i);
    }
}
