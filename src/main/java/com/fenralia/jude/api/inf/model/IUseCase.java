/*
 * Lists a use case's extension points, and its include and extend relations through two getters
 * each.
 */
package com.fenralia.jude.api.inf.model;

/**
 * A use case.
 */
public interface IUseCase extends IClass {
    IExtentionPoint[] getExtensionPoints();

    IInclude[] getIncludes();

    IInclude[] getAdditionInvs();

    IExtend[] getExtends();

    IExtend[] getExtendedCaseInvs();
}
