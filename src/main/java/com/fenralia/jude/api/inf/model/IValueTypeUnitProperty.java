package com.fenralia.jude.api.inf.model;

/**
 * Property of a value type which can attach the unit stereotype.
 */
public interface IValueTypeUnitProperty extends IAttribute {
}
