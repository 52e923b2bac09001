/*
 * Changes how the operation creation command treats SysML elements. Only constraint blocks, units
 * and quantity kinds are refused as editable owners, so blocks can still take operations.
 * Parametric value properties and constraint parameters resolve to their parent block or owner,
 * and the diagram's parent block presentation is never accepted as a target shape.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMethodCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Create operation command for SysML models.
 */
public class SysMLCreateMethodCommand extends CreateMethodCommand {
    
    @Override
    protected boolean isEditableClassifier(UClassifier owner) {
        // Only these three kinds are refused here; everything else defers to the base check.
        if (SysMLUtil.isConstraintBlock(owner)) {
            return false;
        }
        else if (SysMLUtil.isUnit(owner)) {
            return false;
        } 
        else if (SysMLUtil.isQuantityKind(owner)) {
            return false;
        } 
        return super.isEditableClassifier(owner);
    }

    @Override
    protected UClassifier getOwnerClassifier(UFeature feature) {
        // A parametric value property resolves to its parent block, and a constraint parameter to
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
        // The same resolution is used for the presentation classifier.
        if(SysMLUtil.isParametricDgmValueProperty(en)){
            // Return its parent Block
            return SysMLUtil.getParametricDgmValuePropertyOwnerBlock( (UAttribute)en);

        }else if(SysMLUtil.isConstraintParameter(en)){
            // Return its owner
            return ((UAttribute)en).getOwner();                
        }
        return super.getPresentationClassifier(en,targetPres);
    }

    /**
     * The parent block presentation of the diagram is excluded.
     */
    @Override
    protected boolean acceptsPresentation(IUPresentation shapePresentation) {
        // The parent block presentation is rejected before the base check runs.
        if(!shapePresentation.equals(SysMLUtil.getParentBlockPresentation(shapePresentation.getDiagram()))){
            return super.acceptsPresentation(shapePresentation);
        }else{
           return false; 
        }
    }    

}
