package com.fenralia.astah.extension.sysml.model;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Presentation of a SysML interface block (constraints, operations and flow properties; parts,
 * values and references are hidden by its factory).
 */
public class InterfaceBlockPresentation extends BlockPresentation implements IInterfaceBlockPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    protected void validateModel() {
        if (!SysMLUtil.isInterfaceBlock(getModel())) {
            errorMsg(this, "model is not InterfaceBlock");
        }
    }
}
