package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Presentation of a SysML constraint block: constraints, and its constraint parameters in the
 * values compartment (titled "parameters").
 */
public class ConstraintBlockPresentation extends BlockPresentation implements IConstraintBlockPresentation {

    private static final long serialVersionUID = 1L;

    /** The constraint parameters of the constraint block (UAttribute). */
    @Override
    public List getValuesInfo() {
        UClassifier c = getClassifier();
        return c == null ? new ArrayList() : BlockPresentationUtil.getTargetFeatures(this, SysMLUtil.getConstraintParameters(c));
    }

    @Override
    protected List getAllRowStrings() {
        List rows = super.getAllRowStrings();
        rows.remove("values");
        if (getValuesVisibility()) {
            rows.add("parameters");
        }
        return rows;
    }

    @Override
    protected void validateModel() {
        if (!SysMLUtil.isConstraintBlock(getModel())) {
            errorMsg(this, "model is not ConstraintBlock");
        }
    }
}
