/*
 * Declares one method that makes a use case diagram under an owner, and shapes are then added with
 * the StructureDiagramEditor methods.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IUseCaseDiagram;

/**
 * Editor of use case diagrams.
 */
public interface UseCaseDiagramEditor extends StructureDiagramEditor {
    IUseCaseDiagram createUseCaseDiagram(INamedElement owner, String name) throws InvalidEditingException;
}
