package com.fenralia.jude.api.inf.model;

/**
 * Block which has UML Class as a meta-class and Quantity Kind as a stereotype .
 */
public interface IQuantityKind extends IClass {

    /**
     * Returns the symbol of the quantity.
     * 
     * @return the symbol of the quantity.
     */
    String getSymbol();

    /**
     * Returns the definition URI.
     * 
     * @return the definition URI.
     */
    String getDefinitionURI();

}
