/*
 * Creates a value type from the project tree through CreateClassifierFromPrjCommand.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateValueTypeFromPrjCommand extends CreateClassifierFromPrjCommand {
	
	@Override
	protected UClassifier createClassifier(EntityStore es,
			UNamespace namespace) {
		// The project-tree flag is set first; the value type then takes the inherited name field,
		// unlike the diagram commands, which pass null.
		setFromPrjTree(true);
		UClassifier element = SysMLUtil.createValueType(es, namespace, name);
		JomtUtilities.compareStereotypeAndsetTagValue(element);
		return element;
	}
}
