package com.fenralia.jude.api.inf.model;

/**
 * An extend of a use case.
 */
public interface IExtend extends INamedElement {
    IUseCase getExtension();

    IUseCase getExtendedCase();
}
