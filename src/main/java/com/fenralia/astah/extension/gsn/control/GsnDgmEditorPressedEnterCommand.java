/*
 * Handles Enter in the GSN diagram editor. When a statement or description is being edited in
 * place, the edit is committed directly with the text read from the editor; every other case goes
 * to the SysML handler.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.SysmlDgmEditorPressedEnterCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class GsnDgmEditorPressedEnterCommand extends
		SysmlDgmEditorPressedEnterCommand {

	@Override
	public void execute() {
		DiagramView view = AppContext.application.getCurrentDiagramView();
		PresentationElement pe = view.getEditingElement();
		// No element is being edited in the view, so the parent handles the key.
		if (pe != null) {
			String payload = pe.getTextEditor().getText();
			Object obj = pe.getHolder();
			if (obj instanceof PresentationHolder) {
				UElement uml = ((PresentationHolder)obj).getElement();
				if (GsnProfile.isStatement(uml) || GsnProfile.isDescription(uml)) {
					// The selected string is set before applyDirectEdit(...) runs, which receives the payload
					// read before this call.
					SysMLUtil.setSelectedString(pe, obj);
					applyDirectEdit(view, pe, ((PresentationHolder) obj), payload);
					return;
				}
			}
		}

		// Reached when nothing is being edited, when the holder is not a PresentationHolder, or
		// when its element is neither a statement nor a description.
		super.execute();
	}

}
