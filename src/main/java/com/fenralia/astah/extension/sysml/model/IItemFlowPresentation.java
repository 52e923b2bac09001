package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
/**
 * Presentation of an item flow (a connector with conveyed items).
 */
public interface IItemFlowPresentation extends IConnectorPresentation {
}
