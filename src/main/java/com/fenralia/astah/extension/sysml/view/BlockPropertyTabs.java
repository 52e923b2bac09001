/*
 * Puts together the property editor for a block by adding its tabs in a fixed order, with the base
 * tab first. The order sets each tab's index, and showPreferredTab relies on the stereotype tab
 * being at index 1. The tagged value and hyperlink tabs are added last, and only when the matching
 * JomtUtilities setting is on.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.ConstraintTab;
import unnamed.HyperlinkTab;
import unnamed.MailTab;
import unnamed.ModelEditor;
import unnamed.ParameterTab;
import unnamed.PropertyTab;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;

/**
 * ブロックのプロパティタブパネルです。
 */
public class BlockPropertyTabs extends ModelEditor {
    public BlockPropertyTabs() {
        initTabs();
    }

    protected void initTabs() {
        // Added first, so it is index 0; StereotypeTab, added next, is index 1.
        BlockBaseTab linkTab = new BlockBaseTab();
        addModelTab(linkTab);

        StereotypeTab stereotypeTab = new StereotypeTab();
        addModelTab(stereotypeTab);

        PropertyTab propertyTab = new PropertyTab();
        addModelTab(propertyTab);

        PortsTab portTab = new PortsTab();
        addModelTab(portTab);

        OperationsTab operationTab = new OperationsTab();
        addModelTab(operationTab);

        FlowPropertyTab flowPropertyTab = new FlowPropertyTab();
        addModelTab(flowPropertyTab);

        ConstraintTab constraintTab = new ConstraintTab();
        addModelTab(constraintTab);

        ParameterTab parameterTab = new ParameterTab();
        addModelTab(parameterTab);

        MailTab mailTab = new MailTab();
        addModelTab(mailTab);
        // The optional tabs come after all the fixed ones, so turning them on or off never shifts
        // the index of an earlier tab.
        if (JomtUtilities.isShowTaggedValue()) {
            TaggedValueTab tgvTab = new TaggedValueTab();
            addModelTab(tgvTab);
        }
        if (JomtUtilities.isShowHyperlink()) {
            HyperlinkTab urlTab = new HyperlinkTab();
            addModelTab(urlTab);
        }

    }
    
    @Override
    public void showPreferredTab(UModelElement me) {
        // Only a stereotype switches the selection, to index 1, which is the StereotypeTab; for
        // any other element the current tab stays selected.
        if (me instanceof UStereotype) {
            this.setSelectedIndex(1);
        }
    }
}
