/*
 * Gives the supplier and client ends of a dependency as named elements.
 */
package com.fenralia.jude.api.inf.model;

/**
 * A dependency.
 */
public interface IDependency extends INamedElement {
    INamedElement getSupplier();

    INamedElement getClient();
}
