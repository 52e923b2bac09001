/*
 * Property editor that adds the shared GenericPropertyTab first, then a tagged value tab and a
 * hyperlink tab, each only when its JomtUtilities display flag returns true.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.GenericPropertyTab;
import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

public class GenericPropertyView extends ModelEditor {

    public GenericPropertyView() {
        addTabs();
    }

    protected void addTabs() {
        addModelTab(new GenericPropertyTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
