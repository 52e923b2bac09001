/*
 * Creates an object flow state from a stereotype template. The base command first calls
 * createPresentation for a sized, placed presentation. It then passes that presentation to
 * createSimpleState, which builds the state and types it with a classifier-in-state named after
 * the template. It also binds the presentation to the state on the current diagram.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

public class CreateObjectFlowStateFromTemplateCommand extends
		CreateSimpleStateFromTemplateCommand {

	@Override
	protected ISimpleStatePresentation createPresentation(ISimpleStatePresentation dummy,
			UCompositeState parent) {
		// The dummy and parent arguments are ignored. The presentation gets the default 50 by 50
		// size and the location set on the command.
		ISimpleStatePresentation result = new ObjectFlowStatePresentation();
		result.setWidth(defaultWidth);
		result.setHeight(defaultHeight);
        result.setLocation(location);
        // The depth is one below the diagram's current minimum, so it is lower than the depth of
        // any presentation already there.
        result.setDepth
	        (PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
		return result;
	}

	@Override
	protected USimpleState createSimpleState(ISimpleStatePresentation simpleStatePresentation,
			UCompositeState parent) throws IllegalModelTypeException {
		SimpleActivityDiagram activityDiagram = new SimpleActivityDiagram(store, diagram);
		SimpleObjectFlowState objState = new SimpleObjectFlowState(store);
		UObjectFlowState simpleState = objState.createObjectFlowState(parent);
		String name = getTemplateName();
		
		// Only activity diagrams put the new state into a partition; other state chart diagrams
		// skip this step.
		if(diagram instanceof UActivityDiagram){
		    PartitionFactory.addToPartition(
		    		store,(UActivityDiagram)diagram,simpleState, simpleStatePresentation);
		}
		
		SimpleClassifierInState cis = new SimpleClassifierInState(store);
		// The template name is used for both the classifier-in-state and the state. Type and
		// type-instance are set from both sides, so each one refers to the other.
		UClassifierInState typeInv = cis.createClassifierInState(null, name);
		typeInv.addTypeInv(simpleState);
		simpleState.setType(typeInv);
		objState.setName(name);
		// The presentation is added to the store before it is tied to the diagram and the state.
		// The base command later reads it back as the state's first presentation.
		store.addEntity(simpleStatePresentation);
		activityDiagram.addPresentation(simpleStatePresentation, simpleState);
		simpleStatePresentation.setBodyColorWithDefault();
		simpleState.ensureWellFormed();
		return simpleState;
	}

}
