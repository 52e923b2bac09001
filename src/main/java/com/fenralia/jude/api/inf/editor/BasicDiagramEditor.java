package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;

/**
 * BasicDiagramEditor provides basic editing functions for creating
 * presentation and deleting model elements.
 */
public interface BasicDiagramEditor extends DiagramEditor {

	/**
	 * Create a note presentation
	 * 
	 * @param text text string of the note
	 * @param location location of the presentation
	 * @return created note presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createNote(String text, Point2D location)
			throws InvalidEditingException;

	/**
	 * Create a note anchor between a source noth presentation and a target
	 * presentation
	 * 
	 * @param source note presentation
	 * @param target presentation
	 * @return created note anchor link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createNoteAnchor(INodePresentation source,
			IPresentation target) throws InvalidEditingException;

	/**
	 * Create a note anchor between a source noth presentation and a target
	 * presentation for a model element.
	 * 
	 * @param source note presentation
	 * @param target presentation
	 * @param element model element
	 * @return created note anchor link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createNoteAnchor(INodePresentation source,
			IPresentation target, IElement element)
			throws InvalidEditingException;
}
