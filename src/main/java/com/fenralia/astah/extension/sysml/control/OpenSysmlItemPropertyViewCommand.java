/*
 * Opens the property view of the item property belonging to the connector shown in an item flow
 * property tab; any other current tab yields null.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.ItemFlowPropertyTab;

import unnamed.ModelTab;

public class OpenSysmlItemPropertyViewCommand extends OpenNewPropertyViewCommand {
    @Override
    protected UModelElement findModelElement() {
        ModelTab modeltab = getCurrentModelTab();
        if (modeltab instanceof ItemFlowPropertyTab)
            return SysMLUtil.getItemProperty((UConnector)modeltab.getModel());
        else
            return null;
    }
}
