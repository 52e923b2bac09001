package com.fenralia.jude.api.inf.model;

/**
 * Property defined in the Block which has quantity kind as a 
 * stereotype and Property as a meta-class.<br/> 
 */
public interface IQuantityKindProperty extends IAttribute {
}
