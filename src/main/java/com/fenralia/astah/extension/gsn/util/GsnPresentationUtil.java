package com.fenralia.astah.extension.gsn.util;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Obtain list of model elements from the clipboard target and refresh its
 * entity state when a given presentation of the same diagram refers to one of
 * them.
 */
public class GsnPresentationUtil {
	/**
	 * Method refreshEntities
	 * 
	 * @param targetDiagram
	 *            target diagram
	 * @param clipedModels
	 *            Cliped-Model-Element
	 */
	public static void refreshEntities(final ClipboardTarget targetDiagram,
			final List clipedModels) {
		// Does nothing for a null diagram, or when isEmpty() already holds.
		if (targetDiagram == null)
			return;
		if (targetDiagram.isEmpty())
			return;
		final List list = collectClipedModels(targetDiagram);
		IUPresentation iup;
		for (final Iterator ite = clipedModels.iterator(); ite.hasNext();) {
			iup = (IUPresentation) ite.next();
			// Only the first clipped presentation that shares a model and lies on this same
			// diagram triggers the update; break ensures it runs at most once.
			if (list.contains(iup.getModel())) {
				if (isForeignDiagram(targetDiagram, iup))
					continue;
				else {
					updateEntityState(targetDiagram);
					break;
				}
			}
		}
	}

	private static List collectClipedModels(ClipboardTarget targetDiagram) {
		final List modelList = new ArrayList();
		final IUPresentation[] clipedIUPresentation = PresentationUtil
				.getClipedPresentations(targetDiagram);
		UModelElement model;
		for (int j = 0; j < clipedIUPresentation.length; j++) {
			model = clipedIUPresentation[j].getModel();
			// Duplicates are skipped so each model appears once, although contains makes this
			// quadratic in the clip size.
			if (!modelList.contains(model)) {
				modelList.add(model);
			}
		}
		return modelList;
	}

	private static boolean isForeignDiagram(ClipboardTarget targetDiagram,
			IUPresentation iup) {
		final String targetID = targetDiagram.getDiagramId();
		final String diagramID = iup.getDiagram().getId();
		// Compares the presentation's diagram id with the target's getDiagramId() id; any mismatch counts as
		// foreign.
		return !diagramID.equals(targetID);
	}

	private static void updateEntityState(ClipboardTarget targetDiagram) {
		// Sets isEntity to the negation of isEmpty(), which at this point is true because isEmpty() was false
		// on entry.
		targetDiagram.firePropertyChange("isEntity",
				!targetDiagram.isEmpty(), false);
		targetDiagram.clear();
	}
}
