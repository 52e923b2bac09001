/*
 * Renders each tree row as a panel holding a check box and a label. The check box is visible only
 * for CheckableTreeNode nodes and mirrors their checked state. The label shows the tree's text for
 * the node, adds the property's type after a colon for properties, and carries the element's icon.
 * One panel, check box and label are shared and reconfigured for every row.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.CheckableTreeNode;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * チェックボックス付きのツリーセルレンダラ。
 */
public class CheckableTreeCellRenderer extends DefaultTreeCellRenderer {

    /** checkbox */
    protected JCheckBox checkBox;

    private JPanel panel;

    private JLabel label;

    /**
     * コンストラクタ
     */
    public CheckableTreeCellRenderer() {

        super();

        checkBox = new JCheckBox();
        panel = new JPanel();
        label = new JLabel();

        // The renderer, check box and panel are transparent, so the tree's own background shows
        // behind each row.
        setOpaque(false);
        checkBox.setOpaque(false);
        panel.setOpaque(false);

        // A left-aligned flow layout with zero gaps keeps the check box and label flush in one
        // line.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(checkBox);
        panel.add(label);

    }

    /**
     * ノードの値を取得して、レンダラーコンポーネントを返す。
     * 
     * @param tree
     *            the <code>JTree</code> to render the components for
     * @param value
     *            JomtTreeNode
     * @param sel
     *            selected 状態かどうか
     * @param expanded
     *            展開状態かどうか
     * @param leaf
     *            リーフかどうか
     * @param row
     *            行
     * @param hasFocus
     *            フォーカスを持っているかどうか
     * @return レンダラーコンポーネント
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {

        String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

        label.setEnabled(tree.isEnabled());
        label.setText(stringValue);
        // The value must be a DefaultMutableTreeNode, and later a JomtTreeNode. The element and
        // icon are taken only when its user object is a PresentationHolder.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
        Object userObject = treeNode.getUserObject();
        if (userObject != null) {
            if (userObject instanceof JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder) {
                UElement elem = ((JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder) userObject).getElement();

                if (elem instanceof UProperty) {
                    // For a property, the label becomes the tree text, then a colon, then the
                    // property's type.
                    label.setText(stringValue + ":" + ((UProperty) elem).getType());
                }

                label.setIcon(Icons.getElementIcon(elem));
            }
        }

        selected = sel;

        // CheckableTreeNode ノードのときだけチェックボックスを表示し、その状態を反映する
        JomtTreeNode node = (JomtTreeNode) value;
        if (node instanceof CheckableTreeNode) {
            checkBox.setVisible(true);
            if (((CheckableTreeNode) node).isChecked()) {
                checkBox.setSelected(true);
            } else {
                checkBox.setSelected(false);
            }
        } else {
            checkBox.setVisible(false);
        }

        // The shared panel is returned instead of this renderer, so the check box and label are
        // what gets painted.
        return panel;

    }

}
