/*
 * Turns the project view's current selection into a set of API objects: UModelElements are
 * converted through ModelElementFactory, IPluginUserObjects pass through as they are, and anything
 * else is left out.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;
import com.fenralia.jude.api.inf.view.DiagramDropTargetListener.ModelSelectDelegator;

import java.util.HashSet;
import java.util.Set;

import unnamed.ModelElementFactory;

public class ModelSelectDelegatorImp implements ModelSelectDelegator {
    public Set getSelectedModels() {
        return toSelectedModels(ProjectSelection.instance().getSelectedModelsAndTopicsFromProjectView());
    }
    
	/**
	 * Returns a new HashSet, so order is not kept and equal results collapse to one entry.
	 */
	private Set toSelectedModels(Set selectedModels) {
		Set set = new HashSet();
		for (Object o : selectedModels) {
		    if (o instanceof UModelElement) {
		        UModelElement uModelElement = (UModelElement)o;
                set.add(ModelElementFactory.getInstance().toElement(uModelElement));
                
		    } else if (o instanceof IPluginUserObject) {
		        set.add(o);
		    }
		}
		return set;
	}

}
