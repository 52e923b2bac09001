/*
 * Shows or hides the port presentations of a part or classifier presentation, creating missing
 * ones through the SysML create command. Callers can turn the chooser off, add elements to the
 * default targets, and fix the target presentation before the command runs. syncPortPresentations
 * then uses the checked elements to show, hide or queue each port for creation.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowPortPresentationsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShowSysmlPortPresentationCommand extends ShowPortPresentationsCommand {

	@Override
	protected CreateModelPresentationCommand newCreateCommand() {
		// A new SysML create command is returned on each call.
		return new CreateSysMLModelPresentationCommand();
	}

	@Override
	public boolean useSelectFlag() {
		return chooserEnabled;
	}

	public void setChooserEnabled(boolean b) {
		this.chooserEnabled = b;
	}


	@Override
	protected List getDefaultTargets() {
		// The returned list is the extraElements field, with the base defaults appended after the
		// added elements.
		extraElements.addAll(super.getDefaultTargets());
		return extraElements;
	}	

	public void addExtraElement(UModelElement element) {
		extraElements.add(element);
	}

	List extraElements = new ArrayList();

	/**
	 * Set at construction from the base class's flag.
	 */
	boolean chooserEnabled = super.useSelectFlag();

	IJomtPresentation presentationOverride = null;


	@Override
	protected IJomtPresentation getSelectedPresentation() {
		// Without an override, a part or classifier selection is returned directly. On an internal
		// block diagram the parent block is used instead; otherwise the method falls through and
		// returns null.
		if (presentationOverride == null) {
			IJomtPresentation target = super.getSelectedPresentation();
			if (target instanceof PartPresentation
					|| target instanceof ClassifierPresentation) {
				return target;
			} else {
				DiagramView view = AppContext.application.getCurrentDiagramView();
				if (view != null && (SysMLUtil.isInternalBlockDiagram(view.getDiagram()))) {					
					return SysMLUtil.getParentBlockPresentation(view.getDiagram());
				}
			}
		}
		return presentationOverride;
	}

	public void setPresentationTarget(IJomtPresentation target) {
		presentationOverride = target;
	}

	@Override
	protected void syncPortPresentations(List checkedElements,
			JomtPresentation target) {
		Set toCreate = new HashSet();
		// Goes through each port of the target. A checked port with a presentation gets
		// visibility, stereotype and connectors shown, while an unchecked one is hidden and has
		// the presentation filter applied again.
		List ports2 = getPorts(target);
		for (Iterator i = ports2.iterator(); i.hasNext();) {
			UProperty port = (UProperty) i.next();

			IPortPresentation pres = findPortPresentation(port, target);
			if (checkedElements.contains(port)) {
				if (pres == null) {					
					// Not created yet
					toCreate.add(port);
				} else {
					pres.setVisibility(true);
					pres.setStereotypeVisibility(true);
					showConnectors(pres);
				}
			} else if (pres != null) {
				pres.setVisibility(false);
				pres.setStereotypeVisibility(false);
				PresentationFilter.apply(pres);
			}
		}
		if (!toCreate.isEmpty()) {
			// Assumes the target is a rectangle presentation.
			createPortPresentations((IRectPresentation) target, toCreate);
		}		
	}

}
