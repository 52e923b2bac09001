package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
/**
 * Presentation of a value property on a parametric diagram.
 */
public interface IParametricDgmValuePropertyPresentation extends IPartPresentation {
}
