/*
 * Opens the property view for the element selected in a port's item flows tab, taken from that
 * tab's getSelectedConnector; any other current tab yields null.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.view.PortItemFlowsTab;

import unnamed.ModelTab;

public class OpenSysmlItemFlowPropertyViewCommand extends OpenNewPropertyViewCommand {
    @Override
    protected UModelElement findModelElement() {
        ModelTab modeltab = getCurrentModelTab();
        if (modeltab instanceof PortItemFlowsTab)
            return ((PortItemFlowsTab)modeltab).getSelectedConnector();
        else
            return null;
    }
}
