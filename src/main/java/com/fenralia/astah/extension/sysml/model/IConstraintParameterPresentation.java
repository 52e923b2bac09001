package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
/**
 * Presentation of a constraint parameter: a small box on the border of a constraint block/property.
 */
public interface IConstraintParameterPresentation extends ILabelPresentation {
}
