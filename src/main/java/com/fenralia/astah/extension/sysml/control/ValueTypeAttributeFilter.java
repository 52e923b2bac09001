/*
 * Keeps unit and quantity-kind attributes from being merged as separate entities and moves them
 * together with their value type instead. accept turns both attribute kinds away before the
 * inherited check. When the existing entity is a value type, replaceEntity either imports the
 * incoming unit and quantity-kind attributes or keeps the existing ones, depending on the
 * inherited overwrite flag, and then runs the inherited replacement.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AbstractMergeCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class ValueTypeAttributeFilter extends AbstractMergeCommand {

    @Override
    protected boolean accept(Object entity) {
        // Both kinds are rejected here, so these attributes are handled through their owning value
        // type in replaceEntity.
        if (SysMLUtil.isUnitAttribute(entity)) {
            return false;
        }
        if (SysMLUtil.isQuantityKindAttribute(entity)) {
            return false;
        }
        return super.accept(entity);
    }

    @Override
    protected void replaceEntity(Object existing, Object incoming, List dropped) {
        Object oldSource = existing;
        Object newSource = incoming;
        // A value type carries its unit and quantity kind attributes along with it
        if (SysMLUtil.isValueType(oldSource)) {
            UAttribute oldUnit = SysMLUtil.getAttributeUnit((UModelElement) oldSource);
            UAttribute newUnit = SysMLUtil.getAttributeUnit((UModelElement) newSource);
            UAttribute oldQK = SysMLUtil.getAttributeQuantityKind((UModelElement) oldSource);
            UAttribute newQK = SysMLUtil.getAttributeQuantityKind((UModelElement) newSource);
            // Only the existing entity is tested, but the incoming one is cast as well, so it must
            // also be a model element.
            if (overwrite) {
                importFeature(store, newRoot, newUnit);
                importFeature(store, newRoot, newQK);
            } else {
                keepElement((UElement) oldUnit);
                keepElement((UElement) oldQK);
            }
        }
        super.replaceEntity(existing, incoming, dropped);
    }
}
