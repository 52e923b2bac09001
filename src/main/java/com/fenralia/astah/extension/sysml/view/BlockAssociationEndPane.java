package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;

/**
 * Property tabs of a part of a block: its name and its type (a block, as the part editor
 * allows), then its stereotypes.
 */
public class BlockAssociationEndPane extends ModelEditor {

    public BlockAssociationEndPane() {
        addModelTab(new PartAssociationEndEditorFactory().createEditor());
        addModelTab(new StereotypeTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
