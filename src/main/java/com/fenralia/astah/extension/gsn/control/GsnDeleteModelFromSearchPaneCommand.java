/*
 * Deletes the item selected in the search pane, keeping GSN statement and description tagged
 * values out of the deletion set.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteModelFromSearchPaneCommand;
import JP.co.obnevio.caddies.jomt.jview.PresentationWrapper;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.HashSet;
import java.util.Set;

public class GsnDeleteModelFromSearchPaneCommand extends
		DeleteModelFromSearchPaneCommand {

	/**
	 * The deletion set holds at most one model: the search-pane selection, unwrapped from PresentationWrapper.
	 */
	public GsnDeleteModelFromSearchPaneCommand() {
		// 削除対象のコレクションを生成
		Object model = AppContext.application.getContext().getSearchPanel().getSelectedObject();
		Set selected = new HashSet();
		if (model instanceof PresentationWrapper) {
			// A wrapped selection is replaced by its underlying element before the deletable test.
			model = ((PresentationWrapper) model).getElement();
		}
		if (isDeletable(model)) {
			selected.add(model);
		}
		setElements(selected);
		// The argument string names this as the search-panel deletion path.
		setArgumentString("DeleteFromSearchPanel");
	}

	private boolean isDeletable(Object model) {
		// Anything that is not a tagged value, null included, passes this test.
		if (!(model instanceof UTaggedValue)) {
			return true;
		}
		UTaggedValue taggedValue = (UTaggedValue) model;
		// GSN statement and description tagged values are refused, which leaves the deletion set
		// empty.
		if(GsnProfile.isStatement(taggedValue) ||
		   GsnProfile.isDescription(taggedValue)) {
			return false;
		}
		return true;
	}

}
