package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * SequenceDiagramEditor provides edit functions for sequence diagram.
 */
public interface SequenceDiagramEditor extends BehaviorDiagramEditor {

	/**
	 * Create a sequence diagram
	 * 
	 * @param owner owner of the new sequence diagram
	 * @param name name of the new sequence diagram
	 * @return created sequence diagram
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ISequenceDiagram createSequenceDiagram(INamedElement owner,
			String name) throws InvalidEditingException;

	/**
	 * Create a lifeline presentation
	 * 
	 * @param classifier classifier of the lifeline presentation
	 * @param y y coordinate of new lifeline top 
	 * @return created lifeline presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createLifeline(String classifier, double y)
			throws InvalidEditingException;

	/**
	 * Create a combined fragment presentation
	 * 
	 * @param name name of the new combined fragment
	 * @param operator operator of the new combined fragment
	 * @param topLeft top left point of the new combined fragment
	 * @param width width of the new combined fragment
	 * @param height height of the new combined fragment
	 * @return created combined fragment presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createCombinedFragment(String name,
			String operator, Point2D topLeft, double width, double height)
			throws InvalidEditingException;

	/**
	 * Create a interaction use presentation
	 * 
	 * @param name name of the new interaction use
	 * @param refName reference name of the new interaction use
	 * @param interaction interaction
	 * @param topLeft top left point of the new interaction use
	 * @param width width of the new interaction use
	 * @param height height of the new interaction use
	 * @return created interaction use presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createInteractionUse(String name, String refName,
			ISequenceDiagram interaction, Point2D topLeft, double width,
			double height) throws InvalidEditingException;

	/**
	 * Create a state Invariant presentation
	 * 
	 * @param lifeline lifeline of the new state Invariant
	 * @param name name of the new state Invariant
	 * @param dy y coordinate where the new state invariant is created 
	 * @return created state invariant presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createStateInvariant(INodePresentation lifeline,
			String name, double dy) throws InvalidEditingException;

	/**
	 * Create a termination presentation
	 * 
	 * @param lifeline where the new termination is created
	 * @return created termination presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createTermination(INodePresentation lifeline)
			throws InvalidEditingException;

	/**
	 * Create a message link presentation
	 * 
	 * @param name name of message link presentation
	 * @param source source node presentation of new message link presentation
	 * @param target target node presentation of new message link presentation
	 * @param y y coordinate where the new message is created 
	 * @return message link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createMessage(String name,
			INodePresentation source, INodePresentation target, double y)
			throws InvalidEditingException;

	/**
	 * Create a create message link presentation
	 * 
	 * @param name name of message link presentation
	 * @param source source node presentation of new message link presentation
	 * @param target target node presentation of new message link presentation
	 * @param y y coordinate where the new create message is created 
	 * @return create message link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createCreateMessage(String name,
			INodePresentation source, INodePresentation target, double y)
			throws InvalidEditingException;

	/**
	 * Create a delete message link presentation
	 * 
	 * @param name name of message link presentation
	 * @param source source node presentation of new message link presentation
	 * @param target target node presentation of new message link presentation
	 * @param y y coordinate where the new destroy message is created 
	 * @return delete message link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createDestroyMessage(String name,
			INodePresentation source, INodePresentation target, double y)
			throws InvalidEditingException;

	/**
	 * Create a return message link presentation
	 * 
	 * @param name name of message link presentation
	 * @param target message link presentation to be returned
	 * @return return message link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createReturnMessage(String name,
			ILinkPresentation target) throws InvalidEditingException;

	/**
	 * Create a lost message link presentation
	 * 
	 * @param name name of message link presentation
	 * @param source source node presentation of new message link presentation
	 * @param location end point of new message link presentation
	 * @return lost message link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createLostMessage(String name,
			INodePresentation source, Point2D location)
			throws InvalidEditingException;

	/**
	 * Create a found message link presentation
	 * 
	 * @param name name of message link presentation
	 * @param location start point of new message link presentation
	 * @param target target node presentation of new message link presentation
	 * @return found message link presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createFoundMessage(String name,
			Point2D location, INodePresentation target)
			throws InvalidEditingException;
	
}
