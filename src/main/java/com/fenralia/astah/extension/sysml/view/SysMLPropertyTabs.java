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
 * Property tabs for SysML blocks; tab order decides the indexes used by showPreferredTab.
 */
public class SysMLPropertyTabs extends oX {
    public SysMLPropertyTabs() {
            addTabs();
    }

    protected void addTabs() {
        addModelTab(new BasePropertyTab());
        addModelTab(new qn());

        addModelTab(new mR());
        addModelTab(new OperationsTab());
        addModelTab(new PortsTab());
        addModelTab(new ValuePropertyTab());
        addModelTab(new FlowPropertyTab());

        addModelTab(new mj());
        addModelTab(new mf());
        addModelTab(new ma());
        // The tagged value and hyperlink tabs are added only when enabled, which does not shift
        // earlier indexes.
        if (JomtUtilities.isShowTaggedValue()) addModelTab(new qI());
        if (JomtUtilities.isShowHyperlink()) addModelTab(new ol());
    }

    @Override
    public void showPreferredTab(UModelElement element) {
        // Index 1 is the second tab added, the qn tab; other elements keep the current tab.
        if (element instanceof UStereotype)
            setSelectedIndex(1);
    }
}
