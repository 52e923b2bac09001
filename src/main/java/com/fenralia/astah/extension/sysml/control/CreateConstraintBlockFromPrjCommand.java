/*
 * Project-tree version of constraint block creation, where the inherited command supplies the
 * parent and the name.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateConstraintBlockFromPrjCommand extends
        CreateClassifierFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore entityStore, UNamespace parent) {
        // Marks the command as coming from the project tree, then passes the inherited name to
        // SysMLUtil.createConstraintBlock and synchronizes the tag values.
        setFromPrjTree(true);
        UClassifier element = SysMLUtil.createConstraintBlock(entityStore, parent, name);
        JomtUtilities.compareStereotypeAndsetTagValue(element);
        return element;
    }
}
