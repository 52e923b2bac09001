package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML interface block.
 */
public class InterfaceBlockPresentation extends BlockPresentation implements IInterfaceBlockPresentation {
}
