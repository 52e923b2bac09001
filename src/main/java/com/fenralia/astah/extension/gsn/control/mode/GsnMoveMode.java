/*
 * Lets a move on a diagram whose type string is "Gsn Diagram" count as a container move, and
 * leaves every other diagram type to SysmlMoveMode.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.control.mode.SysmlMoveMode;

public class GsnMoveMode extends SysmlMoveMode {

    @Override
    protected boolean isContainerMoveDiagram(UDiagram diagram) {

        String type = diagram.getDiagramType();
        if (type.equals("Gsn Diagram")) return true;
        return super.isContainerMoveDiagram(diagram);
    }

}
