/*
 * Makes the generic classifier creation command produce a SysML constraint block.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateConstraintBlockCommand extends CreateClassifierCommand {
    @Override
    protected UClassifier createClassifier(EntityStore e, UNamespace parent) {
        // Created with a null name, then has its stereotype tag values synchronized before it is
        // returned.
        UClassifier element = SysMLUtil.createConstraintBlock(e, parent, null);
        JomtUtilities.compareStereotypeAndsetTagValue(element);
        return element;
    }
}
