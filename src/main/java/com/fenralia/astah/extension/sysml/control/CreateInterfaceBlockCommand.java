/*
 * Diagram command that creates an interface block in the given namespace, leaving the rest of the
 * creation flow to the inherited classifier command. The block is created with a null name, and
 * compareStereotypeAndsetTagValue then aligns its stereotype tag values.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateInterfaceBlockCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore entityStore,
            UNamespace namespace) {
        UClassifier classifier = SysMLUtil.createInterfaceBlock(entityStore,
                namespace, null);
        JomtUtilities.compareStereotypeAndsetTagValue(classifier);
        return classifier;
    }

}
