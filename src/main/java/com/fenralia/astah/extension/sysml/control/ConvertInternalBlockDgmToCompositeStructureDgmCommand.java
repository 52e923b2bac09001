/*
 * Clones a diagram through CloneModelFromPrjCommand, only setting the copy's diagram type to the
 * composite structure type.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class ConvertInternalBlockDgmToCompositeStructureDgmCommand
        extends CloneModelFromPrjCommand {

    @Override
    protected void copyDiagramType(UDiagram source, UDiagram destination) {
        destination.setDiagramType("CompositeStructure Diagram");
    }
}
