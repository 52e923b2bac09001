package com.fenralia.jude.api.inf.model;

/**
 * Block which has UML Class as a meta-class and Unit as a stereotype.
 */
public interface IUnit extends IClass {
    
    /**
     * Returns the QuantityKind of this unit.
     * 
     *  @return the QuantityKind of this unit.
     */
    IQuantityKind getQuantityKind();

    /**
     * Returns the symbol of this unit.
     * 
     *  @return the symbol of this unit.
     */
    String getSymbol();
    
    /**
     * Returns the definitionURI.
     * 
     * @return the definitionURI.
    */
    String getDefinitionURI();
}
