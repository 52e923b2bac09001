package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

/**
 * Presentation of a value property on a parametric diagram (name path, type, initial value).
 */
public interface IParametricDgmValuePropertyPresentation extends IPartPresentation {

    boolean getInitialValueVisibility();

    void setInitialValueVisibility(boolean visible);

    String getSelectedString();
}
