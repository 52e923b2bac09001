package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML value type.
 */
public class ValueTypePresentation extends BlockPresentation implements IValueTypePresentation {
}
