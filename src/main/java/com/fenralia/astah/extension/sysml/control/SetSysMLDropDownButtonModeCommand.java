/*
 * Makes the drop-down mode button use a DropDownButtonModeController as its popup listener, built
 * from this command and the given mode action.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ModeDropDownController;
import JP.co.obnevio.caddies.jomt.jcontrol.SetDropDownButtonModeCommand;

import unnamed.ModeAction;

public class SetSysMLDropDownButtonModeCommand extends
		SetDropDownButtonModeCommand {
	
	@Override
	protected ModeDropDownController createPopupListener(ModeAction action) {
		return new DropDownButtonModeController(this, action);
	}

}
