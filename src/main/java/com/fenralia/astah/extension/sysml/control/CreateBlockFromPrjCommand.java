/*
 * Project-tree version of block creation: the inherited command supplies the parent and the name,
 * and this override makes the created classifier a SysML block.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * ブロック作成コマンド。
 */
public class CreateBlockFromPrjCommand extends CreateClassifierFromPrjCommand {
    
    /**
     * エレメントを作成する。
     *
     * @param entityStore エンティティストア
     * @param parent 親の UNamespace
     * @return 作成したエレメント
     */
    @Override
    protected UClassifier createClassifier(EntityStore entityStore, UNamespace parent) {
        // Marks the command as running from the project tree before creation; name is an inherited
        // field and is passed to SysMLUtil.createBlock unchanged, followed by tag-value
        // synchronization.
        setFromPrjTree(true);
        UClassifier element = SysMLUtil.createBlock(entityStore, parent, name);
        JomtUtilities.compareStereotypeAndsetTagValue(element);
        return element;
    }
}
