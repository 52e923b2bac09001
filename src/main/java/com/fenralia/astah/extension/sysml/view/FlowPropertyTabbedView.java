package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.lU;
import unnamed.mR;
import unnamed.oX;
import unnamed.ol;
import unnamed.qI;
import unnamed.qe;
import unnamed.qn;

/**
 * Property tabs for a flow property. The first three tabs are always present, and the rest depend
 * on settings.
 */
public class FlowPropertyTabbedView extends oX {

	public FlowPropertyTabbedView() {

	    addModelTab(new FlowPropertyTab2());
        addModelTab(new qn());
        addModelTab(new mR());
        
        if (JomtUtilities.isShowLanguage()) {
            addModelTab(new lU());
        }

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new qI());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new ol());
        }
        
        // This tab is added only when the property value reads "true", ignoring case; any other
        // value or none leaves it out.
        if ("true".equalsIgnoreCase(a("projectview.attribute_tab.specified_tagged_value"))) {
            addModelTab(new qe("projectview.attribute_tab.specified_tagged_value"));
        }    

	}
	
	@Override
	public void showPreferredTab(UModelElement modelElement) {
        if (modelElement instanceof UStereotype) {
            setSelectedIndex(1);
        } else if (modelElement instanceof UConstraint) {
            setSelectedIndex(2);
        }
    }
}
