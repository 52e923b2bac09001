/*
 * Builds the tab set for elements carrying the undeveloped flag. The dedicated undeveloped
 * property tab always comes first, followed by the tagged-value and hyperlink tabs, each only when
 * its JomtUtilities display setting is on.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.ModelEditor;
import unnamed.HyperlinkTab;
import unnamed.TaggedValueTab;

/**
 * 未展開指定を持つ要素のタブを構成するクラス<br>
 */
public class UndevelopedTabSet extends ModelEditor {
    public UndevelopedTabSet() {
        // タブの登録
        addTabs();
    }

    /**
     * 実際のタブ登録を行う<br>
     */
    protected void addTabs() {

        // 専用の基本設定タブを登録
        addModelTab(new UndevelopedPropertyTab());

        // タグ付き値タブを登録
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        // ハイパーリンクタブを登録
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
