package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

/**
 * Provide an editor for each diagram
 */
public interface IDiagramEditorFactory {
    
    /**
     * Return DiagramEditor for class diagrams
     * @return DiagramEditor for class diagrams
     * @throws InvalidUsingException 
     */
    public ClassDiagramEditor getClassDiagramEditor()throws InvalidUsingException;


    /**
     * Return DiagramEditor for composite structure diagrams
     * @return DiagramEditor for composite structure diagrams
     * @throws InvalidUsingException 
     */
    public CompositeStructureDiagramEditor getCompositeStructureDiagramEditor()throws InvalidUsingException;

    /**
     * Return DiagramEditor for usecase diagrams
     * @return DiagramEditor for usecase diagrams
     * @throws InvalidUsingException 
     */
    public UseCaseDiagramEditor getUseCaseDiagramEditor() throws InvalidUsingException;
    

    
    /**
     * Return DiagramEditor for state machine diagrams
     * @return DiagramEditor for state machine diagrams
     * @throws InvalidUsingException 
     */
    public StateMachineDiagramEditor getStateMachineDiagramEditor() throws InvalidUsingException;
    
    /**
     * Return DiagramEditor for sequence diagram
     * @return DiagramEditor for sequence diagram
     * @throws InvalidUsingException 
     */
    public SequenceDiagramEditor getSequenceDiagramEditor() throws InvalidUsingException;
    
    /**
     * Return DiagramEditor for ER diagram
     * @return DiagramEditor for ER diagram
     * @throws InvalidUsingException
     */
    public ERDiagramEditor getERDiagramEditor() throws InvalidUsingException;

    /**
     * Return DiagramEditor for Requirement diagram
     * @return DiagramEditor for Requirement diagram
     * @throws InvalidUsingException
     */
    public RequirementDiagramEditor getRequirementDiagramEditor() throws InvalidUsingException;

    /**
     * Return DiagramEditor for Mindmap
     * @return DiagramEditor for Mindmap
     * @throws InvalidUsingException
     */
    public MindmapEditor getMindmapEditor() throws InvalidUsingException;
}
