/*
 * Draws the hierarchy combo's entries with the dotted path from getDisplayPath instead of their
 * plain label, keeping the default renderer's colours and selection look.
 */
package com.fenralia.astah.extension.sysml.view;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * コンボボックスのノードセルのレンダラークラス。
 */
class NodeCellRenderer extends DefaultListCellRenderer {
    final ParametricValuePropertyTab owner;

    NodeCellRenderer(ParametricValuePropertyTab parametricValuePropertyTab) {
        super();
        this.owner = parametricValuePropertyTab;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // オリジナルのレンダラーコンポーネント
        Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // ノードのラベルを、パス付きにより変換
        setText(ParametricValuePropertyTab.getDisplayPath(value));

        // DefaultListCellRenderer returns itself as the component, so the setText call above
        // changes the component returned here.
        return renderer;
    }

}
