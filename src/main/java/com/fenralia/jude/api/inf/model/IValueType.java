package com.fenralia.jude.api.inf.model;

/**
 * Block which has UML DataType as a meta-class and ValueType as a stereotype .
 */
public interface IValueType extends IClass {
    /**
     * Returns the property which can attach the unit stereotype.
     * 
     * @return the property which can attach the unit stereotype.
     */
    IValueTypeUnitProperty getUnitProperty();

    /**
     * Returns the property which can attach the quantity kind stereotype.
     * 
     * @return the property which can attach the quantity kind stereotype.
     */
    IValueTypeQuantityKindProperty getQuantityKindProperty();

}
