/*
 * Connector mode for item flows, built on CreateSysmlConnectorMode, so that class's same-container
 * and visibility rules still apply. It creates the model with CreateItemFlowCommand, draws an
 * ItemFlowPresentation and supplies "invalid_item_flow.message" as its invalid-message key.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;

import com.fenralia.astah.extension.sysml.control.CreateItemFlowCommand;
import com.fenralia.astah.extension.sysml.model.ItemFlowPresentation;

public class CreateItemFlowMode extends CreateSysmlConnectorMode {

    @Override
    protected CreateConnectorCommand createCommand() {
        return new CreateItemFlowCommand();
    }

    @Override
    protected ConnectorPresentation createPresentation() {
        return new ItemFlowPresentation();
    }

    @Override
    protected String getInvalidMessageKey() {
        return "invalid_item_flow.message";
    }

}
