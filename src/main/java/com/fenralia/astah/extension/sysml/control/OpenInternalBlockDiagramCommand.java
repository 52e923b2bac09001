/*
 * Opens an editor for each internal block diagram owned by the selected block. The first selected
 * element is resolved to a block or interface block, either directly or through an association
 * end's type, and its directly owned internal block diagrams are each opened with a separate
 * OpenDiagramEditorCommand. When no suitable element is selected, the diagram list is empty and
 * nothing opens.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.AbstractEditorOpenCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CoordinateConverter;

public class OpenInternalBlockDiagramCommand extends AbstractEditorOpenCommand {

	@Override
	public void execute() {
		// A null classifier gives an empty list, so the loop runs zero times.
		List diagrams = getInternalBlockDiagrams(getSelectedClassifier());
		for (Iterator it = diagrams.iterator(); it.hasNext();) {
			UDiagram dgm = (UDiagram) it.next();
			OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
			command.setDiagramViewInfo(new DiagramViewInfo(dgm, new CoordinateConverter()));
			callCommand(command);
		}
	}

	@Override
	public void openEditor(Object editor) {
	}

	protected UClassifier getSelectedClassifier() {
		ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
		if (frame == null)
			return null;
		Object[] selected = frame.getSelectedModels();
		if (selected == null || selected.length < 1)
			return null;
		// Only the first selected element is considered; other element kinds leave model null and
		// so return null.
		PresentationHolder holder = (PresentationHolder) selected[0];
		UModelElement model = null;
		if (holder.getElement() instanceof UClassifier) {
			model = (UModelElement) holder.getElement();
			if (!SysMLUtil.isBlock(model) && !SysMLUtil.isInterfaceBlock(model))
				return null;
		} else if (holder.getElement() instanceof UAssociationEnd) {
			model = ((UAssociationEnd) holder.getElement()).getType();
			if (!SysMLUtil.isBlock(model) && !SysMLUtil.isInterfaceBlock(model))
				return null;
		}
		return (UClassifier) model;
	}

	protected List getInternalBlockDiagrams(UClassifier owner) {
		List ret = new ArrayList();
		if (owner == null)
			return ret;
		// Only directly owned elements are scanned, so diagrams nested deeper, for example in a
		// package under the block, are not found.
		for (Iterator it = owner.getOwnedElementOwnerships().iterator(); it.hasNext();) {
			UModelElement ownedElement = ((UElementOwnership) it.next()).getOwnedElement();
			if (SysMLUtil.isInternalBlockDiagram(ownedElement))
				ret.add((UDiagram) ownedElement);
		}
		return ret;
	}
}
