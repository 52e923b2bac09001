/*
 * Creates a SysML unit from the project tree. It marks the command as coming from the tree,
 * creates the unit with the inherited name field and then calls compareStereotypeAndsetTagValue,
 * like the diagram variant.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateUnitFromPrjCommand extends CreateBlockFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace modelElement) {
        setFromPrjTree( true );
        UClassifier unit = SysMLUtil.createUnit( doc, modelElement, name );
        JomtUtilities.compareStereotypeAndsetTagValue( unit );
        return unit;
    }
}
