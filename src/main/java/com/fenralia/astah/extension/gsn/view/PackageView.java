/*
 * Property editor for a package that adds PackageDescriptionTab first, then a tagged value tab and
 * a hyperlink tab, each only when its JomtUtilities display flag returns true.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

public class PackageView extends ModelEditor {

    public PackageView() {
        addTabs();
    }

    protected void addTabs() {
        addModelTab(new PackageDescriptionTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

}
