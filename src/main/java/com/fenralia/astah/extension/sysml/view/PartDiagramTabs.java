/*
 * Puts together the property editor for a diagram: the frame tab comes first, then the tagged
 * value and hyperlink tabs when their JomtUtilities settings are on, and the part/port visibility
 * tab last. The visibility tab's index therefore ranges from 1 to 3, depending on those settings.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

/**
 * ダイアグラムのプロパティタブパネルです。
 * 
 * 
 */
public class PartDiagramTabs extends ModelEditor {
    /**
     * ダイアグラムのプロパティタブを構築します。
     */
    public PartDiagramTabs() {
        addModelTab(new FramePropertyTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
        addModelTab(new BlockDiagramVisibilityTab());
    }
}
