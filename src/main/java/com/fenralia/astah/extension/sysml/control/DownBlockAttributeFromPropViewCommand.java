/*
 * Moves an attribute down only within the group of features that share its feature order index.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.DownAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class DownBlockAttributeFromPropViewCommand extends DownAttributeFromPropViewCommand {

	@Override
	protected void moveAttributeDown(UAttribute attribute, SimpleClassifier target) {
		int index = attribute.getOwner().getStructuralFeatures().indexOf(attribute);
		// For example, with features a and b at order index 0 and c at 1, moving b down stops here
		// because c is in another group, while moving a down swaps it with b. The last feature
		// always goes to the superclass.
		if (index + 1 < attribute.getOwner().getStructuralFeatures().size()
				&& SysMLUtil.getFeatureOrderIndex(attribute.getOwner().getStructuralFeatures().get(index + 1))!=SysMLUtil.getFeatureOrderIndex(attribute)) {
			return;
		}
		super.moveAttributeDown(attribute, target);
	}
}
