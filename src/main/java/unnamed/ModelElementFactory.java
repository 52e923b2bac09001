/*
 * Turns internal model objects and diagram presentations into the API-facing IElement and
 * IPresentation wrappers, and reuses one wrapper per id. A single eagerly created instance owns a
 * map from id string to wrapper. toElement and toPresentation look the id up first and only build
 * and store a new wrapper on a miss, so repeated calls for the same id return the same object
 * until clearCache empties the map. toElement hands model elements to createModelElement. That
 * method picks a wrapper class by runtime type, diagram placement, stereotypes and tagged values
 * in a fixed order, and passes groups of related types to the create helpers. The public static
 * predicates read tags and stereotypes through hasTaggedValue and hasStereotype.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;
import com.fenralia.jude.api.inf.model.IMultiplicityRange;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelElementFactory {

	/**
	 * Shared by toElement and toPresentation, so one map holds both element and presentation
	 * wrappers. It maps the id string from getId() to the wrapper built for it. Entries stay until
	 * clearCache is called, and null results are never stored.
	 */
	private Map cache;
	
	/**
	 * Built eagerly when the class loads. The private constructor leaves getInstance as the only
	 * way to reach the factory, so every caller shares the same cache.
	 */
	private static ModelElementFactory instance = new ModelElementFactory();
	
	private ModelElementFactory() {
		cache = new HashMap();
	}
	
	public static ModelElementFactory getInstance() {
		return instance;
	}
	
	/**
	 * Drops every cached wrapper, so later lookups build fresh ones. Objects handed out before the
	 * call are then no longer the ones returned for the same id.
	 */
	public void clearCache() {
		cache.clear();
	}

	/**
	 * Hyperlinks bypass the cache: each call returns a new HyperlinkImpl, even for the same
	 * Hyperlink, and null maps to null.
	 */
	public IHyperlink toHyperlink(Hyperlink hyperlink) {
		if(hyperlink == null) {
			return null;
		}
		return new HyperlinkImpl(hyperlink);
	}
	
	/**
	 * The array has exactly list.size() slots and keeps list order. A null entry in the list
	 * becomes a null slot, because toHyperlink returns null for it.
	 */
	public IHyperlink[] toHyperlinks(List list) {
		IHyperlink[] result = new IHyperlink[list.size()];
		for(int i=0;i<list.size();i++) {
			result[i] = toHyperlink((Hyperlink)list.get(i));
		}
		return result;
	}
	
	/**
	 * Looks the presentation's id up in the cache first; on a miss it builds a wrapper with
	 * createPresentation and stores it. Because a null wrapper is not stored, an association class
	 * anchor is examined again on every call and yields null each time.
	 */
	public IPresentation toPresentation(IUPresentation presentation) {
		if(presentation == null) {
			return null;
		}
		String key = presentation.getId();
		IPresentation result = (IPresentation)cache.get(key);
		if(result != null) {
			return result;
		}
		result = createPresentation(presentation);
		if(result != null) {
			cache.put(key, result);
		}
		return result;
	}
	
	/**
	 * Unlike toElements, this skips null results, so the returned list can be shorter than the
	 * input. For example, three presentations of which one is an association class anchor give a
	 * list of two wrappers.
	 */
	public List toPresentations(List list) {
		List result = new ArrayList();
		for(int i=0;i<list.size();i++) {
			IUPresentation presentation = (IUPresentation)list.get(i);
			// getInstance returns this same singleton, so the lookup shares this object's cache.
			IPresentation resultPresentation = ModelElementFactory.getInstance().toPresentation(presentation);
			if(resultPresentation != null) {
				result.add(resultPresentation);
			}
		}
		return result;
	}

	/**
	 * Chooses a wrapper by presentation interface, testing in order. The first interface the
	 * presentation implements wins, and a presentation matching none falls through to
	 * LinkPresentationWrapper2.
	 */
	private IPresentation createPresentation(IUPresentation presentation) {
		IPresentation result = null;
		// Association class anchors get no wrapper at all. Returning here, before the other tests,
		// keeps them out of the cache and out of the toPresentations results.
		if (presentation instanceof IAssociationClassAnchorPresentation){
			return null;
		}
		if (presentation instanceof IRectPresentation) {
			result = new PresentationWrapper(presentation);
		} else if (presentation instanceof ILinePresentation 
				|| presentation instanceof IPathPresentation) {
			// Straight-line and path presentations share the same link wrapper.
			result = new LinkPresentationWrapper(presentation);
		} else if (presentation instanceof IValueCellPresentation) {
			result = new ValueCellAdapter((IValueCellPresentation)presentation);
		} else if (presentation instanceof IHeaderCellPresentation) {
			result = new HeaderCellAdapter((IHeaderCellPresentation)presentation);
		} else if (presentation instanceof ICompositeJomtPresentation) {
			// Composite presentations are reached only when none of the rectangle, line, path or
			// cell tests matched. They then get the same wrapper as rectangles.
			result = new PresentationWrapper(presentation);
		} else {
			result = new LinkPresentationWrapper2(presentation);
		}
		return result;
	}
	
	/**
	 * Same cache-first pattern as toPresentation: the id is looked up before any wrapper is built.
	 * A second call for an element with the same id therefore returns the identical wrapper
	 * object.
	 */
	public IElement toElement(UElement element) {
		if(element == null) {
			return null;
		}
		String key = element.getId();
		IElement result = (IElement)cache.get(key);
		if(result != null) {
			return result;
		}
		// Only model elements and tagged values are wrapped. Any other UElement, and any model
		// element that createModelElement has no branch for, gives null, which is not cached.
		if(element instanceof UModelElement) {
			result = createModelElement((UModelElement)element);
		} 
		else if(element instanceof UTaggedValue) {
			result = new TaggedValueAdapter((UTaggedValue)element);
		}
		if(result != null) {
			cache.put(key, result);
		}
		return result;
	}
	
	/**
	 * Keeps one output entry per input entry, including nulls from toElement, so indexes line up
	 * with the source list.
	 */
	protected List toElements(List list){
		List resultList = new ArrayList();
		for(int i=0;i<list.size();i++) {
			UElement element = (UElement)list.get(i);
			resultList.add(ModelElementFactory.getInstance().toElement(element));
		} 
		return resultList;
	}
	
	/**
	 * A long chain in which the first matching test decides the wrapper, so the order of the
	 * branches is part of the behavior. Moving a broader test above a narrower one would change
	 * which adapter some elements get. Several branches also depend on where the element is drawn,
	 * through isInActivityDiagram and isInStateChartDiagram, or on ClassifierTypes checks. Returns
	 * null when no branch matches, including a diagram whose type string is not listed.
	 */
	IElement createModelElement(UModelElement element) {
		IElement result = null;
		// ER models and ER sub-packages are kept out of this branch; createModelOrSchema handles
		// them further down.
		if(element instanceof UPackage
				&& !isERModel((UPackage)element) && !isERSubPackage((UPackage)element)) {
			result = createPackage(element);
		} 
		else if(element instanceof UInstance) {
			result = new InstanceSpecificationImpl((UInstance)element);
		}
		else if(element instanceof UClassifierRole) {
			result = new ClassifierRoleAdapter((UClassifierRole)element);
		}
		else if(element instanceof UClassifier) {
			result = createClassifier(element);
		}
		else if(element instanceof ULinkEnd) {
			// Link ends are tested before links.
			result = new LinkEndAdapter((ULinkEnd)element);
		}
		else if(element instanceof ULink) {
			result = new LinkAdapter((ULink)element);
		}
		else if(element instanceof UAssociation) {
			result = createAssociation(element);
		}
		else if(element instanceof UGeneralization) {
			result = createGeneralization(element);
		}
		else if(element instanceof UDependency) {
			result = createDependency(element);
		}
		else if(element instanceof UExtend) {
			result = new ExtendAdapter((UExtend)element);
		}
		else if(element instanceof UInclude) {
			result = new IncludeImpl((UInclude)element);
		}
		else if(element instanceof UPort) {
			result = new PortImpl((UPort)element);
		}
		else if(element instanceof UAttribute) {
			result = createAttribute(element);
		}
		else if(element instanceof UClassifierTemplateParameter) {
			result = new TemplateParameterAdapter((UClassifierTemplateParameter)element);
		}
		else if(element instanceof UTemplateBinding) {
			result = new TemplateBinding((UTemplateBinding)element);
		}
		else if(element instanceof UAssociationEnd) {
			result = createAssociationEnd(element);
		}
		else if(element instanceof UOperation) {
			result = new OperationAdapter((UOperation)element);
		}
		else if(element instanceof UParameter) {
			result = new ParameterAdapter((UParameter)element);
		}
		else if(element instanceof UComment) {
			result = new CommentAdapter((UComment)element);
		}
		else if(element instanceof UConstraint) {
			result = new ConstraintAdapter((UConstraint)element);
		}
		else if (element instanceof UExtensionPoint) {
			result = new ExtensionPointAdapter((UExtensionPoint)element);
		}
		else if (element instanceof UActivityGraph) {
			result = new ActivityImpl((UActivityGraph)element);
		}
		else if (element instanceof UPartition) {
			result = new PartitionAdapter((UPartition)element);
		}
		else if (element instanceof UActionState 
				|| element instanceof USubactivityState) {
			// For both action states and subactivity states,
			// ObjectFlowStateUtil.isSubactivityState decides, not the Java type. Only the
			// subactivity outcome casts to USubactivityState.
			if(ObjectFlowStateUtil.isSubactivityState(element)){
				result = new SubactivityStateAdapter((USubactivityState)element);
			} else {
				result = new ActionImpl((UStateVertex)element);
			} 
		}
		else if(element instanceof UFinalState 
				&& isInActivityDiagram(element)) {
			// In activity diagrams, a final state that ClassifierTypes reports as an anchor gets
			// its own wrapper; other final states get FinalStateAdapter.
			if(ClassifierTypes.isAnchor(element)){
				result = new FinalStateAnchorImpl((UFinalState)element);
			}else{
			result = new FinalStateAdapter((UFinalState)element);}
		}
		else if(element instanceof UPseudostate 
				&& isInActivityDiagram(element)) {
			// A pseudostate drawn in an activity diagram gets the same FinalStateAdapter as a
			// final state. Pseudostates in state chart diagrams get PseudostateAdapter further
			// down.
			result = new FinalStateAdapter((UPseudostate)element);
		}
		else if (element instanceof UObjectFlowState) {
			UObjectFlowState state = (UObjectFlowState)element;
			// Object flow states are classified by ClassifierTypes checks in this order: external
			// entity, data store, input pin, output pin, and otherwise the general adapter. A
			// state that passes two checks gets the earlier one.
			if(ClassifierTypes.isExternalEntityObjectFlowState(element)) {
				result = new ExternalEntityAdapter(state);
			} else if(ClassifierTypes.isDataStoreObjectFlowState(element)) {
				result = new DataStoreAdapter(state);
			} else if(ClassifierTypes.isInputPin(state)){
				result = new InputPinImpl(state);
			} else if(ClassifierTypes.isOutputPin(state)){
				result = new OutputPinAdapter(state);
			} else {
				result = new ObjectFlowStateAdapter((UObjectFlowState)element);
			}
		} else if(element instanceof UTransition && isInActivityDiagram(element)) {
			// ClassifierTypes.isDataFlow splits activity-diagram transitions into data flows and
			// TransitionFlow. A transition in neither an activity nor a state chart diagram is not
			// wrapped by either transition branch.
			if(ClassifierTypes.isDataFlow(element)){
				result = new DataFlowAdapter ((UTransition)element);
			} else {
				result = new TransitionFlow ((UTransition)element);
			}
		} else if (element instanceof UActivityDiagram) {
			// ObjectFlowStateUtil.isActivityDiagramPresentation decides between
			// ActivityDiagramPresentation and ActivityDiagramImpl.
			if(ObjectFlowStateUtil.isActivityDiagramPresentation((UDiagram)element)){
				result = new ActivityDiagramPresentation((UDiagram)element);
			} else {
				result = new ActivityDiagramImpl ((UActivityDiagram)element);
			}
		}
		else if (element instanceof UStateMachine) {
			result = new StateMachineAdapter((UStateMachine)element);
		}
		else if (element instanceof UTransition && isInStateChartDiagram(element)) {
			// State chart elements match only when isInStateChartDiagram confirms where they are
			// drawn. The activity-diagram branches above take priority for elements drawn there.
			result = new Transition((UTransition)element);
		}
		else if ((element instanceof UCompositeState
				|| element instanceof USubmachineState) && isInStateChartDiagram(element)) {
			// Submachine states go through the UCompositeState cast together with composite
			// states.
			result = new CompositeStateAdapter((UCompositeState)element);
		}
		else if (element instanceof UFinalState
				&& isInStateChartDiagram(element)) {
			result = new FinalStateVertexAdapter((UFinalState)element);
		}
		else if (element instanceof UPseudostate
				&& isInStateChartDiagram(element)) {
			result = new PseudostateAdapter((UPseudostate)element);
		}
		else if (element instanceof UStubState
				&& isInStateChartDiagram(element)) {
			// Stub states share the pseudostate adapter.
			result = new PseudostateAdapter((UStubState)element);
		}
		else if(element instanceof UMindMapDiagram && 
				(!(ClassifierTypes.isTraceabilityMap((UMindMapDiagram)element)))){
			// ClassifierTypes.isTraceabilityMap splits the two mind map branches: ordinary mind
			// maps get MindMapDiagramAdapter and traceability maps get TraceabilityMap.
			result = new MindMapDiagramAdapter((UMindMapDiagram)element);
		}
		else if(element instanceof UMindMapDiagram
				&& (ClassifierTypes.isTraceabilityMap((UMindMapDiagram)element))){
			result = new TraceabilityMap((UMindMapDiagram)element);
		}
		else if(element instanceof UInteraction) {
			result = new InteractionImpl((UInteraction)element);
		}
		else if(element instanceof UMessage) {
			UMessage message = (UMessage)element;
			// Messages whose action type code is 4 get MessageTermination, and every other message
			// gets MessageAdapter. getAction must return a non-null action here, because its type
			// is read directly.
			if(message.getAction().getActionType() == 4) {
				result = new MessageTermination((UMessage)element);
			} else {
				result = new MessageAdapter((UMessage)element);
			}
		}
		else if(element instanceof UCombinedFragment) {
			result = new CombinedFragmentAdapter((UCombinedFragment)element);
		}
		else if(element instanceof UStateInvariant) {
			result = new StateInvariantAdapter((UStateInvariant)element);
		}
		else if(element instanceof UInteractionUse) {
			result = new InteractionUseAdapter((UInteractionUse)element);
		}
		else if(element instanceof UInteractionOperand) {
			result = new InteractionOperandImpl((UInteractionOperand)element);
		}
		else if(element instanceof UGate) {
			result = new GateImpl((UGate)element);
		}
		else if (element instanceof USequenceDiagram) {
			result = new SequenceDiagramAdapter((USequenceDiagram)element);
		}
		else if(element instanceof UPackage && 
				((isERModel((UPackage)element))
				||isERSubPackage((UPackage)element))){		
			result = createModelOrSchema(element);	
		} else if(element instanceof UDiagram) {
			// Diagrams not caught by the typed branches above are told apart by their diagram type
			// string, using exact, case-sensitive comparison. An unlisted type or a null one
			// leaves the result null.
			String diagramType = ((UDiagram)element).getDiagramType();
			if("Class Diagram".equals(diagramType)) {
				result = new ClassDiagramAdapter((UDiagram)element);
			} else if("UseCase Diagram".equals(diagramType)) {
				result = new UseCaseDiagram((UDiagram)element);
			} else if("StateChart Diagram".equals(diagramType)) {
				result = new StateChartDiagramAdapter((UStateChartDiagram)element);
			} else if("ER Diagram".equals(diagramType)) {
				// The casts in this chain require the type string to match the Java class; for
				// example, an "ER Diagram" must be a UERDiagram.
				result = new ERDiagramWrapper((UERDiagram)element);
			} else if("Matrix".equals(diagramType)) {
				result = new MatrixAdapter((UDiagram)element);
			} else if("CompositeStructure Diagram".equals(diagramType)) {
				// Composite structure and system structure diagrams share one adapter.
				result = new CompositeStructureDiagramAdapter((UDiagram)element);
			} else if("SystemStructure Diagram".equals(diagramType)) {
				result = new CompositeStructureDiagramAdapter((UDiagram)element);
			} else if("Collaboration Diagram".equals(diagramType)) {
				result = new CollaborationDiagramAdapter((UCollaborationDiagram)element);
			} else if("Component Diagram".equals(diagramType)) {
				result = new ComponentDiagramAdapter((UDiagram)element);
			} else if("Deployment Diagram".equals(diagramType)) {
				result = new DeploymentDiagramAdapter((UDiagram)element);
			} else if("Requirement Diagram".equals(diagramType)) {
				result = new RequirementDiagramAdapter((UDiagram)element);			
			} else if("Requirement Table".equals(diagramType)) {
				result = new RequirementTableAdapter((UModelElementTable)element);
			} else if("BlockDefinition Diagram".equals(diagramType)) {
				result = new BlockDefinitionDiagramAdapter((UDiagram)element);		
			} else if("InternalBlock Diagram".equals(diagramType)) {
				result = new InternalBlockDiagramAdapter((UDiagram)element);
			} else if("Parametric Diagram".equals(diagramType)) {
				result = new ParametricDiagramAdapter((UDiagram)element);
			} else if ("Gsn Diagram".equals(diagramType)) {
				// Gsn diagrams use the generic DiagramImpl; Class.cast behaves like the plain
				// casts used elsewhere.
				result = new DiagramImpl(UDiagram.class.cast(element));
			}
		} 
		else if(element instanceof ERIndex) {
			// ER indexes, plain objects and attribute links are reached only after every test
			// above has failed.
			result = new ERIndexAdapter((ERIndex)element);
		}
		else if(element instanceof UObject) {
			result = new InstanceSpecificationImpl((UObject)element);
		}
		else if(element instanceof ULink) {
			result = new LinkAdapter((ULink)element);
		} 
		else if(element instanceof UAttributeLink) {
			result = new AttributeLinkAdapter((UAttributeLink)element);
		}
		return result;
	}
	
	
	/**
	 * Decides by the first presentation whose shouldBeTail() is false. The answer is true if that
	 * presentation lies on an activity diagram, and later presentations are not examined. For
	 * example, [tail, head on a class diagram, head on an activity diagram] gives false. A null or
	 * empty list, or one holding only tail presentations, also gives false.
	 */
	private boolean isInActivityDiagram(UModelElement element) {
		List presentations = element.getPresentations();
		if (presentations != null && !presentations.isEmpty()) {
			for (int i = 0; i < presentations.size(); i++) {
				UPresentation presentation = (UPresentation) presentations.get(
						i);
				if (!presentation.shouldBeTail()) {
					return presentation.getDiagram() instanceof UActivityDiagram;
				}
			}
		}
		return false;
	}
	
	/**
	 * Uses the same first-non-tail rule as isInActivityDiagram, but tests for state chart diagrams
	 * and accepts a null element.
	 */
	private boolean isInStateChartDiagram(UModelElement element) {
		List presentations = element != null ? element.getPresentations() : null;
		if (element != null && (presentations != null && !presentations.isEmpty())) {
			for (int i = 0; i < presentations.size(); i++) {
				UPresentation presentation = (UPresentation) presentations.get(
						i);
				if (!presentation.shouldBeTail()) {
					return presentation.getDiagram() instanceof UStateChartDiagram;
				}
			}
		}
		else {
			// Reached only when the element is null or has no presentations. A transition with
			// nothing drawn takes the placement of the element returned by
			// getInternalTransitionInv, and a null there ends the recursion with false. A
			// transition whose presentations are all tails does not take this path and returns
			// false.
			if(element instanceof UTransition) {
				return isInStateChartDiagram(((UTransition)element).getInternalTransitionInv());
			}
		}
		return false;
	}

	/**
	 * Usages are split by stereotype name, and every other dependency gets DependencyAdapter. Only
	 * a stereotype named exactly "use" selects Usage; a usage with no stereotype or any other name
	 * gets PlainUsageAdapter.
	 */
	private IElement createDependency(UModelElement element) {
		IElement result = null;
        ModelElementWrapper wrapper;
		if(element instanceof UUsage) {
			UStereotype stereotype = element.getStereotype();
			if(stereotype != null && stereotype.getNameString().equals("use")) {
				wrapper = new Usage((UUsage)element);
			} else {
				wrapper = new PlainUsageAdapter((UUsage)element);
			}
		} else {
			wrapper = new DependencyAdapter((UDependency)element);
		}
		result = wrapper;
		return result;
	}

	/**
	 * Tests run from most specific to least: association classes, ER relationships, connectors,
	 * association roles. Anything else gets AssociationImpl and is cast to UAssociation.
	 */
	private IElement createAssociation(UElement element) {
		IElement result = null;
        ModelElementWrapper wrapper;
        if(element instanceof UAssociationClass) {
			wrapper = new AssociationClassImpl((UAssociationClass)element);
		}
        else if(element instanceof ERRelationship) {
			wrapper = new ERRelationshipAdapter((ERRelationship)element);
		}
        else if(element instanceof UConnector) {
        	// Connectors are told apart by tagged values. The item flow tag is checked before the
        	// binding connector tag, so a connector carrying both becomes an item flow, and one
        	// carrying neither becomes a plain ConnectorAdapter.
        	if(isItemFlow((UConnector)element)){
        		wrapper = new ItemFlowAdapter((UConnector)element);
        	}else if(isBindingConnector((UConnector)element)){
        		wrapper = new BindingConnectorAdapter((UConnector)element);
        	}else{
        		wrapper = new ConnectorAdapter((UConnector)element);
        	}
		} 
        else if (element instanceof UAssociationRole){
        	wrapper = new AssociationRoleAdapter((UAssociationRole)element);
        }
        else {
			wrapper = new AssociationImpl((UAssociation)element);
		}
        result = wrapper;
		return result;
	}

	// tagged Value判定処理
	private static boolean hasTaggedValue(UModelElement element, String tagName, String bodyValue) {
		// Returns true only when the element is non-null, has a tagged value named tagName, and
		// that value's body exactly equals bodyValue. For example, a body of "TRUE" against "true"
		// gives false, and a missing tag gives false.
		if (element == null) {
			return false;
		}
		UTaggedValue taggedValue = ClassifierTypes.getTaggedValue(element, tagName);
		if (taggedValue != null) {
			return taggedValue.getValue().getBody().equals(bodyValue);
		}
		return false;
	}
	
	// JUDE.SysML.itemFlow tagged Value判定処理
	public static boolean isItemFlow(UConnector element) {
		return hasTaggedValue(element, "jude.sysml.itemflow", "true");
	}
	
	// SysML Binding Connector tagged Value判定処理
	public static boolean isBindingConnector(UConnector element) {
		return hasTaggedValue(element, "jude.sysml.bindingconnector", "true");
	}

	/**
	 * Called only for UClassifier elements. Concrete subtypes are tested first, then ER domain and
	 * data type, the data-flow roles, requirement and test case, and the SysML tags; a classifier
	 * matching none gets ClassifierWrapper. Order matters when a classifier carries several
	 * markers; for example, a block tag together with a value type tag yields BlockAdapter.
	 */
	private IElement createClassifier(UElement element) {
		IElement result = null;
		if(element instanceof UAssociationClass) {
			result = new AssociationClassImpl((UAssociationClass)element);
		}
		else if(element instanceof UUseCase) {
			result = new UseCase((UUseCase)element);
		}
		else if(element instanceof UComponent) {
			result = new ComponentAdapter2((UComponent)element);
		}
		else if(element instanceof UNode) {
			result = new NodeAdapter((UNode)element);
		}
		else if(element instanceof UArtifact) {
			result = new ArtifactImpl((UArtifact)element);
		}
		else if(element instanceof EREntity) {
			result = new EREntityAdapter((EREntity)element);
		}
		else if(isDomain(element)) {
			result = new ERDomainImpl((UClassifier)element);
		}
		else if(isERDataType(element)) {
			result = new ERDataTypeAdapter((UClassifier)element);
		}
		else if(isExternalEntity(element)) {
			// External entities and data stores go through createObjectFlowElement, which can
			// return null; toElement then returns null without caching.
			result = createObjectFlowElement(element);
		}
		else if(isDataStore(element)) {
			result = createObjectFlowElement(element);
		}
		else if(ClassifierTypes.isRequirement((UClassifier)element)){
			result = new RequirementAdapter((UClassifier)element);
		}
		else if(ClassifierTypes.isTestCase((UClassifier)element)){
			result = new TestCase((UClassifier)element);
		}
		else if(isBlock((UClassifier)element)){
			result = new BlockAdapter((UClassifier)element);
		}
		else if(isConstraintBlock((UClassifier)element)){
			result = new ConstraintBlockAdapter((UClassifier)element);
		}
		else if(isInterfaceBlock((UClassifier)element)){
			result = new InterfaceBlockAdapter((UClassifier)element);
		}
		else if(isValueType((UClassifier)element)){
			result = new ValueType((UClassifier)element);
		}
		else if(isUnit((UClassifier)element)){
			result = new Unit((UClassifier)element);
		}
		else if(isQuantityKind((UClassifier)element)){
			result = new QuantityKindAdapter((UClassifier)element);
		}
		else {
			result = new ClassifierWrapper((UClassifier)element);
		}
		return result;
	}

	/**
	 * Each SysML predicate below tests one tag for the body "true". They are public so other code
	 * can apply the same classification.
	 */
	public static boolean isBlock(UClassifier element) {
		return hasTaggedValue(element, "jude.sysml.block", "true");
	}

	public static boolean isConstraintBlock(UClassifier element) {
		return hasTaggedValue(element, "jude.sysml.constraintblock", "true");
	}

	public static boolean isInterfaceBlock(UClassifier element) {
		return hasTaggedValue(element, "jude.sysml.interfaceblock", "true");
	}

	public static boolean isValueType(UClassifier element) {
		return hasTaggedValue(element, "jude.sysml.valuetype", "true");
	}

	public static boolean isUnit(UClassifier element) {
		return hasTaggedValue(element, "jude.sysml.unit", "true");
	}

	public static boolean isQuantityKind(UClassifier element) {
		return hasTaggedValue(element, "jude.sysml.quantitykind", "true");
	}
	
	/**
	 * Wraps the object flow state that uses the classifier, when there is one, rather than the
	 * classifier itself. The path is classifier.getTypeInv()[0], then, if that is a
	 * UClassifierInState, its own getTypeInv()[0], which must be a UObjectFlowState. Only the
	 * first entry of each list is examined. Any other shape returns null, such as a first entry
	 * that is not a UClassifierInState.
	 */
	private IElement createObjectFlowElement(UElement element) {
		if(element instanceof UClassifier) {
			List typeInv = ((UClassifier)element).getTypeInv();
			if(typeInv.size() > 0) {
				Object state = typeInv.get(0);
				if(state instanceof UClassifierInState) {
					state = ((UClassifierInState)state).getTypeInv().get(0);
					if(state instanceof UObjectFlowState){
						if(isExternalEntity(element)) {
							return new ExternalEntityAdapter((UObjectFlowState)state);
						}
						else if(isDataStore(element)) {
							return new DataStoreAdapter((UObjectFlowState)state);
						}
					}
				}
			} else {
				// With an empty type reference list, the adapters are built around the classifier
				// itself.
				if(isExternalEntity(element)) {
					return new ExternalEntityAdapter((UClassifier)element);
				}
				else if(isDataStore(element)) {
					return new DataStoreAdapter((UClassifier)element);
				}
			}
		}
		return null;
	}
	
	/**
	 * Tests the ER attribute type first, then stereotypes and tags in a fixed order; an attribute
	 * matching none gets AttributeWrapper.
	 */
	private IElement createAttribute(UElement element) {
		IElement result = null;
        ModelElementWrapper wrapper;
		if(element instanceof ERAttribute) {
			wrapper = new ERAttributeAdapter((ERAttribute)element);
		} else if(isFlowProperty((UAttribute)element)) {
			wrapper = new AttributeFlowProperty((UAttribute)element);
		} else if(isUnitAttribute((UAttribute)element)) {
			wrapper = new UnitAttributeAdapter((UAttribute)element);
		} else if(isQuantityKindAttribute((UAttribute)element)) {
			wrapper = new ValueTypeQuantityKindProperty((UAttribute)element);
		} else if(isConstraintParameter((UAttribute)element)) {
			wrapper = new ConstraintParameterAdapter((UAttribute)element);
		} else if(isParametricValueProperty((UAttribute)element)) {
			// The parametric tag check runs before the valueProperty stereotype check, so an
			// attribute marked both ways becomes ValueProperty rather than ValueAttribute.
			wrapper = new ValueProperty((UAttribute)element);
		} else if(isValueProperty((UAttribute)element)) {
			wrapper = new ValueAttribute((UAttribute)element);
		} else {
			wrapper = new AttributeWrapper((UAttribute)element);
		}
		result = wrapper;
		return result;
	}

	// stereotypeの名前で判断
	private static boolean hasStereotype(UModelElement element, String stereotypeName) {
		// Compares the name with the element's whole stereotype string using equals. A null
		// element or a null stereotype string gives false, because equals with a null argument
		// returns false.
		if (element == null) {
			return false;
		}
		if (stereotypeName.equals(element.getStereotypeString())) {
			return true;
		}
		return false;
	}
	
	// stereotypeの名前で判断
	public static boolean isFlowProperty(UAttribute element) {
		return hasStereotype(element, "flowProperty");
	}

    // SysML:ParametricDiagram Value Property タグ判定
	public static boolean isParametricValueProperty(UAttribute element) {
		return hasTaggedValue(element, "jude.sysml.parametric_dgm_value_property", "true");
	}

	// stereotypeの名前で判断
	public static boolean isValueProperty(UAttribute element) {
		return hasStereotype(element, "valueProperty");
	}
	
	// ParametricValueProperty→ValueProperty　依存線であること判定
	public static boolean isParametricValueDependency(UDependency element) {
		return hasTaggedValue(element, "jude.sysml.parametric_dgm_value_property.dependency", "true");
	}
	
	// stereotypeの名前で判断
	public static boolean isUnitAttribute(UAttribute element) {
		return hasStereotype(element, "unit");
	}

	// stereotypeの名前で判断
	public static boolean isQuantityKindAttribute(UAttribute element) {
		return hasStereotype(element, "quantityKind");
	}
	
	// stereotypeの名前で判断
	private boolean isConstraintParameter(UAttribute element) {
		return hasStereotype(element, "constraintParameter");
	}

	/**
	 * ER subtype relationships get their own adapter; every other generalization gets
	 * GeneralizationImpl.
	 */
	private IElement createGeneralization(UElement element) {
		IElement result = null;
        ModelElementWrapper wrapper;
		if(element instanceof ERSubtypeRelationship) {
			wrapper = new SubtypeRelationshipAdapter((ERSubtypeRelationship)element);
		} else {
			wrapper = new GeneralizationImpl((UGeneralization)element);
		}
		result = wrapper;
		return result;
	}

	/**
	 * Reached only for packages that are neither ER models nor ER sub-packages. UModel is tested
	 * before USubsystem, and plain packages get PackageAdapter.
	 */
	private IElement createPackage(UElement element) {
		IElement result = null;
        ModelElementWrapper wrapper;
		if (element instanceof UModel) {
			wrapper = new ModelAdapter((UModel)element);
		}
		else if (element instanceof USubsystem) {
			wrapper = new SubsystemAdapter((USubsystem)element);
		}
		else {
			wrapper = new PackageAdapter((UPackage)element);
		}
		result = wrapper;
		return result;
	}
	/**
	 * ER models are tested first, and isERModel has already confirmed the UModel type the cast
	 * needs. A package that is neither an ER model nor a schema returns null.
	 */
	private IElement createModelOrSchema(UElement element) {
		ModelElementWrapper result = null;
		if(isERModel((UPackage)element)){
			result = new ERModelAdapter((UModel)element);
		}
		else if(isSchema((UPackage)element)){
			result = new SchemaAdapter((UPackage)element);
		}
		return result;
	}

	/**
	 * Builds fresh adapters on every call, outside the cache. The array matches the list's size
	 * and order, and an empty list gives an empty array.
	 */
	protected IMultiplicityRange[] toMultiplicityRanges(List multiplicityRanges) {
		IMultiplicityRange[] result = new IMultiplicityRange[multiplicityRanges.size()];
		for(int i=0;i<multiplicityRanges.size();i++) {
			UMultiplicityRange ur = (UMultiplicityRange)multiplicityRanges.get(i);
			result[i] = new MultiplicityRangeAdapter(ur);
		}
		return result;
	}
	
	private boolean isERModel(UPackage element) {
		// A package that is not a model can never be an ER model; this test also keeps the UModel
		// cast below from failing.
		if(!(element instanceof UModel)) {
			return false;
		}
		return ClassifierTypes.isERModel((UModel)element);
	}
	
	private boolean isSchema(UPackage element){
		return ClassifierTypes.isSchema(element);
	}
	
	private boolean isERSubPackage(UPackage element) {
		return ClassifierTypes.isERSubPackage(element);
	}

	/**
	 * These helpers accept any UElement and return false for non-classifiers, so createClassifier
	 * can call them before its UClassifier casts.
	 */
	private boolean isERDataType(UElement element) {
		if(element instanceof UClassifier) {
			return ClassifierTypes.isERDataType((UClassifier)element);
		}
		return false;
	}
	
	private boolean isDomain(UElement element) {
		if(element instanceof UClassifier) {
			return ClassifierTypes.isDomain((UClassifier)element);
		}
		return false;
	}

	private boolean isDataStore(UElement element) {
		if(element instanceof UClassifier) {
			return ClassifierTypes.isDataStore((UClassifier)element);
		}
		return false;
	}

	private boolean isExternalEntity(UElement element) {
		if(element instanceof UClassifier) {
			return ClassifierTypes.isExternalEntity((UClassifier)element);
		}
		return false;
	}
	
	/**
	 * Association ends share AttributeWrapper with attributes, except those with the
	 * constraintProperty stereotype.
	 */
	private IElement createAssociationEnd(UElement element) {
		IElement result = null;
        AttributeWrapper wrapper;
        if(isConstraintProperty((UAssociationEnd)element)){
        	wrapper = new ConstraintPropertyAdapter((UAssociationEnd)element);
        } else {
        	wrapper = new AttributeWrapper((UAssociationEnd)element);
        }
		result = wrapper;
		return result;
	}

	// constraintPropertyのstereotypeかの判定
	private boolean isConstraintProperty(UAssociationEnd associationEnd) {
		return hasStereotype(associationEnd, "constraintProperty");
	}

}
