/*
 * Project-tree variant of the interface block command. createClassifier marks the command as
 * coming from the project tree, creates the interface block in the given namespace under the
 * inherited name instead of null, and then aligns its stereotype tag values.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Project-view variant that creates the interface block with the name held in name.
 */
public class CreateInterfaceBlockFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore entityStore,
            UNamespace namespace) {
        // The flag is set on every call, before the block is created.
        setFromPrjTree(true);
        UClassifier classifier = SysMLUtil.createInterfaceBlock(entityStore,
                namespace, name);
        JomtUtilities.compareStereotypeAndsetTagValue(classifier);
        return classifier;
    }

}
