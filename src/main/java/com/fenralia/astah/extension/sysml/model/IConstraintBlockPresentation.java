package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML constraint block.
 */
public interface IConstraintBlockPresentation extends IBlockPresentation {
}
