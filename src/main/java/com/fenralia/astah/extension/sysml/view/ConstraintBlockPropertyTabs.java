package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.mR;
import unnamed.ma;
import unnamed.mf;
import unnamed.mj;
import unnamed.oX;
import unnamed.ol;
import unnamed.qI;
import unnamed.qn;

/**
 * Property tabs for constraint blocks; a parameter tab takes the place of operations, ports and
 * properties.
 */
public class ConstraintBlockPropertyTabs extends oX {
    public ConstraintBlockPropertyTabs() {
            addTabs();
    }

    protected void addTabs() {
        addModelTab(new BasePropertyTab());
        addModelTab(new qn());

        addModelTab(new mR());
        addModelTab(new ConstraintParameterTab());

        addModelTab(new mj());
        addModelTab(new mf());
        addModelTab(new ma());
        if (JomtUtilities.isShowTaggedValue()) addModelTab(new qI());
        if (JomtUtilities.isShowHyperlink()) addModelTab(new ol());
    }

    @Override
    public void showPreferredTab(UModelElement element) {
        // Index 1 is the qn tab, the second tab added.
        if (element instanceof UStereotype)
            setSelectedIndex(1);
    }
}
