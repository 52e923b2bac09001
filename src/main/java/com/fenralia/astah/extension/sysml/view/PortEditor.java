package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.mR;
import unnamed.oX;
import unnamed.pH;
import unnamed.py;
import unnamed.qI;
import unnamed.qn;

/**
 * Port editor dialog; tabs show in the order they are added, starting with the property tab.
 */
public class PortEditor extends oX {

	public PortEditor() {
		addModelTab(new PortPropertyView());
		addModelTab(new qn());
		addModelTab(new mR());
        addModelTab(new PortConnectorsTab());
        addModelTab(new PortItemFlowsTab());
		addModelTab(new py());
		addModelTab(new pH());
		
		// tagged value tab only when enabled
	    if (JomtUtilities.isShowTaggedValue()) {
	        addModelTab(new qI());
	       }
	}

    @Override
    protected UModelElement a(UModelElement me) {
        return super.a(me);
    }
}
