/*
 * Property editor with a blank base tab that adds a tagged value tab and a hyperlink tab right in
 * the constructor, each only when its JomtUtilities flag returns true.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

public class EmptyPropertyView extends ModelEditor {

    public EmptyPropertyView() {
        addModelTab(new EmptyPropertyTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

}
