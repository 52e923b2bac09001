/*
 * Builds the dependency editor's tabs in the constructor: the dependency property tab always, then
 * the tagged-value tab only when JomtUtilities enables it; no hyperlink tab is offered.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.ModelEditor;
import unnamed.TaggedValueTab;

/**
 * 依存関係に関するプロパティタブを格納するクラス
 */
public class DependencyTabSet extends ModelEditor {
    public DependencyTabSet() {
        // タブの登録
        addTabs();
    }

    /**
     * 実際のタブ登録を行う<br>
     */
    protected void addTabs() {

        // 依存関係タブを登録
        addModelTab(new DependencyPropertyTab());

        // タグ付き値タブを登録
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

    }

}
