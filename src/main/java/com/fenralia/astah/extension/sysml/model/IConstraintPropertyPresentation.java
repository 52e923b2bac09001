package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
/**
 * Presentation of a constraint property (a part typed by a constraint block) on a parametric diagram.
 */
public interface IConstraintPropertyPresentation extends IPartPresentation {
}
