package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
/**
 * Presentation of a SysML block (and of its kinds: interface block, constraint block, value type, unit, quantity kind).
 */
public interface IBlockPresentation extends IClassifierPresentation {
}
