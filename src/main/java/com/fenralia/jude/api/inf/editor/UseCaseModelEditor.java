/*
 * Declares use case model operations in dependency order. Actors and use cases are made in a
 * package, while extension points, extends and includes need use cases made first.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IExtentionPoint;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IUseCase;

/**
 * Creates actors, use cases, extension points, extends and includes.
 */
public interface UseCaseModelEditor {
    /**
     * An actor comes back as an IClass rather than a separate actor type.
     */
    IClass createActor(IPackage parent, String name) throws InvalidEditingException;

    IUseCase createUseCase(IPackage parent, String name) throws InvalidEditingException;

    IExtentionPoint createExtensionPoint(IUseCase parent, String name) throws InvalidEditingException;

    /**
     * Extend and include both go from a source use case to a target use case and take a name.
     */
    IExtend createExtend(IUseCase source, IUseCase target, String name) throws InvalidEditingException;

    IInclude createInclude(IUseCase source, IUseCase target, String name) throws InvalidEditingException;
}
