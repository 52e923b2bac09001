/*
 * Declares one method, createRequirementDiagram, which makes a requirement diagram under an owner,
 * while shape creation comes from StructureDiagramEditor.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;

/**
 * Editor of requirement diagrams.
 */
public interface RequirementDiagramEditor extends StructureDiagramEditor {
    IRequirementDiagram createRequirementDiagram(INamedElement owner, String name) throws InvalidEditingException;
}
