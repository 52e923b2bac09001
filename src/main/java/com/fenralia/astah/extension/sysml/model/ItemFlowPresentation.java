package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
/**
 * Presentation of an item flow.
 */
public class ItemFlowPresentation extends ConnectorPresentation implements IItemFlowPresentation {
}
