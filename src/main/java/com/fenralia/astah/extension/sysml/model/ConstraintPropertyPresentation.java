package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
/**
 * Presentation of a constraint property.
 */
public class ConstraintPropertyPresentation extends PartPresentation implements IConstraintPropertyPresentation {
}
