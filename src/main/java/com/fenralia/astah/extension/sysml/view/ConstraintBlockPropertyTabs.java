/*
 * Builds the property editor shown for a constraint block from a fixed sequence of tabs: base,
 * stereotype, constraint and constraint-parameter tabs, then dependency, diagram and presentation
 * tabs. Tagged-value and hyperlink tabs are appended only when the matching JomtUtilities settings
 * are on. showPreferredTab selects by position, so it depends on this order.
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

public class ConstraintBlockPropertyTabs extends ModelEditor {
    public ConstraintBlockPropertyTabs() {
            addTabs();
    }

    /**
     * The order of addModelTab calls fixes each tab's index, and inserting a tab before
     * StereotypeTab would shift the index that showPreferredTab selects.
     */
    protected void addTabs() {
        addModelTab(new BasePropertyTab());
        addModelTab(new StereotypeTab());

        addModelTab(new ConstraintTab());
        addModelTab(new ConstraintParameterTab());

        addModelTab(new DependencyTab());
        addModelTab(new DiagramTab());
        addModelTab(new PresentationTab());
        if (JomtUtilities.isShowTaggedValue()) addModelTab(new TaggedValueTab());
        if (JomtUtilities.isShowHyperlink()) addModelTab(new HyperlinkTab());
    }

    @Override
    public void showPreferredTab(UModelElement element) {
        // Index 1 is the StereotypeTab tab, the second tab added.
        if (element instanceof UStereotype)
            setSelectedIndex(1);
    }
}
