/*
 * Moves an attribute up one position among its owner's structural features only when it is first
 * or its predecessor has the same feature order index.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.UpAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * クラス図に表示されているBlockのAttributeについて一つ上に移動するCommand
 */
public class UpBlockAttributeFromPropViewCommand extends
        UpAttributeFromPropViewCommand {
    @Override
    protected void moveAttributeUp(UAttribute attr, SimpleClassifier model) {
        // OrderIDが違うものは固定
    	int index= attr.getOwner().getStructuralFeatures().indexOf(attr);
    	// Example: with features [a (order 1), b (order 2)], moving b finds index 1 with order 1
    	// before it, which differs from 2, so b stays where it is. An index of 0 or -1 always
    	// delegates to the base move.
    	if (index <= 0 || SysMLUtil.getFeatureOrderIndex(attr.getOwner().getStructuralFeatures().get(index-1)) == SysMLUtil.getFeatureOrderIndex(attr)) {
    		super.moveAttributeUp(attr, model);
    	}
    }
}
