/*
 * Creates a value type from a diagram and links it to another classifier with a composite
 * association, reusing CreateAssociatedBlockFromPrjCommand. createClassifier builds the value
 * type, associateBlock creates the association on the command's diagram, and attachToParent
 * supplies the classifier selected on the diagram.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateValueTypeFromDgmCommand extends
		CreateAssociatedBlockFromPrjCommand {
	
	@Override
	protected void associateBlock(UClassifier classifier1, UClassifier classifier2) {
		CreateAssociationCommand com = new CreateAssociationCommand();
		// Both ends have unspecified navigability; aggregation is composite on classifier1's end
		// and none on classifier2's, so classifier1 is the composite owner.
		com.setSourceNavigableType("unspecified navigable");
		com.setTargetNavigableType("unspecified navigable");
		com.setSourceAggregation(UAggregationKind.COMPOSITE);
		com.setTargetAggregation(UAggregationKind.NONE);
		com.setSourceElement(classifier1);
		com.setTargetElement(classifier2);
		com.setDiagram(diagram);
		// The sub-command is marked non-transactional and run through callCommand as part of this
		// command.
		com.setTransactional(false);
		callCommand(com);
	}
	
	@Override
	protected UClassifier createClassifier(EntityStore es, UNamespace namespace) {
		// The value type is created with a null name, then stereotype tag values are applied.
		UClassifier element = SysMLUtil.createValueType(es, namespace, null);
		JomtUtilities.compareStereotypeAndsetTagValue(element);
		return element;
	}
	
    @Override
    protected UModelElement attachToParent(){
    	return getSelectedDiagramClassifier();
    }
}
