/*
 * Property tab for a value-property attribute in a parametric diagram. It builds the block part
 * tree of the diagram's namespace, lists that tree's TreeNodeState leaves in hierarchyCombo sorted
 * by dotted path, and preselects the leaf that matches the attribute's stored property chain.
 * getModelParameters always returns parameters for the value tag and for the attribute. When the
 * chosen path differs from the stored chain, it adds a parameter for each existing client
 * dependency and a dependency parameter from the attribute to each property on the new path. The
 * initial value and type fields are disabled while a value property is bound.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TreeNodeState;
import JP.co.obnevio.caddies.jomt.jview.TypeSelectionComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;


/**
 * パラメトリック図の値プロパティを階層から選択するタブ
 */
public class ParametricValuePropertyTab extends PropertyItemsTab {
    /**
     * Item 0 is the <<UnknownType>> string placeholder and the remaining items are tree leaves, so
     * code that reads the selection checks its type.
     */
    private TypeSelectionComboBox hierarchyCombo;

    /**
     * Shared by every instance; it sorts the leaves before they are added to the combo.
     */
    @SuppressWarnings("unchecked")
    private static final Comparator comparator = new NodeLabelComparator();

    @Override
    protected void addItemLabelKeys(List labelKeys) {
        labelKeys.add("projectview.item.name.label");
        labelKeys.add("projectview.item.type.label");
    }

    @Override
    protected void addComponents(JPanel centerPanel) {
        // add layout
        FormLayout topLayout = new FormLayout();
        JPanel topPanel = new JPanel(topLayout);

        // create components
        hierarchyCombo = new TypeSelectionComboBox();
        hierarchyCombo.setBackground(Color.white);
        // Items show their full dotted path, so leaves with the same name under different parts
        // can be told apart.
        hierarchyCombo.setRenderer(new NodeCellRenderer(this));

        // add components to the tab
        topLayout.addRow(topPanel,
                new JComponent[] { new JLabel(getResourceString("projectview.item.select_value_property_in_hierarchy.label")) });

        topLayout.addRow(topPanel, new JComponent[] { hierarchyCombo });

        FormLayout layout = new FormLayout();
        JPanel upperPanel = new JPanel(layout);
        // itemPanel is placed above the hierarchy selector in the north area.
        layout.addRow(upperPanel, new JComponent[] { itemPanel });
        layout.addRow(upperPanel, new JComponent[] { topPanel });

        add(BorderLayout.NORTH, upperPanel);
    }

    @Override
    protected String getItemValue(UAttribute item) {
        // Reads the body of the value-property label tag, so the attribute must carry that tag.
        return getValuePropertyTag(item).getValue().getBody();
    }

    private UTaggedValue getValuePropertyTag(UModelElement element) {
        return element.getTaggedValue("jude.sysml.parametric_dgm_value_property.label");
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        hideUnlistedComponents();
    }

    @Override
    protected boolean isEnabledComponent(boolean includeNumerics, Component component) {
        // With numerics included, the initial value field and the type combo count as enabled
        // regardless of the superclass rules; hideUnlistedComponents later decides their real
        // state.
        if (includeNumerics && (component == initialValueField || component == typeCombo)) {
            return true;
        }
        return super.isEnabledComponent(includeNumerics, component);
    }

