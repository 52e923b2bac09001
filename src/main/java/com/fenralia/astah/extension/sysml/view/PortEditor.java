/*
 * Builds the model editor for a port by registering its tabs in a fixed sequence: properties,
 * stereotypes, constraints, connectors, item flows, dependencies and presentations. The
 * tagged-value tab is appended last, and only when the global setting enables it.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ConstraintTab;
import unnamed.ModelEditor;
import unnamed.PresentationTab;
import unnamed.DependencyTab;
import unnamed.TaggedValueTab;
import unnamed.StereotypeTab;

public class PortEditor extends ModelEditor {

	public PortEditor() {
		addModelTab(new PortPropertyView());
		addModelTab(new StereotypeTab());
		addModelTab(new ConstraintTab());
        addModelTab(new PortConnectorsTab());
        addModelTab(new PortItemFlowsTab());
		addModelTab(new DependencyTab());
		addModelTab(new PresentationTab());
		
		// tagged value tab only when enabled
	    if (JomtUtilities.isShowTaggedValue()) {
	        addModelTab(new TaggedValueTab());
	       }
	}

    @Override
    protected UModelElement resolveModel(UModelElement me) {
        return super.resolveModel(me);
    }
}
