package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML constraint block.
 */
public class ConstraintBlockPresentation extends BlockPresentation implements IConstraintBlockPresentation {
}
