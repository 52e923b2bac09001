package com.fenralia.astah.extension.sysml.model;

/**
 * Presentation of a SysML quantity kind.
 */
public interface IQuantityKindPresentation extends IBlockPresentation {
}
