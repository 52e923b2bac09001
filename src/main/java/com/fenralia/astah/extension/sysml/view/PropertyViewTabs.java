/*
 * Editor that holds, in order, the parametric value property tab, the constraint tab and the
 * tagged value tab, plus a hyperlink tab only when JomtUtilities reports hyperlinks as shown.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.ConstraintTab;
import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

public class PropertyViewTabs extends ModelEditor {

    public PropertyViewTabs() {
        addModelTab(new ParametricValuePropertyTab());
        addModelTab(new ConstraintTab());
        addModelTab(new TaggedValueTab());
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
