/*
 * Opens the property view for the connector selected in a port's connectors tab; with any other
 * tab current, findModelElement yields null, so there is no element to open.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.view.PortConnectorsTab;

import unnamed.ModelTab;

public class OpenSysmlConnectorPropertyViewCommand extends OpenNewPropertyViewCommand {
    @Override
    protected UModelElement findModelElement() {
        ModelTab modeltab = getCurrentModelTab();
        if (modeltab instanceof PortConnectorsTab)
            return ((PortConnectorsTab)modeltab).getSelectedConnector();
        else
            return null;
    }
}
