/*
 * Implements the state machine diagram editing API on top of the underlying modelling tool: each
 * public method checks its arguments, unwraps the API diagram or presentations to their UML
 * objects, configures one command and runs it against the current project's entity store, then
 * wraps the result back through ModelElementFactory. createStatemachineDiagram makes the new
 * diagram the editor's current diagram, and the node and link methods work on that current
 * diagram, so one must be set first. New nodes get their parent composite state from their
 * location, which validateContainer reconciles with the optional container argument. Command
 * failures are turned into InvalidEditingException carrying a short key such as badTransaction or
 * hasException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.AddHorizontalRegionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddRegionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddVerticalRegionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateChoiceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeepHistoryCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFinalStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateForkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInitialStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateJoinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateJunctionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateShallowHistoryCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateChartDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteRegionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.StateMoveValidator;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.StateMachineDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IFinalState;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.model.IVertex;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StateMachineDiagramEditorImpl extends BehaviorDiagramEditorImpl
		implements StateMachineDiagramEditor {
	
	/**
	 * {@inheritDoc}
	 */
	public IStateMachineDiagram createStatemachineDiagram(INamedElement stateMachineElement,String statemachineDiagramName)throws InvalidEditingException{
		// Null checks come before the name, model type and editability checks, so a null argument
		// is always reported as parameterError and never reaches the casts below.
		if((null == stateMachineElement)||(null == statemachineDiagramName)){
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		checkNameNotEmpty(statemachineDiagramName);
		checkModelType(stateMachineElement);
		checkEditable(stateMachineElement);
		// Even an editable element is refused as an owner unless the inherited isSupportedElement
		// accepts it.
		if (!isSupportedElement(stateMachineElement)) {
			throw new InvalidEditingException("invalidOwner", "Owner is invalid.");
		}
			
		CreateStateChartDiagramFromPrjCommand command =new CreateStateChartDiagramFromPrjCommand();
		Project project = ProjectHolder.getCurrentProject();
		JomtEntityStore store = project.doc;
		try {
			// The command is told not to open an editor, and the wrapped element is unwrapped to
			// its UML element, which becomes the diagram's owner; buildDiagram then creates the
			// diagram in the project's store.
			command.setOpenEditor(false);
			command.setElement(((ModelElementWrapper)stateMachineElement).getUmlModelElement());
			command.setLabel(statemachineDiagramName);
			command.buildDiagram(store);
		} catch(IllegalModelTypeException e){
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		}catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		UDiagram diagram = command.getCreatedDiagram();
		IStateMachineDiagram createdDiagram = (IStateMachineDiagram)ModelElementFactory.getInstance().toElement((UElement) diagram);
		// Registering the new diagram as current means later create calls on this editor place
		// their nodes on it without a separate setDiagram call.
		setDiagram(createdDiagram);
		return createdDiagram;
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createState(String stateName,
			INodePresentation container, Point2D location) throws InvalidEditingException {
		// The container may be null, meaning the state is placed directly on the diagram; only the
		// name and location are mandatory.
		if((null == stateName) || (null == location)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		checkNameNotEmpty(stateName);
		// prepareDiagram runs every diagram and container check before any presentation object is
		// built, so a rejected call leaves nothing behind.
		UDiagram diagram = prepareDiagram(container, location);

		ICompositeStatePresentation statePresentation = new CompositeStatePresentation();
		Pnt2d translatedLocation = new Pnt2d(location.getX(), location.getY());
		statePresentation.setLocation(translatedLocation);
		// A new state always starts at 50 by 50, whatever the size of its container.
		statePresentation.setWidth(50.0);
		statePresentation.setHeight(50.0);
		// Action List Visibility
		boolean actionVisible = ConfigSettings.getBoolean("uml.state.action_visibility");
		statePresentation.setAllActionVisibility(actionVisible);
		CreateCompositeStateCommand command = new CreateCompositeStateCommand();
		UStateChartDiagram diag = (UStateChartDiagram)diagram;
		// The enclosing composite state is looked up by the point alone; with no container the
		// point must resolve to the machine's top state, otherwise validateContainer rejects it
		// because a state already occupies that spot.
		UCompositeState parent = CompositeStateFactory.findCompositeState(diag, translatedLocation);
		UCompositeState top = (UCompositeState)diag.getStateMachine().getTop();
		validateContainer(container, parent, top);
		setPresentationDepth(diagram, statePresentation, parent, top);
		
		Project p = ProjectHolder.getCurrentProject();
		JomtEntityStore store = p.doc;
		try {
			command.setDiagram(diagram);
			command.setPresentation(statePresentation);
			command.setSourceState(parent);
			// The name is assigned only after placeCompositeState, since the created state exists
			// only once the command has run.
			command.placeCompositeState(p, store);
			command.getCreatedState().setNameString(stateName);
		}  catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(statePresentation);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addRegion(INodePresentation target,boolean isHorizontal) throws InvalidEditingException {
		if(null == target){
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		// The target's own location is handed to prepareDiagram as the check point, so the
		// containment test always passes and only the diagram, editability and target-type checks
		// matter here.
		UDiagram diagram = prepareDiagram(target,target.getLocation());
		Pnt2d translatedLocation = new Pnt2d(target.getLocation().getX(), target.getLocation().getY());
		UStateChartDiagram diag = (UStateChartDiagram)diagram;
		AddRegionCommand command = null;
		// The flag only chooses the command subclass; both split the same composite state found
		// below.
		if(isHorizontal) {
			command = new AddHorizontalRegionCommand();
		}else{
			command = new AddVerticalRegionCommand();
		}
		// The composite state is found at the target's top-left location; that is the state whose
		// regions the command changes.
		UCompositeState parent = CompositeStateFactory.findCompositeState(diag, translatedLocation);
		UCompositeState top = (UCompositeState)diag.getStateMachine().getTop();
		validateContainer(target, parent, top);
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
		try {
			command.setCompositeState(parent);
			// The command runs with its own transaction use switched off, so the edit joins
			// whatever transaction the caller has open.
			command.setUseTransaction(false);
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteRegion(INodePresentation target, int regionNumber) throws InvalidEditingException {
		// Valid region numbers run from 0 to the region count minus one; with three regions, 0, 1
		// and 2 pass and 3 is refused by the next check.
		if((null == target) || (regionNumber < 0)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		IState state = (IState)target.getModel();
		if(regionNumber > (state.getRegionSize() - 1)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		UDiagram diagram = prepareDiagram(target,target.getLocation());
		Pnt2d translatedLocation = new Pnt2d(target.getLocation().getX(), target.getLocation().getY());
		UStateChartDiagram diag = (UStateChartDiagram) diagram;
		DeleteRegionCommand command = new DeleteRegionCommand();
		// Unlike addRegion, the state to change is taken directly from the target's model rather
		// than looked up by location.
		UCompositeState selectedState = (UCompositeState)((ModelElementWrapper)target.getModel()).getUmlModelElement();	
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
		
		try {
			command.setCompositeState(selectedState);
			command.setUseTransaction(false);
			// The region index reaches the command as a decimal string argument, for example "2".
			command.setArgumentString(Integer.toString(regionNumber));
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}
	// Places the new presentation just above its parent state, or above everything when it has no parent below the top.
	private void setPresentationDepth(UDiagram diagram, IStateVertexPresentation statePresentation, UCompositeState parent, UCompositeState top) {
		// With a minimum diagram depth of -3, a state on the top level gets depth -4; inside a
		// parent whose presentation has depth 5, it gets 4.
		if(null == parent || parent == top) {
			statePresentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
		}else {
			statePresentation.setDepth(StateVertexUtil.getCompositeStatePresentation(parent).getDepth() - 1);
		}
	}

	/**
	 * Shared entry check for node creation: a target diagram must be set, be a state chart, be
	 * editable, and any container must be a non-final state on that diagram enclosing the
	 * location.
	 */
	private UDiagram prepareDiagram(INodePresentation container, Point2D location) throws InvalidEditingException {
		checkTargetSet();
		UDiagram diagram = (UDiagram) ((DiagramWrapper)this.getDiagram()).getUmlModelElement();
		validateDiagramType(diagram);
		// A null container skips the parent check here and the location check below, leaving
		// placement to the location lookup in the callers.
		validateParent(container);
		validateDiagram();
		validateLocation(container, location);
		return diagram;
	}
	private void validateDiagram() throws InvalidEditingException {
		checkEditable(this.getDiagram());
	}
	private void validateParent(INodePresentation container) throws InvalidEditingException {
		if(null == container) {
			return;
		}
		IElement element = container.getModel();
		checkDiagramMatches(container);
		// Any state counts as a parent except a final state; pseudostates and other elements are
		// refused as invalidParent.
		if(element instanceof IState && !(element instanceof IFinalState)){
			//do nothing
		}else {
			throw new InvalidEditingException("invalidParent", "Parent is invalid.");
		}
	}
	
	private void validateLocation(INodePresentation container, Point2D location) throws InvalidEditingException{
		if(null == container) {
			return;
		}
		// The test uses the container's rectangle as reported by the API presentation, so a point
		// outside it fails even if a nested state lies there.
		if(!container.getRectangle().contains(location)){
			throw new InvalidEditingException("outOfContainer", "Location is out of container.");
		}
		
	}
	private void validateDiagramType(UDiagram diagram) throws InvalidEditingException {
		String type = diagram.getDiagramType();
		// A diagram without a type is reported as not set, distinct from one with the wrong type.
		if (null == type) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		} else if (!"StateChart Diagram".equals(type)) {
			throw new InvalidEditingException("illegalDiagramType", "Diagram type is illegal.");
		}
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createInitialPseudostate(INodePresentation container, Point2D location) throws InvalidEditingException {
		
		// Each pseudostate kind pairs its own presentation class with its matching command and
		// shares createPseudostate for validation, depth and placement.
		return createPseudostate(container, location, new InitialStatePresentation(), new CreateInitialStateCommand());
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createChoicePseudostate(INodePresentation container, Point2D location) throws InvalidEditingException {
		return createPseudostate(container, location, new ChoicePresentation(), new CreateChoiceCommand());
		
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createJunctionPseudostate(INodePresentation container, Point2D location) throws InvalidEditingException {
		return createPseudostate(container, location, new JunctionPointPresentation(), new CreateJunctionCommand());
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createForkPseudostate(INodePresentation container, Point2D location,double width,double height) throws InvalidEditingException {	
		// Fork and join bars take an explicit size; createPseudostate then turns off auto-resize
		// on the presentation before placing it.
		ForkPresentation presentation = new ForkPresentation();
		presentation.setWidth(width);
		presentation.setHeight(height);
		
		return createPseudostate(container, location, presentation, new CreateForkCommand());
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createJoinPseudostate(INodePresentation container, Point2D location,double width,double height) throws InvalidEditingException {
		JoinPresentation presentation = new JoinPresentation();
		presentation.setWidth(width);
		presentation.setHeight(height);
		return createPseudostate(container, location, presentation, new CreateJoinCommand());
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createShallowHistoryPseudostate(INodePresentation container, Point2D location) throws InvalidEditingException {
		return createPseudostate(container, location, new ShallowHistoryPresentation(), new CreateShallowHistoryCommand());
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createDeepHistoryPseudostate(INodePresentation container, Point2D location) throws InvalidEditingException {
		return createPseudostate(container, location, new DeepHistoryPresentation(), new CreateDeepHistoryCommand());
	}
	
	/**
	 * Public shared path for all pseudostate kinds: only the location is checked for null here,
	 * and the caller-supplied presentation and command must match in kind.
	 */
	public INodePresentation createPseudostate(INodePresentation container, Point2D location,
			PseudoStatePresentation presentation, CreatePseudoStateCommand command) throws InvalidEditingException {
		if(null == location) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		UDiagram diagram = prepareDiagram(container, location);
		// Auto-resize is switched off before the location is set, for every pseudostate kind, not
		// only forks and joins.
		presentation.setAutoResize(false);
		Pnt2d translatedLocation = new Pnt2d(location.getX(), location.getY());
		presentation.setLocation(translatedLocation);
		UStateChartDiagram diag = (UStateChartDiagram)diagram;
		UCompositeState parent = CompositeStateFactory.findCompositeState(diag, translatedLocation);
		UCompositeState top = (UCompositeState) diag.getStateMachine().getTop();
		validateContainer(container, parent, top);
		setPresentationDepth(diagram, presentation, parent, top);
		// The history check runs after depth is set but before the command executes, so a refused
		// history leaves the store untouched.
		validateHistory(presentation, parent);
		
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
		try {
			command.setDiagram(diagram);
			command.setPresentation(presentation);
			command.setCompositeState(parent);
			// createState writes the new pseudostate into the store under the composite state
			// found at the location.
			command.createState(store);
			
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(presentation);
	}
	
	private void validateContainer(INodePresentation container, UCompositeState parent, UCompositeState top) throws InvalidEditingException {
		// Rejects a null container when the location falls inside a state other than the top one,
		// so callers must name the container explicitly for nested placement.
		if(null == container && !parent.equals(top)) {
			throw new InvalidEditingException("locationError", "A parent is exist in the spcified location");
		}
	}
	
	private void validateHistory(PseudoStatePresentation pseudoStatePresentation, UCompositeState parent) throws InvalidEditingException {
		// Every pseudostate kind other than shallow and deep history passes unchecked.
		if(!((pseudoStatePresentation instanceof ShallowHistoryPresentation) || (pseudoStatePresentation instanceof DeepHistoryPresentation))) {
			return;
		}
		SimpleCompositeState composite = new SimpleCompositeState();
		// Any existing history, shallow or deep, blocks a new one of either kind in the same
		// composite state.
		if(composite.hasHistory(parent)) {
			throw new InvalidEditingException("duplicatedHistory", "Only one history is allowed.");
		}
	}
	/**
	 * {@inheritDoc}
	 */
	public INodePresentation createFinalState(INodePresentation container, Point2D location) throws InvalidEditingException {
		// Follows the same steps as createState except that a final state takes no name or size
		// here and is created through createFinalState.
		if(null == location) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		UDiagram diagram = prepareDiagram(container, location);
		IFinalStatePresentation presentation = new FinalStatePresentation();
		Pnt2d translatedLocation = new Pnt2d(location.getX(), location.getY());
		presentation.setLocation(translatedLocation);
		UStateChartDiagram diag = (UStateChartDiagram)diagram;
		CreateFinalStateCommand command = new CreateFinalStateCommand();
		UCompositeState parent = CompositeStateFactory.findCompositeState(diag, translatedLocation);
		UCompositeState top = (UCompositeState) diag.getStateMachine().getTop();
		validateContainer(container, parent, top);
		setPresentationDepth(diagram, presentation, parent, top);
		Project p = ProjectHolder.getCurrentProject();
		JomtEntityStore store = p.doc;
		try {
			command.setDiagram(diagram);
			command.setPresentation(presentation);
			command.setCompositeState(parent);
			command.createFinalState(p, store);
			
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		return (INodePresentation) ModelElementFactory.getInstance().toPresentation(presentation);
	}
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public INodePresentation createSubmachineState(INodePresentation container,IStateMachineDiagram submachine, Point2D location) throws InvalidEditingException {
		if(null == location) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		IDiagram parentDiagram = getDiagram();
		// Refuses to make the current diagram its own submachine; a null submachine passes and
		// yields a state with no submachine attached.
		if(parentDiagram != null && parentDiagram.equals(submachine)){
			throw new InvalidEditingException("sameDiagramError", "A SubmachineState cannot be created on the same diagram.");
		}
		UDiagram diagram = prepareDiagram(container, location);
		ISubmachineStatePresentation statePresentation = new SubmachineStatePresentation();
		Pnt2d translatedLocation = new Pnt2d(location.getX(), location.getY());
		statePresentation.setLocation(translatedLocation);
		
		// Action List Visibility
		boolean actionVisible = ConfigSettings.getBoolean("uml.state.action_visibility");
		statePresentation.setAllActionVisibility(actionVisible);
		
		// The command is built from a set holding one fresh action state; the first presentation
		// it produces is taken to be the new submachine state.
		CreateSubmachineStateCommand command = new CreateSubmachineStateFromDgmCommand();
		Set models =new HashSet();
		models.add(new UActionStateImp());
		// No depth is assigned to this presentation, unlike the other node kinds.
		UCompositeState parent = CompositeStateFactory.findCompositeState((UStateChartDiagram)diagram, translatedLocation);
		validateContainer(container, parent, (UCompositeState)((UStateChartDiagram)diagram).getStateMachine().getTop());
		List entities =new ArrayList();
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
		try {
			command.setDiagram(diagram);
			command.setModels(models);
			command.setLocation(translatedLocation);
			// The container is left null on the command and the parent is given only as the
			// composite state found at the location.
			command.setContainer(null);
			command.setParentState(parent);
			command.createModelPresentations(store, models);
			entities = command.getPresentations(); 
			
			SimpleSubmachineState simplesmst = (SimpleSubmachineState)SimpleUmlUtil.getSimpleUml(((ISubmachineStatePresentation)entities.get(0)).getSubmachineState());
			
			if(submachine != null){
				// The API state machine is unwrapped to its UML state machine and set as the
				// submachine of the simple wrapper around the created state.
				StateMachineAdapter adapter = (StateMachineAdapter)submachine.getStateMachine();
				UStateMachine submachinest = (UStateMachine) adapter.getUmlElement();
				simplesmst.setSubmachine(submachinest);
			}
			
			 
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		// The list is filled inside the try, so reaching here means the command produced at least
		// the submachine state presentation.
		return (INodePresentation) ModelElementFactory.getInstance().toPresentation((UPresentation) entities.get(0));
	}
	/**
	 * {@inheritDoc}
	 */
	public ILinkPresentation createTransition(INodePresentation source, INodePresentation target) throws InvalidEditingException {
		if(null == source || null == target) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		// These checks repeat prepareDiagram's, minus the container and location tests, and add
		// that both ends belong to the current diagram.
		checkTargetSet();
		UDiagram diagram = (UDiagram) ((DiagramWrapper)getDiagram()).getUmlModelElement();
		validateDiagramType(diagram);
		checkDiagramMatches(source);
		checkDiagramMatches(target);
		validateDiagram();
		IUPresentation sourcePresentation = ((PresentationWrapper)source).getUmlPresentation();
		IUPresentation targetPresentation = ((PresentationWrapper)target).getUmlPresentation();
		validateTransitionEnds(sourcePresentation, targetPresentation);

		TransitionPresentation presentation = new TransitionPresentation();
		// The transition is placed above every existing presentation on the diagram, one below the
		// current minimum depth.
		presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
		
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;
		try {
			CreateTransitionCommand command = new CreateTransitionCommand();
			command.setSourcePresentation((IStateVertexPresentation)sourcePresentation);
			command.setTargetPresentation((IStateVertexPresentation)targetPresentation);
			command.setDiagram(diagram);
			command.setRelationPresentation(presentation);
			command.createInStore(store);
		}catch (UMLSemanticsException e){
			// The command's message keys are translated to API error codes; an unknown key still
			// surfaces as hasException with the key as its message.
			if("invalid_initial_state_transition.message".equals(e.getMessage())){
				throw new InvalidEditingException("invalidTarget", "Target is invalid");
			}else if ("invalid_final_transition.message".equals(e.getMessage())){
				throw new InvalidEditingException("invalidSource", "Source is invalid.");
			}else if ("invalid_join_transition.message".equals(e.getMessage())){
				throw new InvalidEditingException("duplicatedOutGoingError", "OutGoing is duplicated.");
			}else if ("invalid_fork_transition.message".equals(e.getMessage())){
				throw new InvalidEditingException("duplicatedInComingError", "InComing is duplicated.");
			}else{
				throw new InvalidEditingException("hasException", e.getMessage());
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
		
		return (ILinkPresentation) ModelElementFactory.getInstance().toPresentation(presentation);
	}
	private void validateTransitionEnds(IUPresentation sourcePresentation, IUPresentation targetPresentation) throws InvalidEditingException {
		// Both ends must be state vertex presentations, so notes or other node types are refused
		// before any command runs.
		if(!(sourcePresentation instanceof StateVertexPresentation)) {
			throw new InvalidEditingException("invalidSource", "Source is invalid.");
		}
		if(!(targetPresentation instanceof StateVertexPresentation)) {
			throw new InvalidEditingException("invalidTarget", "Target is invalid");
		}
		// A self transition is refused only on junction, choice, fork and join vertices; ordinary
		// states, for example, may loop back to themselves.
		if(sourcePresentation == targetPresentation) {
			if(sourcePresentation instanceof JunctionPointPresentation || sourcePresentation instanceof ChoicePresentation 
					|| sourcePresentation instanceof ForkPresentation || sourcePresentation instanceof JoinPresentation) {
				throw new InvalidEditingException("selfRelationError", "Cannot create recursive relationship.");
			}
		}
	}
	private void validateVertex(INodePresentation vertex) throws InvalidEditingException {
		// Accepts only a non-null presentation on the current diagram whose model is a vertex;
		// everything else falls through to parameterError.
		if(null != vertex) {
			checkDiagramMatches(vertex);
			if(vertex.getModel() instanceof IVertex) {
				return;
			}
		}
		throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
	}
	// Number of levels from child up to parent: 0 if they are the same, -1 if parent is not an ancestor.
	private static int getAncestorDepth(INodePresentation child, INodePresentation parent) {
		if(child == parent) {
			return 0;
		}
		// Searches upward depth first through every parent; if the target is two levels up via the
		// second parent, the first branch returns -1 and the second returns 1 plus 1, giving 2.
		INodePresentation[] parents = child.getParents();
		if(null == parents || parents.length <= 0) {
			return -1;
		}
		for (int i = 0; i < parents.length; i++) {
			if(null == parents[i]) {
				continue;
			}
			if(parents[i] == parent) {
				return 1;
			}
			int depth = getAncestorDepth(parents[i], parent);
			// Only positive results are propagated, so a branch that does not reach the parent is
			// skipped and the loop tries the next one.
			if(depth > 0) {
				return depth + 1;
			}
		}
		return -1;
	}
	private UCompositeState findCompositeAt(UStateChartDiagram diagram, IUPresentation stateVertexPresentation, double xOffset, double yOffset) {
		// With a null container the point stays at the origin and the offsets are ignored.
		Pnt2d location = new Pnt2d(0.0, 0.0);
		ICompositeStatePresentation container = (ICompositeStatePresentation) stateVertexPresentation;
		if(null != container) {
			// clamp the offset into the container's bounds
			Rectangle2d containerBounds = container.getRect();
			if(xOffset <= 0.0) {
				location.x = containerBounds.x;
			}else if(xOffset >= containerBounds.width) {
				// Offsets are clamped to the bounds, with the upper edge excluded; for x = 100 and
				// width 80, an offset of -5 gives 100, 30 gives 130, and 80 or more gives the
				// largest double below 180.
				location.x = Math.nextAfter(containerBounds.x + containerBounds.width, Double.NEGATIVE_INFINITY);
			}else {
				location.x = containerBounds.x + xOffset;
			}
			if(yOffset <= 0.0) {
				location.y = containerBounds.y;
			}else if(yOffset >= containerBounds.height) {
				location.y = Math.nextAfter(containerBounds.y + containerBounds.height, Double.NEGATIVE_INFINITY);
			}else {
				location.y = containerBounds.y + yOffset;
			}
		}
		// The lookup is restricted to the given container through the extra arguments, so the
		// result is a composite state inside that parent rather than any state at that point.
		return CompositeStateFactory.findCompositeState(diagram, location, container, true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void changeParentOfState(INodePresentation target,
			INodePresentation parent) throws InvalidEditingException {
		// Both arguments must be API presentation wrappers because their underlying UML
		// presentations are read below; a null parent means the top level of the diagram.
		if(null == target || !(target instanceof PresentationWrapper)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if(null != parent && !(parent instanceof PresentationWrapper)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		double xOffset = 0.0;
		double yOffset = 0.0;
		try {
			checkTargetSet();
			UDiagram diagram = (UDiagram) ((DiagramWrapper)getDiagram()).getUmlModelElement();
			validateDiagramType(diagram);
			validateDiagram();
			validateVertex(target);
			if(null != parent) {
				validateParent(parent);
				// The parent's own location is checked against its own rectangle, so this only
				// confirms the parent has a location inside its bounds.
				validateLocation(parent, parent.getLocation());
			}
			IUPresentation targetPresentation = ((PresentationWrapper) target).getUmlPresentation();
			IUPresentation stateVertexPresentation = (parent == null) ? null : ((PresentationWrapper) parent).getUmlPresentation();
			if(null != parent && null == stateVertexPresentation) {
				throw new InvalidEditingException("invalidParent", "Parent is invalid.");
			}
			// Stub states may only move into submachine states, while other vertices may only move
			// into composite states that are not submachine states, or to the top level when
			// parent is null.
			if(targetPresentation instanceof IStubStatePresentation) {
				if(!(stateVertexPresentation instanceof ISubmachineStatePresentation)) {
					throw new InvalidEditingException("invalidParent", "Parent is invalid.");
				}
			}else if(targetPresentation instanceof IStateVertexPresentation) {
				if((null != stateVertexPresentation) && (!(stateVertexPresentation instanceof ICompositeStatePresentation) || (stateVertexPresentation instanceof ISubmachineStatePresentation))) {
					// a given parent must be a composite state that is not a submachine state
					throw new InvalidEditingException("invalidParent", "Parent is invalid.");
				}
			}else {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
			// Cycle
			if((null != parent) && (getAncestorDepth(parent, target) >= 0)) {
				throw new InvalidEditingException("invalidParent", "Parent is invalid.");
			}
			Point2D position = target.getLocation();
			xOffset = position.getX();
			yOffset = position.getY();
			// The offset is the target's position relative to the parent; a target at (150, 120)
			// with a parent at (100, 100) gives (50, 20), which findCompositeAt clamps into the
			// parent.
			if(null != parent) {
				Point2D parentPosition = parent.getLocation();
				xOffset -= parentPosition.getX();
				yOffset -= parentPosition.getY();
			}
			UCompositeState state = findCompositeAt((UStateChartDiagram)diagram, stateVertexPresentation, xOffset, yOffset);
			if(null == state) {
				throw new InvalidEditingException("invalidParent", "Parent is invalid.");
			}
			// The move validator has the final say on whether this vertex may live in the resolved
			// state, after the structural checks above.
			if(!StateMoveValidator.canMove((IStateVertexPresentation) targetPresentation, state, true)) {
				throw new InvalidEditingException("invalidParent", "Parent is invalid.");
			}
			// The command runs without its own transaction below, so the caller must already hold
			// one in the project's store.
			if(!ProjectHolder.getCurrentProject().doc.isInTransaction()) {
				throw new InvalidEditingException("badTransaction", "Transaction should be set.");
			}
			Pnt2d stateLocation = new Pnt2d(position.getX(), position.getY());
			// A zero offset keeps the state where it is; only its owning composite state changes.
			Vec2d offsetVec = new Vec2d(0.0, 0.0);
			List vertexPresentationList = new ArrayList(1);
			vertexPresentationList.add(targetPresentation);
			MoveStateCommand command = new MoveStateCommand();
			command.cancel();
			command.setUseTransaction(false);
			command.setSelectedPresentations(vertexPresentationList);
			command.setCompositeState(state);
			command.setStartPoint(stateLocation);
			command.setMoveOffset(offsetVec);
			command.execute();
			// The command records failures instead of throwing them, so they are read back after
			// execute and raised here.
			boolean result = command.isInvalid();
			Exception ex = command.getException();
			Error err = command.getError();
			if(null != err) {
				// An Error is rethrown unchanged and escapes the catch blocks below, while a
				// recorded Exception is mapped by them.
				throw err;
			}else if(null != ex) {
				throw ex;
			}else if(result) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
		}catch (InvalidEditingException e) {
			// Validation errors raised above pass through unchanged, so they are not rewrapped as
			// hasException by the general catch.
			throw e;
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}
}
