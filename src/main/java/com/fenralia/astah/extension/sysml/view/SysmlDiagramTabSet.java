/*
 * Editor for SysML diagrams. The frame tab is always first and the parametric visibility tab
 * always last, with the tagged value and hyperlink tabs between them only when their display
 * settings are on. As a result, the last tab's index runs from 1 to 3.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.HyperlinkTab;
import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

/**
 * SysMLの図に対するタブセットクラスです。
 * タグド値、ハイパーリンクは設定で表示される場合のみ登録されます。
 */
public class SysmlDiagramTabSet extends ModelEditor {

    public SysmlDiagramTabSet() {
        addModelTab(new FramePropertyTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if(JomtUtilities.isShowHyperlink()){
        	addModelTab(new HyperlinkTab());
        }
        addModelTab(new ParametricDiagramVisibilityTab());
    }
}
