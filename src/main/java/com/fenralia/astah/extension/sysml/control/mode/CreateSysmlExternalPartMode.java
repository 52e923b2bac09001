/*
 * External-part creation mode restricted to internal block diagrams. isDiagramValid requires a
 * non-null containerRect on such a diagram, and each part is created with
 * CreateSysMLExternalPartCommand. Every new part presentation gets its visibility from
 * SysMLUtil.setPartVisibility in place of the parent's initialisation.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateExternalPartMode;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

import com.fenralia.astah.extension.sysml.control.CreateSysMLExternalPartCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateSysmlExternalPartMode extends CreateExternalPartMode {

    @Override
    protected CreatePropertyCommand createCommand() {
        return new CreateSysMLExternalPartCommand();
    }

    @Override
    protected boolean isDiagramValid() {
        if (containerRect == null || !SysMLUtil.isInternalBlockDiagram(diagramView.getDiagram())) {
            return false;
        }
        return true;
    }

    @Override
    protected void initPresentation(IPartPresentation presentation) {
        SysMLUtil.setPartVisibility(presentation);
    }

}
