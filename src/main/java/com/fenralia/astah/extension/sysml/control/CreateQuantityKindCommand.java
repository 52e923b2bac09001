/*
 * Creates a quantity kind classifier in the given namespace in place of a plain block, then
 * applies the stereotype tag values.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateQuantityKindCommand extends CreateBlockCommand {

	@Override
	protected UClassifier createClassifier(EntityStore store, UNamespace nameSpace) {
		// A null name is passed, so naming is left to the creation helper.
		UClassifier classifier = SysMLUtil.createQuantityKind(store,
				nameSpace, null);

		JomtUtilities.compareStereotypeAndsetTagValue(classifier);
		return classifier;
	}
}
