/*
 * Property editor for a classifier that adds UndevelopedClassPropertyTab first, then a tagged
 * value tab and a hyperlink tab, each only when its JomtUtilities display flag returns true.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

public class UndevelopedClassPropertyView extends ModelEditor {

    public UndevelopedClassPropertyView() {
        addTabs();
    }

    protected void addTabs() {
        addModelTab(new UndevelopedClassPropertyTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

}
