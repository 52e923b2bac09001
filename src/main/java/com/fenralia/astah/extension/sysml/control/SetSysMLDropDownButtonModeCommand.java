package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.DropDownButtonMode;
import JP.co.obnevio.caddies.jomt.jcontrol.SetDropDownButtonModeCommand;

import unnamed.ModeAction;

/**
 * Uses the SysML drop-down controller for button modes.
 */
public class SetSysMLDropDownButtonModeCommand extends
		SetDropDownButtonModeCommand {
	
	/**
	 * Each mode action gets a controller bound to this command.
	 */
	@Override
	protected DropDownButtonMode createButtonMode(ModeAction action) {
		return new DropDownButtonModeController(this, action);
	}

}
