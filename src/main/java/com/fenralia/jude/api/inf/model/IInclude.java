package com.fenralia.jude.api.inf.model;

/**
 * An include of a use case.
 */
public interface IInclude extends INamedElement {
    IUseCase getAddition();

    IUseCase getIncludingCase();
}
