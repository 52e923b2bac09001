package com.fenralia.astah.extension.sysml.model;


/**
 * Presentation of a SysML quantity kind.
 */
public class QuantityKindPresentation extends BlockPresentation implements IQuantityKindPresentation {
}
