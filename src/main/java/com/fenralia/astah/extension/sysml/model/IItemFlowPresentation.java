package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.List;

/**
 * Presentation of an item flow (a connector with conveyed items).
 */
public interface IItemFlowPresentation extends IConnectorPresentation {

    UProperty getItemProperty();

    List getConveyedClassifiers();

    boolean isNameEditable();
}
