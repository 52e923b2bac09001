/*
 * Opens the property view for the port selected in a ports tab; with any other tab current,
 * findModelElement returns null and no element is found.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.view.PortsTab;

import unnamed.ModelTab;

public class OpenSysmlPortPropertyViewCommand extends OpenNewPropertyViewCommand {
    @Override
    protected UModelElement findModelElement() {
        ModelTab modeltab = getCurrentModelTab();
        if (modeltab instanceof PortsTab)
            return ((PortsTab)modeltab).getSelectedPort();
        else
            return null;
    }
}
