/*
 * Creates a new value type through the CreateClassCommand flow by overriding only
 * createClassifier.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateValueTypeCommand extends CreateClassCommand {

	@Override
	protected UClassifier createClassifier(EntityStore es, UNamespace namespace) {
		// A null name is passed here, whereas the project-tree command passes its name field;
		// stereotype tag values are applied before the element is returned.
		UClassifier element = SysMLUtil.createValueType(es, namespace, null);
		JomtUtilities.compareStereotypeAndsetTagValue(element);
		return element;
	}
}
