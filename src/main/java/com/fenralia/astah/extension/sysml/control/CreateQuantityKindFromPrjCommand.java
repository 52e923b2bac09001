/*
 * Creates a quantity kind classifier from the project tree, marking the command as tree-driven and
 * using the inherited name.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateQuantityKindFromPrjCommand extends
		CreateClassifierFromPrjCommand {
	@Override
	protected UClassifier createClassifier(EntityStore store,
			UNamespace nameSpace) {
		// The project-tree flag is set before the classifier is created.
		setFromPrjTree(true);
		// Unlike the non-tree command, the inherited name field is passed, so the classifier takes
		// the name held by the command.
		UClassifier classifier = SysMLUtil.createQuantityKind(store,
				nameSpace, name);

		JomtUtilities.compareStereotypeAndsetTagValue(classifier);
		return classifier;
	}
}
