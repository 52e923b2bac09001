package com.fenralia.astah.extension.sysml.model;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Presentation of a SysML quantity kind (name and stereotype; its compartments are hidden by its
 * factory).
 */
public class QuantityKindPresentation extends BlockPresentation implements IQuantityKindPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    protected void validateModel() {
        if (!SysMLUtil.isQuantityKind(getModel())) {
            errorMsg(this, "model is not QuantityKind");
        }
    }
}
