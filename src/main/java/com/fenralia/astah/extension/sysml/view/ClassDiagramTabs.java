/*
 * Assembles a diagram's editor tabs: frame visibility first, then tagged value and hyperlink tabs
 * only when their display options are on, and the initial value tab last.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

public class ClassDiagramTabs extends ModelEditor {

    public ClassDiagramTabs() {
        addModelTab(new FrameVisibilityTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
        addModelTab(new ClassDiagramInitialValueTab());
    }
}
