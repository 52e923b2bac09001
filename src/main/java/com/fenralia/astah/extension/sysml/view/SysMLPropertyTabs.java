/*
 * Builds a tabbed property editor from a fixed sequence of tabs: base and stereotype tabs first,
 * then constraint, operations, ports, value-property and flow-property tabs, then dependency,
 * diagram and presentation tabs. Tagged-value and hyperlink tabs are added only when their
 * JomtUtilities settings are on.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.ConstraintTab;
import unnamed.PresentationTab;
import unnamed.DiagramTab;
import unnamed.DependencyTab;
import unnamed.ModelEditor;
import unnamed.HyperlinkTab;
import unnamed.TaggedValueTab;
import unnamed.StereotypeTab;

public class SysMLPropertyTabs extends ModelEditor {
    public SysMLPropertyTabs() {
            addTabs();
    }

    /**
     * showPreferredTab relies on StereotypeTab being at index 1, so a tab inserted before it would
     * change which tab gets selected.
     */
    protected void addTabs() {
        addModelTab(new BasePropertyTab());
        addModelTab(new StereotypeTab());

        addModelTab(new ConstraintTab());
        addModelTab(new OperationsTab());
        addModelTab(new PortsTab());
        addModelTab(new ValuePropertyTab());
        addModelTab(new FlowPropertyTab());

        addModelTab(new DependencyTab());
        addModelTab(new DiagramTab());
        addModelTab(new PresentationTab());
        if (JomtUtilities.isShowTaggedValue()) addModelTab(new TaggedValueTab());
        if (JomtUtilities.isShowHyperlink()) addModelTab(new HyperlinkTab());
    }

    @Override
    public void showPreferredTab(UModelElement element) {
        // Index 1 is the second tab added, the StereotypeTab tab; other elements keep the current tab.
        if (element instanceof UStereotype)
            setSelectedIndex(1);
    }
}
