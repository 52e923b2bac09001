/*
 * Creates a SysML unit through the block creation flow, calling SysMLUtil.createUnit with no name
 * and then passing the new unit to JomtUtilities.compareStereotypeAndsetTagValue.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * This class is to create sysml unit.
 */
public class CreateUnitCommand extends CreateBlockCommand {
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace modelElement) {
        UClassifier unit = SysMLUtil.createUnit( doc, modelElement, null );
        JomtUtilities.compareStereotypeAndsetTagValue( unit );
        return unit;
    }

}
