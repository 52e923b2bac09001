/*
 * Overrides classifier creation so the inherited class command produces a SysML block instead of a
 * plain class.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * ブロック作成コマンド。
 */
public class CreateBlockCommand extends CreateClassCommand {
    
    /**
     * エレメントを作成する。
     *
     * @param entityStore エンティティストア
     * @param parent 親の UNamespace
     * @return 作成したエレメント
     */
    @Override
    protected UClassifier createClassifier(EntityStore entityStore, UNamespace parent) {
        // A null name is passed, which leaves naming to SysMLUtil.createBlock; stereotype tag
        // values are then synchronized before the block is returned.
        UClassifier element = SysMLUtil.createBlock(entityStore, parent, null);
        JomtUtilities.compareStereotypeAndsetTagValue(element);
        return element;
    }
}