    /**
     * 項目のコンボボックスを設定する。
     */
    protected void hideUnlistedComponents() {
        // Updating is off while the combo is refilled and is switched back on before the selection
        // is set.
        setUpdating(false);

        hierarchyCombo.removeAllItems();
        hierarchyCombo.addItem("<<UnknownType>>");

        // A fresh root node, which BlockPartTreeModel fills with the parts of the diagram's
        // namespace.
        JomtTreeNode target = new JomtTreeNode();
        //手順1：パーツ階層ツリーを構築
        BlockPartTreeModel treeModel = new BlockPartTreeModel(target);
        treeModel.buildTree(getDiagramNamespace());

        //手順2：パーツ階層ツリーの葉ノードを取得
        List<TreeNode> nodes = collectLeafNodes(target);
        //手順3：平坦化した後、パーツ表示名でソート
        Collections.sort(nodes, comparator);
        //手順4：各葉ノードをコンボボックスに追加
        for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            // Each leaf goes into the combo as the node itself, not its label; NodeCellRenderer
            // turns it into text.
            TreeNode treeNode = (TreeNode) iterator.next();
            hierarchyCombo.addItem(treeNode);

        }
        hierarchyCombo.doLayout();
        setUpdating(true);
        //手順5：値プロパティとの関連があれば、選択状態にする
        UAttribute valuePropertyAtrribute = SysMLUtil.getSupplierValueProperty((UAttribute) model);
        Object treeNode = selectionFor(valuePropertyAtrribute, treeModel);
        //手順6：選択状態を設定
        hierarchyCombo.setSelectedItem(treeNode);
        // 値プロパティが選択済みの場合、編集不可
        initialValueField.setEnabled(valuePropertyAtrribute == null);
        // 値プロパティが選択済みの場合、編集不可
        typeCombo.setEnabled(valuePropertyAtrribute == null);
    }

    /**
     * 属性アイテムに対応した構造展開ツリーのノードを返す。
     *
     * @param property 属性アイテム
     * @param treeModel 構造展開ツリー
     * @return 属性アイテムに対応したノード
     */
    private Object selectionFor(UAttribute property, BlockPartTreeModel treeModel) {
        if (property != null) {
            // The path is read from model itself, not from "property"; "property" only
            // decides whether to search at all.
            return findLeafNode(treeModel, SysMLUtil.getParametricDgmValuePropertyHierarchyList((UAttribute) model));
        } else {
            return "<<UnknownType>>";
        }
    }

    /**
     * 属性アイテムの含む属性路径に対応したノードを構造展開ツリーから探す。
     *
     * @param treeModel 構造展開ツリー
     * @param participantNameList 含む属性名リスト
     *
     * @return 含む属性路径に対応したノード
     */
    private JomtTreeNode findLeafNode(BlockPartTreeModel treeModel, List participantNameList) {
        // Starts at the root and goes down one level for each property in the chain. Once a level
        // has no matching child, node stays null, so a broken chain gives null rather than a
        // partial match. For example, the chain [engine, mass] returns the root's engine child's
        // mass child.
        JomtTreeNode node = (JomtTreeNode) treeModel.getRoot();
        for (Iterator iterator = participantNameList.iterator(); iterator.hasNext();) {
            UProperty participant = (UProperty) iterator.next();
            if (node != null) {
                node = findChildByProperty(node, participant);
            }
        }
        return node;
    }

    /**
     * 属性アイテムに対応する含む属性のノードをそのコンテナー属性のノードから探す。
     *
     * @param treeNode コンテナー属性ノード
     * @param participant　含む属性アイテム
     *
     * @return 含む属性アイテムに対応する含む属性のノード
     */
    private JomtTreeNode findChildByProperty(TreeNode treeNode, UProperty participant) {
        if (treeNode != null) {
            for (int j = 0; j < treeNode.getChildCount(); j++) {
                JomtTreeNode node = (JomtTreeNode) treeNode.getChildAt(j);
                // Children are matched by identity of their PresentationHolder element, so every
                // child must hold a PresentationHolder.
                if (((PresentationHolder) node.getUserObject()).getElement() == participant) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * 素子属性の含む属性を表現する構造展開ツリーから葉ノードを取得する。
     *
     * @param target 構造展開ツリー
     *
     * @return 構造展開ツリーの葉ノードリスト
     */
    private List collectLeafNodes(TreeNode target) {
        List result = new ArrayList();
        for (int i = 0; i < target.getChildCount(); i++) {
            TreeNode child = target.getChildAt(i);
            // A TreeNodeState child is taken as a leaf and not searched further, and any other
            // child is searched recursively. Only TreeNodeState nodes are returned, in depth-first
            // order.
            if (child instanceof TreeNodeState) {
                result.add(child);
            } else {
                result.addAll(collectLeafNodes(child));
            }
        }
        return result;
    }

    private UModelElement getDiagramNamespace() {
        // Uses the namespace of the diagram of the attribute's first presentation, so the
        // attribute must appear on at least one diagram.
        return ((IUPresentation) model.getPresentations().get(0)).getDiagram().getNamespace();
    }

    /*
     * template methods for action classes
     */

    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();

        // 初期値変更
        ModelParameters tags = new ModelParameters(getValuePropertyTag(model), 1, UTaggedValue.class);
        String initialValue = initialValueField.getText();
        if (initialValue != null) {
            tags.put("v0", initialValue);
        }
        parameters.add(tags);
        // 属性変更
        ModelParameters typeModification = new ModelParameters(model, 1, UAttribute.class);
        putAttributeParameters(typeModification);
        parameters.add(typeModification);

        // The stored chain is compared with the properties on the selected node's path. Selecting
        // the placeholder gives an empty list.
        List oldChainList = SysMLUtil.getParametricDgmValuePropertyHierarchyList((UAttribute) model);
        List newParticipantList = getPropertyPath(hierarchyCombo.getSelectedItem());
        // 依存関係再設定
        if (oldChainList.equals(newParticipantList) == false) {
            List clientDependencys = model.getClientDependencys();
            for (Iterator iterator = clientDependencys.iterator(); iterator.hasNext();) {
                UDependency dependency = (UDependency) iterator.next();
                // Each existing client dependency gets a parameter with code 2 that carries its
                // hashCode under n0.
                ModelParameters parameter = new ModelParameters(dependency, 2, UDependency.class);
                parameter.put("n0", dependency.hashCode());
                parameters.add(parameter);
            }
            for (Iterator iter = newParticipantList.iterator(); iter.hasNext();) {
                UProperty participant = (UProperty) iter.next();
                ModelParameters parameter = new ModelParameters(null, 0, UDependency.class);
                parameter.put("c4", model);
                parameter.put("s4", participant);
                parameter.put("t3", "jude.sysml.parametric_dgm_value_property.dependency");
                parameter.put("t0", "true");
                parameters.add(parameter);
                // For each path entry that is an attribute, the tag value and the attribute type
                // are rewritten. Later entries overwrite earlier ones, so the last attribute on
                // the path decides both; for the path [engine, mass], mass supplies the type and
                // multiplicity.
                if (participant instanceof UAttribute) {
                    tags.put("v0", SysMLUtil.getParameticDgmValuePropertyLabelName(newParticipantList));
                    typeModification.put("t2", new TypeExpression(((UAttribute) participant).getType(),
                            ((UAttribute) participant).getMultiplicity()));
                }
            }
        }
        return parameters;
    }

    /**
     * 指定されたTreeNodeに対応するパス上のUPropetyを取得する。
     * 
     * @param treeNode treeNode
     * @return treeNodeに対応するパス上のpropertyリスト
     */
    private List getPropertyPath(Object treeNode) {
        List result = new ArrayList();
        if (treeNode instanceof JomtTreeNode) {
            for (Object child : ((JomtTreeNode) treeNode).getUserObjectPath()) {
                // Only path entries that are PresentationHolders with a UProperty element are
                // kept, so the root and any other entries drop out.
                if (child != null && child instanceof PresentationHolder) {
                    PresentationHolder node = (PresentationHolder) child;
                    if (node.getElement() != null && node.getElement() instanceof UProperty) {
                        result.add((UProperty) node.getElement());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 指定したTreeNodeに対応するパスを階層化した文字列を、「親ノード表示名.子ノード表示名」の形式で生成して表示名とする。
     * 
     * @param treeNode treeNode
     * @return treeNodeに対応するパスを階層化した文字列
     */
    static String getDisplayPath(Object treeNode) {
        // A value that is not a TreeNodeState, such as the placeholder string, returns its
        // toString unchanged.
        String lastName = treeNode.toString();
        if (treeNode instanceof TreeNodeState) {
            TreeNode currentParent = ((TreeNode) treeNode).getParent();
            // The loop stops below the root, so the root's label never appears. For example, a
            // leaf mass under engine under the root gives engine.mass.
            while (currentParent != null && currentParent.getParent() != null) {
                lastName = currentParent.toString() + "." + lastName;
                currentParent = currentParent.getParent();
            }
        }
        return lastName;
    }
}
