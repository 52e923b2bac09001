package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * StateMachineDiagramEditor provides edit functions for state machine
 * diagrams.
 */
public interface StateMachineDiagramEditor extends BehaviorDiagramEditor {

	/**
	 * Create a StateMachine diagram
	 * 
	 * @param owner owner of a new StateMachine diagram
	 * @param name name of a new StateMachine diagram
	 * @return created StateMachine diagram
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public IStateMachineDiagram createStatemachineDiagram(INamedElement owner,
			String name) throws InvalidEditingException;

	/**
	 * Create a state presentation
	 * 
	 * @param name name of new state presentation
	 * @param parent parent of new state presentation
	 * @param location location of new state presentation
	 * @return created state presentation
	 */
	public INodePresentation createState(String name,
			INodePresentation parent, Point2D location)
			throws InvalidEditingException;

	/**
	 * A region is added to the state presentation.
	 * 
	 * @param state a state presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public void addRegion(INodePresentation state, boolean val)
			throws InvalidEditingException;
	
	/**
	 * Delete a region from a state presentation
	 * 
	 * @param state a state presentation
	 * @param index index in regions
	 * @throws InvalidEditingException
	 */
	public void deleteRegion(INodePresentation state, int index)
			throws InvalidEditingException;

	/**
	 * Create a InitialPseudostate presentation
	 * 
	 * @param parent parent of a new InitialPseudostate presentation
	 * @param location location of new InitialPseudostate presentation
	 * @return created InitialPseudostate presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createInitialPseudostate(INodePresentation parent,
			Point2D location) throws InvalidEditingException;

	/**
	 * Create a FinalState presentation
	 * 
	 * @param parent parent of a new FinalState presentation
	 * @param location location of a new FinalState presentation
	 * @return created FinalState presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createFinalState(INodePresentation parent,
			Point2D location) throws InvalidEditingException;

	/**
	 * Create a ChoicePseudostate presentation
	 * 
	 * @param parent parent of a new ChoicePseudostate presentation
	 * @param location location of a new ChoicePseudostate presentation
	 * @return created ChoicePseudostate presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createChoicePseudostate(INodePresentation parent,
			Point2D location) throws InvalidEditingException;

	/**
	 * Create a JunctionPseudostate presentation
	 * 
	 * @param parent parent of a new JunctionPseudostate presentation
	 * @param location location of a new JunctionPseudostate presentation
	 * @return created JunctionPseudostate presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createJunctionPseudostate(
			INodePresentation parent, Point2D location)
			throws InvalidEditingException;

	/**
	 * Create a ForkPseudostate presentation
	 * 
	 * @param parent parent of a new ForkPseudostate presentation
	 * @param location location of a new ForkPseudostate presentation
	 * @param width width of a new ForkPseudostate presentation
	 * @param height height of a new ForkPseudostate presentation
	 * @return created ForkPseudostate presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createForkPseudostate(INodePresentation parent,
			Point2D location, double width, double height)
			throws InvalidEditingException;

	/**
	 * Create a JoinPseudostate presentation
	 * 
	 * @param parent parent of a new JoinPseudostate presentation
	 * @param location location of a new JoinPseudostate presentation
	 * @param width width of a new JoinPseudostate presentation
	 * @param height height of a new JoinPseudostate presentation
	 * @return created JoinPseudostate presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createJoinPseudostate(INodePresentation parent,
			Point2D location, double width, double height)
			throws InvalidEditingException;

	/**
	 * Create a shallow history pseudostate presentation
	 * 
	 * @param parent parent of a new shallow history pseudostate presentation
	 * @param location location of a new shallow history pseudostate presentation
	 * @return created shallow history pseudostate presentation
	 * @throws InvalidEditingException if there is a particular reason
	 */
	public INodePresentation createShallowHistoryPseudostate(
			INodePresentation parent, Point2D location)
			throws InvalidEditingException;

	/**
	 * Create a deep history pseudostate presentation
	 * 
	 * @param parent parent of a new deep history pseudostate presentation
	 * @param location location of a new deep history pseudostate presentation
	 * @return created deep history pseudostate presentation
	 * @throws InvalidEditingException if there is a particular reason
	 */
	public INodePresentation createDeepHistoryPseudostate(
			INodePresentation parent, Point2D location)
			throws InvalidEditingException;
	
	/**
	 * Create a SubmachineState presentation
	 * 
	 * @param parent parent of a new SubmachineState presentation
	 * @param stm submachine of a new SubmachineState presentation
	 * @param location location of a new SubmachineState presentation
	 * @return created SubmachineState presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public INodePresentation createSubmachineState(INodePresentation parent,
			IStateMachineDiagram stm, Point2D location)
			throws InvalidEditingException;

	/**
	 * Create a Transtition presentation
	 * 
	 * @param source source of a new Transtition presentation
	 * @param target target of a new Transtition presentation
	 * @return created Transtition presentation
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public ILinkPresentation createTransition(INodePresentation source,
			INodePresentation target) throws InvalidEditingException;

	/**
	 * A state change input state's parent to the parent state
	 * 
	 * @param state input state
	 * @param parent parent state
	 * @throws InvalidEditingException if there is a particular reason.
	 */
	public void changeParentOfState(INodePresentation state,
			INodePresentation parent) throws InvalidEditingException;

}
