/*
 * Changes how the attribute creation command treats SysML elements. Blocks, interface blocks,
 * constraint blocks, value types, units and quantity kinds are refused as editable owners.
 * Parametric value properties and constraint parameters resolve to their owning block or owner,
 * both as feature owner and as presentation classifier, and any other case defers to the base
 * command.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Create attribute command for SysML models.
 */
public class SysMLCreateAttributeCommand extends CreateAttributeCommand {
    
    @Override
    protected boolean isEditableClassifier(UClassifier owner) {
        // Any of the six SysML kinds returns false before the base check is reached.
        if (SysMLUtil.isBlock(owner)) {
            return false;
        }
        else if (SysMLUtil.isInterfaceBlock(owner)) {
            return false;
        }
        else if (SysMLUtil.isConstraintBlock(owner)) {
            return false;
        }
        else if (SysMLUtil.isValueType(owner)) {
            return false;
        }
        else if (SysMLUtil.isUnit(owner)) {
            return false;
        }
        else if (SysMLUtil.isQuantityKind(owner)) {
            return false;
        }else{
            return super.isEditableClassifier(owner);
        }
    }

    @Override
    protected UClassifier getOwnerClassifier(UFeature feature) {
        // A parametric value property belongs to its parent block, and a constraint parameter to
        // its owner.
        if(SysMLUtil.isParametricDgmValueProperty(feature)){
            // Return its parent Block
            return SysMLUtil.getParametricDgmValuePropertyOwnerBlock( (UAttribute)feature);

        }else if(SysMLUtil.isConstraintParameter(feature)){
            // Return its owner
            return feature.getOwner();
        }
            return super.getOwnerClassifier(feature);
    }

    @Override
    protected UClassifier getPresentationClassifier(UElement en,
            PresentationHolder targetPres) {
        // The same resolution is done here for the presentation classifier, casting the element to
        // UAttribute.
        if(SysMLUtil.isParametricDgmValueProperty(en)){
            // Return its parent Block
            return SysMLUtil.getParametricDgmValuePropertyOwnerBlock( (UAttribute)en);

        }else if(SysMLUtil.isConstraintParameter(en)){
            // Return its owner
            return ((UAttribute)en).getOwner();
        }
        return super.getPresentationClassifier(en,targetPres);
    }

}
