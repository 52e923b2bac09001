/*
 * Handles dropping diagrams onto a rectangular presentation by adding one model hyperlink per
 * diagram to the target's model. setSelectedDiagrams and setTargetPresentation must be called
 * before execute; without them, or with an empty set or a model-less target, nothing changes.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.Set;

import unnamed.AbstractCommand;

public class GsnDndDiagramCommand extends AbstractCommand {

	/**
	 * Each element is cast to UDiagram in execute, so the set must hold only diagrams.
	 */
	private Set selectedDiagrams;
	private IRectPresentation targetPresentation;

	@Override
	public void execute() {

		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

		// Null or empty diagram set, null target or target without a model: return before any
		// transaction begins.
		if(selectedDiagrams==null || selectedDiagrams.isEmpty())
			return;

		if(targetPresentation==null)
			return;

		if(targetPresentation.getModel()==null)
			return;

		UModelElement target = targetPresentation.getModel();

		// This transaction has no rollback. If addHyperlink throws, store.endTransaction() is not reached.
		store.beginTransaction();

		Iterator selectedDiagramsIterator = selectedDiagrams.iterator();
		while(selectedDiagramsIterator.hasNext()) {

			UDiagram diagram = (UDiagram)selectedDiagramsIterator.next();

			addHyperlink(target, diagram);
		}

		store.endTransaction();
	}

	public void setSelectedDiagrams(Set diagrams) {
		this.selectedDiagrams = diagrams;
	}

	public void setTargetPresentation(IRectPresentation target) {
		this.targetPresentation = target;
	}


	private void addHyperlink(UModelElement target, UDiagram sourceDiagram) {

		// The link is owned by the drop target's model, has type "model", and carries the dropped
		// diagram's id as its name.
		Hyperlink link = new Hyperlink();
		link.setOwner(target);
		link.setType("model");
		link.setName(sourceDiagram.getId());


		HyperlinkUtil.addHyperlink(link);
	}

}
