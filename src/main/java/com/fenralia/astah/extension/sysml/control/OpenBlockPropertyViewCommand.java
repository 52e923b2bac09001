/*
 * Opens a property view for the type selected in a port property view.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.view.PortPropertyView;

import unnamed.ModelTab;

public class OpenBlockPropertyViewCommand extends OpenNewPropertyViewCommand {

	@Override
	protected UModelElement findModelElement() {
		ModelTab tab = getCurrentModelTab();
		// Any other tab yields null, and the superclass lookup is never used.
		if (tab instanceof PortPropertyView)
			return ((PortPropertyView) tab).getSelectedType();
		return null;
	}
}
