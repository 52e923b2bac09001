package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML interface block.
 */
public interface IInterfaceBlockPresentation extends IBlockPresentation {
}
