/*
 * Hides unit attributes and quantity-kind attributes from the project tree while their type is
 * undefined. Every other feature is shown or hidden as the inherited peer decides.
 */
package com.fenralia.astah.extension.sysml.view.swing;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingProjectViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlSwingProjectViewPeer extends SwingProjectViewPeer {
    
    
    @Override
    protected boolean isShownInTree(UFeature feature) {
        
        // The && short-circuits, so the UAttribute cast runs only after the SysMLUtil check
        // returns true.
        if (SysMLUtil.isUnitAttribute(feature) && ClassifierTypes.isTypeUndefined((UAttribute) feature))
            return false;
        
        if (SysMLUtil.isQuantityKindAttribute(feature) && ClassifierTypes.isTypeUndefined((UAttribute) feature))
            return false;
        
        return super.isShownInTree(feature);
        
    }
    
}
