/*
 * Creates the classifier that a new-classifier property view adds: a SysML Block under the given
 * namespace, created with a null name, then passed to
 * JomtUtilities.compareStereotypeAndsetTagValue before being returned instead of a plain class.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewClassifierPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * ステレオタイプ付き<br>
 * Namespaceの下にクラスを作るようにする
 */
public class SysmlOpenNewClassifierPropertyViewCommand extends
		OpenNewClassifierPropertyViewCommand {
	/**
	 * Namespaceの下にBlockを作る
	 */
	@Override
	protected UClassifier createClassifier(EntityStore entityStore,
			UNamespace namespace) {
		UClassifier block = SysMLUtil.createBlock(entityStore, namespace, null);
		JomtUtilities.compareStereotypeAndsetTagValue(block);
		return block;
	}
}
