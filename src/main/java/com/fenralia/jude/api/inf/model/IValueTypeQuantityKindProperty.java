package com.fenralia.jude.api.inf.model;

/**
 * Property of a value type which can attach the quantity kind stereotype.
 */
public interface IValueTypeQuantityKindProperty extends IAttribute {
}
