package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML unit.
 */
public interface IUnitPresentation extends IBlockPresentation {
}
