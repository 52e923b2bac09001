/*
 * Property editor for a dependency: DependencyTab first, plus a tagged value tab when the
 * JomtUtilities flag is on. No hyperlink tab is added.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

public class DependencyView extends ModelEditor {

    public DependencyView() {
        addTabs();
    }

    protected void addTabs() {
        addModelTab(new DependencyTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }

}
