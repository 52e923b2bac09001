/*
 * Builds the classifier editor's tabs once, in the constructor. The basic property tab is always
 * added first, then the tagged-value tab and the hyperlink tab, each only when its JomtUtilities
 * display setting is on at construction time.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.ModelEditor;
import unnamed.HyperlinkTab;
import unnamed.TaggedValueTab;

/**
 * Classifierタブを構成するクラス<br>
 */
public class ClassifierTabSet extends ModelEditor {
    /**
     * コンストラクタ<br>
     */
    public ClassifierTabSet() {
        // タブの登録
        addTabs();
    }

    /**
     * 実際のタブ登録を行う<br>
     */
    protected void addTabs() {

        // 分類子用の基本設定タブを登録
        addModelTab(new ClassifierPropertyTab2());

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
