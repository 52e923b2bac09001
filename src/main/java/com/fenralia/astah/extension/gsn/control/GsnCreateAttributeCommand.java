/*
 * Makes no classifier editable, so this attribute-creation command accepts none of them.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.control.SysMLCreateAttributeCommand;

public class GsnCreateAttributeCommand extends SysMLCreateAttributeCommand {

	@Override
	protected boolean isEditableClassifier(UClassifier uClassifier) {
		return false;
	}

}
