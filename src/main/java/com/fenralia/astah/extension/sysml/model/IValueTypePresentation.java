package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML value type.
 */
public interface IValueTypePresentation extends IBlockPresentation {
}
