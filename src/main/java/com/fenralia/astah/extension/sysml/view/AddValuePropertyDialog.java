/*
 * Modal dialog that creates value-property attributes on the given classifier in one of three
 * ways, chosen by radio buttons. The first creates a name-only attribute. The second creates one
 * that depends on a newly created child attribute. The third creates one attribute per checked
 * node of a part-hierarchy tree, each depending on every property along that node's path. OK runs
 * the chosen creation inside a model transaction and closes, and callers then read getResult and
 * getCreatedAttributes. All three paths share createParametricDgmProperty, which joins the
 * caller's transaction when one is already open.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.TreeNodeState;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.control.CreateParametricDgmValuePropertyCommand;
import com.fenralia.astah.extension.sysml.control.CreateValuePropertyAttributeFromPrjCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ParametricBlockの持つ値を取得するAttribute（パターンプロパティ）を作成するダイアログ。
 * 
 */
public class AddValuePropertyDialog extends EscapeCloseDialog implements
        ActionListener {

    /**
     * Presentation whose model is the target classifier. That model is cast to UClassifier when
     * attributes are created, and it decides whether the parent-dependency option exists.
     */
    private IClassifierPresentation classifier = null;

    private JRadioButton useNameOnlyButton = null;

    /**
     * Stays null when the target is a constraint block, so every use checks for null first.
     */
    private JRadioButton parentDependButton = null;

    /**
     * Package-visible so AddPartsTreeMouseListener can select it on a tree press. It is created in
     * createHierarchyPanel and selected by default.
     */
    JRadioButton hierarchyButton = null;

    private JScrollPane treePane = null;

    /**
     * このダイアログのOK／Cancel
     */
    private int result;

    /**
     * 依存先のノードを選択するtree
     */
    JTree tree;

    /**
     * Horizontal and vertical gap, in pixels, of every BorderLayout in the dialog.
     */
    private int gap = 1;

    /** 作成されたAttributeを管理するList */
    private List createdAttributes = new ArrayList();

    /**
     * Used both for the final dialog width and for the tree's preferred width.
     */
    private final int dialogWidth = 360;

    private final int dialogHeight = 400;

    /**
     * コンストラクタ。
     * 
     * @param frame
     *            dialogの親Frame
     * @param classifier
     *            Attributeを作成する対象となるclassifier
     */
    public AddValuePropertyDialog(JFrame frame,
            IClassifierPresentation classifier) {
        super(frame, true);

        this.classifier = classifier;

        JPanel panel = new JPanel(new BorderLayout(gap, gap));

        // 一度すべてのハイエラルキーをノードとして展開し、TreeModelとしておく
        panel.add(BorderLayout.NORTH, createHierarchyPanel());
        // Must come after createHierarchyPanel, because createOptionsPanel adds hierarchyButton to
        // the button group and selects it; a null button there would fail.
        panel.add(BorderLayout.CENTER, createOptionsPanel());
        panel.add(BorderLayout.SOUTH, createButtonPanel());
        getContentPane().add(panel);

        pack();
        setTitle(localize("ui.add_value_property_dialog.title"));

        // Applied after pack, so the fixed 360 by 400 size replaces the packed size.
        setSize(dialogWidth, dialogHeight);
        setLocationRelativeTo(frame);
        setName("SysmlAddPartsDialog");
    }

    /**
     * 作成するAttributeの選択のパネルを作成する
     */
    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel();
        FormLayout rowLayout = new FormLayout();
        panel.setLayout(rowLayout);
        
        // The parent-dependency option is offered only when the target is not a constraint block;
        // otherwise parentDependButton stays null.
        if (!SysMLUtil.isConstraintBlock(classifier.getModel())) {
            parentDependButton = new JRadioButton(localize("ui.add_value_property_dialog.depend_to_parent_value_property.label"));
            parentDependButton.setActionCommand("createNewParentValueProperty");
            parentDependButton.addActionListener(this);
            addRow(panel, rowLayout, "", parentDependButton);
        }

        useNameOnlyButton = new JRadioButton(localize("ui.add_value_property_dialog.use_only_name_value_property.label"));
        useNameOnlyButton.setActionCommand("createNameOnlyValueProperty");
        useNameOnlyButton.addActionListener(this);
        addRow(panel, rowLayout, "", useNameOnlyButton);
        
        

        ButtonGroup group = new ButtonGroup();
        group.add(useNameOnlyButton);
        // ButtonGroup.add ignores a null button, so this line does nothing when the parent option
        // was not created.
        group.add(parentDependButton);
        group.add(hierarchyButton);

        // Hierarchy mode is the default, so pressing OK without touching the options creates one
        // attribute per checked tree node.
        hierarchyButton.setSelected(true);

        return panel;
    }

    /**
     * ダイアログに項目を追加する
     */
    private void addRow(JPanel panel, FormLayout l, String key, JComponent c) {
        JLabel label = new JLabel(localize(key));
        fixMinimumSize(c);

        l.addRow(panel, label, c);

        if (c != null && key != null) {
            c.setName(key);
        }
    }

    /**
     * コンポーネントのサイズを変更する
     */
    private void fixMinimumSize(JComponent c) {
        if (c != null) {
            if (c.getPreferredSize() != null) {
                // Lets the layout shrink the component to 10 pixels wide while keeping its
                // preferred height.
                c.setMinimumSize(new Dimension(10, c.getPreferredSize().height));
            }
        }
    }

    /**
     * 「ハイエラルキーに沿って設定する」場合のTreePanelを作成する
     */
    private JPanel createHierarchyPanel() {

        UModelElement selectedClassifier = classifier.getModel();
        PresentationHolder selectedNode = new PresentationHolder(
                selectedClassifier);
        SysmlJomtTreeNode node = new SysmlJomtTreeNode(selectedNode);

        // The root node wraps the selected classifier. Its model type is "block" or "constraint
        // block", and it is left unset for any other classifier.
        if (SysMLUtil.isBlock(selectedClassifier)) {
            node.setModelType("block");
        } else if (SysMLUtil.isConstraintBlock(selectedClassifier)) {
            node.setModelType("constraint block");
        }

        BlockPartTreeModel model = new BlockPartTreeModel(node);
        // buildTree fills the model from the classifier before the JTree is created on it.
        model.buildTree(selectedClassifier);

        tree = new JTree(model);

        CheckableTreeCellRenderer renderer = new CheckableTreeCellRenderer();
        tree.setCellRenderer(renderer);

        // The renderer's height becomes the fixed height of every row.
        tree.setRowHeight(renderer.getHeight());

        // Must run after tree is assigned, since the listener reads dialog.tree on each press.
        addTreeListener();

        JScrollPane scrollPane = new JScrollPane(tree);
        // The tree area takes the dialog width and 260 pixels of height.
        scrollPane.setPreferredSize(new Dimension(dialogWidth, 260));

        hierarchyButton = new JRadioButton(localize("ui.add_value_property_dialog.depend_to_hierachy_value_property.label"));
        hierarchyButton.setActionCommand("createPartHierachyValueProperty");
        hierarchyButton.addActionListener(this);

        JPanel treePanel = new JPanel(new BorderLayout(gap, gap));

        treePanel.add(BorderLayout.NORTH, hierarchyButton);
        treePanel.add(BorderLayout.CENTER, scrollPane);

        return treePanel;
    }

    private void addTreeListener() {

        tree.addMouseListener(new AddPartsTreeMouseListener(this));

    }

    /**
     * okBtnとcancelBtnから成るパネルを作成する
     */
    private JPanel createButtonPanel() {
        JButton okBtn = new JButton(localize("projectview.button.ok.label"));
        okBtn.setActionCommand("OK");
        okBtn.addActionListener(this);
        okBtn.setName("OkButton");

        JButton cancelBtn = new JButton(localize("projectview.button.cancel.label"));
        cancelBtn.setActionCommand("Cancel");
        cancelBtn.addActionListener(this);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Button order follows the preference reported by ResourceManager.
        if (ResourceManager.isCancelButtonFirst()) {
            buttonsPanel.add(cancelBtn);
            buttonsPanel.add(okBtn);
        } else {
            buttonsPanel.add(okBtn);
            buttonsPanel.add(cancelBtn);
        }

        JPanel innerpanel = new JPanel(new BorderLayout());
        innerpanel.add(new JSeparator(), BorderLayout.NORTH);
        innerpanel.add(buttonsPanel, BorderLayout.SOUTH);
        return innerpanel;
    }

    /**
     * イベントリスナのメソッド
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();

        // OK dispatches on whichever radio button is selected. useNameOnlyButton is tested first,
        // then the optional parent button, then the hierarchy button.
        if (action.equals("OK")) {

            // 以降分岐

            // 「Nameのみ」の時の処理
            if (useNameOnlyButton.isSelected()) {
                // 一つパターンプロパティを作成する
                UAttribute attr = createParametricDgmProperty();
                // A null return means creation failed after its retries or raised an exception, so
                // nothing is recorded.
                if (attr != null) {
                    createdAttributes.add(attr);
                }
            }
            // 「親Valueブロックに依存させる」の時の処理
            else if (parentDependButton != null && parentDependButton.isSelected()) {
                createParentDependentProperty();
            }
            // 「Partsハイエラルキーに沿って設定する」の時の処理
            else if (hierarchyButton.isSelected()) {
                List selectedNodes = getSelectedValueProperties();
                // With nothing checked, the message is shown and the method returns before result
                // is set or the dialog is disposed, so the dialog stays open for the user to check
                // nodes.
                if (selectedNodes.isEmpty()) {

                    // 何も選択されていない
                    MessageDialogs.showMessage("app", "ask_select_value_to_create_value_property.message");
                    return;
                }
                // 選択されたノードごとにpropertyを作成する
                createParametricProperties(selectedNodes);
            }
            // A failed creation leaves getCreatedAttributes empty, which the caller takes as a
            // cancel.
            result = JOptionPane.OK_OPTION;
            dispose();
            return;
        }
        if (action.equals("Cancel")) {
            result = JOptionPane.CANCEL_OPTION;
            dispose();
            return;
        }
        // Choosing name-only or parent mode hides the tree pane when one is set; choosing
        // hierarchy mode shows it again.
        if (action.equals("createNameOnlyValueProperty")) {
            // Treeを隠す
            if (treePane != null) {
                treePane.setEnabled(false);
                treePane.setVisible(false);
            }
            return;
        }
        if (action.equals("createNewParentValueProperty")) {
            // Treeを隠す
            if (treePane != null) {
                treePane.setEnabled(false);
                treePane.setVisible(false);
            }
            return;
        }
        if (action.equals("createPartHierachyValueProperty")) {

            // Treeを表示する
            if (treePane != null) {
                treePane.setEnabled(true);
                treePane.setVisible(true);
            }
            return;
        } else {
            return;
        }
    }

    /**
     * このtreeで選択されているノードを取得する。ツリーを再帰的にたどる
     */
    private List getSelectedValueProperties() {

        List selectedNodes = new ArrayList();
        // Returns checked nodes below the root. The root itself is never tested, only its
        // descendants.
        JomtTreeNode root = (JomtTreeNode) tree.getModel().getRoot();
        // rootから順番にツリーをたどり、selectedNodes Listに追加する
        collectMarkedNodes(root, selectedNodes);

        return selectedNodes;
    }

    /**
     * 再帰的にselectedNodesを配置していく
     */
    private void collectMarkedNodes(JomtTreeNode root, List selectedNodes) {

        JomtTreeNode node = null;
        // Pre-order walk: a node is added before its descendants. For root, A, A1 with A and A1
        // checked, the list is [A, A1].
        for (Enumeration e = root.children(); e.hasMoreElements();) {
            node = (JomtTreeNode) e.nextElement();
            // Nodes that are not TreeNodeState cannot be checked, but their children are still
            // visited.
            if (node instanceof TreeNodeState) {
                if (((TreeNodeState) node).isChecked()) {

                    selectedNodes.add(node);
                }
            }
            // For a childless node the recursive call would find no elements anyway, so this test
            // only saves the call.
            if (node.children() != DefaultMutableTreeNode.EMPTY_ENUMERATION) {
                collectMarkedNodes(node, selectedNodes);
            }
        }
    }

    /**
     * 選択されたノードごとにAttributeを作成し、パス上のPropertyに依存させる
     */
    private void createParametricProperties(List selectedNodes) {
        // Returning early avoids opening a transaction for an empty list.
        if (selectedNodes.isEmpty()) {
            return;
        }

        JomtEntityStore dc = AppContext.ProjectHolder.getCurrentProject().doc;
        boolean b = false;
        try {
            // Opens a transaction only if none is active. b records that this method owns it, so
            // only this method ends or aborts it; a caller's open transaction is left to the
            // caller.
            if (!dc.isInTransaction()) {
                dc.beginTransaction();
                b = true;
            }

            // OKを押し、作成したノードのリストに沿ってAttributeを作成する
            for (Iterator iter = selectedNodes.iterator(); iter.hasNext();) {
                JomtTreeNode selectedNode = (JomtTreeNode) iter.next();

                // The properties on the node's path, in the order getUserObjectPath yields them.
                List propList = getPropertyPath(selectedNode);
                
                // Runs inside the transaction opened here. createParametricDgmProperty sees it
                // already active and neither ends nor aborts it.
                UAttribute attr = createParametricDgmProperty();
                createdAttributes.add(attr);
                
                
                // One dependency per path property, from the new attribute to that property, each
                // tagged as a parametric value-property dependency. A path holding three
                // properties yields three dependencies.
                for (Iterator propIter = propList.iterator(); propIter.hasNext();) {
                    UProperty prop = (UProperty) propIter.next();
                    SimpleDependency dep = new SimpleDependency(dc);
                    dep.createDependency(attr, prop);
                    
                    dep.addTaggedValue(
                            "jude.sysml.parametric_dgm_value_property.dependency",
                    "true");
                }
                SimpleAttribute simpleAttr = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(attr);
                // Overwrites the provisional label set by createParametricDgmProperty with the
                // name SysMLUtil derives from the attribute.
                simpleAttr.setTaggedValue(
                        "jude.sysml.parametric_dgm_value_property.label",
                        SysMLUtil.getParametricDgmValuePropertyLabelName(attr));
                
                // The new attribute takes the type of the attribute that the selected node wraps.
                // If the node's user object is not a PresentationHolder holding a UAttribute, the
                // cast throws and the catch below rolls the whole batch back.
                UClassifier type = ((UAttribute)((PresentationHolder)selectedNode.getUserObject()).getElement()).getType();
                simpleAttr.setType(type);

            }
            if (b) {
                dc.endTransaction();
            }

        } catch (Exception ex) {
            // Any failure discards the whole batch: the list is emptied and an owned transaction
            // is aborted, so no partial set of attributes is reported.
            createdAttributes.clear();

            if (b) {
                dc.abortTransaction();
            }
            return;
        }
    }

    /**
     * 選択されたPartの持つPropertyを取得する。
     * ノードの持つUserObjectPathから取得する
     * 
     * @param selectedNode
     */
    private List getPropertyPath(JomtTreeNode selectedNode) {
        List properties = new ArrayList();
        
        // Keeps only PresentationHolders that wrap a UProperty, so holders of other elements and
        // non-holder objects drop out. For example, a path of a classifier holder, a part property
        // and a value property gives those two properties.
        Object[] objects = selectedNode.getUserObjectPath();
        for (int i = 0; i < objects.length; i++){
            if (objects[i] == null || !(objects[i] instanceof PresentationHolder)) {
                continue;
            }
            PresentationHolder ph = (PresentationHolder)objects[i];
            
            if (ph.getElement() == null || !(ph.getElement() instanceof UProperty)) {
                continue;
            }
            properties.add((UProperty)ph.getElement());
        }
        
        return properties;
    }

    /**
     * 選択された親ValuePropertyに依存する子ValuePropertyを新規に作成する
     */
    private void createParentDependentProperty() {
        // Same transaction ownership rule as in createParametricProperties: b is true only if this
        // method began the transaction.
        JomtEntityStore dc = AppContext.ProjectHolder.getCurrentProject().doc;
        boolean b = false;

        try {
            if (!dc.isInTransaction()) {
                dc.beginTransaction();
                b = true;
            }

            // Up to 100 attempts: count-- > 0 runs the body while count goes from 100 down to 1.
            int count = 100;
            while (count-- > 0) {
                // 子のアトリビュートを作成する
                CreateValuePropertyAttributeFromPrjCommand command = new CreateValuePropertyAttributeFromPrjCommand();
                // Auto transaction is off because this method manages the transaction itself.
                command.setAutoTransaction(false);
                command.setTargetClassifier((UClassifier) classifier.getModel());

                try {
                    command.createFeatureInStore(dc);
                } catch (Exception ex) {
                    // A failed attempt may leave a partly created feature. It is deleted inside
                    // the open transaction, without one of its own, before the next attempt.
                    if (command.getFeature() != null) {
                        DeleteFromModelCommand dc_command = new DeleteFromModelCommand();
                        Set remove = new HashSet();
                        remove.add(command.getFeature());
                        dc_command.setElements(remove);
                        dc_command.setUseTransaction(false);
                        dc_command.execute();
                    }
                    continue;
                }
                // Reached only when createFeatureInStore returned normally.
                UAttribute childAttributeFromPrj = (UAttribute)command.getFeature();

                
                //  パラメトリックブロックのValuePropertyを作成する
                UAttribute newValueProperty = createParametricDgmProperty();
                createdAttributes.add(newValueProperty);

                        // newValueProperty と 子属性とをリンクで繋いで依存関係を作る
                SimpleDependency dep = new SimpleDependency(dc);
                // The new value property depends on the freshly created child attribute and later
                // takes that attribute's type.
                dep.createDependency(newValueProperty, childAttributeFromPrj);
                        
                dep.addTaggedValue(
                        "jude.sysml.parametric_dgm_value_property.dependency",
                "true");
                SimpleAttribute simpleAttr = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(newValueProperty);
                simpleAttr.setTaggedValue(
                        "jude.sysml.parametric_dgm_value_property.label",
                        SysMLUtil.getParametricDgmValuePropertyLabelName(newValueProperty));
                // Type設定
                
                simpleAttr.setType(childAttributeFromPrj.getType());
                
                // Success ends an owned transaction and returns, so the loop repeats only after
                // failures.
                if (b) {
                    dc.endTransaction();
                }
                return;

            }
            // All 100 attempts failed, so the list is cleared and an owned transaction is aborted.
            createdAttributes.clear();
            if (b) {
                dc.abortTransaction();
            }
        } catch (Exception ex) {
            createdAttributes.clear();
            if (b) {
                dc.abortTransaction();
            }
        }
        return;
    }

    /**
     * 名前のみのオブジェクトを作成する
     */
    private UAttribute createParametricDgmProperty() {
        JomtEntityStore dc = AppContext.ProjectHolder.getCurrentProject().doc;
        boolean b = false;
        try {
            if (!dc.isInTransaction()) {
                dc.beginTransaction();
                b = true;
            }
            // Same retry scheme as createParentDependentProperty: at most 100 attempts, deleting
            // any partial feature after a failure.
            int count = 100;
            while (count-- > 0) {
                CreateParametricDgmValuePropertyCommand command = new CreateParametricDgmValuePropertyCommand();
                command.setAutoTransaction(false);
                command.setTargetClassifier((UClassifier) classifier.getModel());

                try {
                    command.createFeatureInStore(dc);
                } catch (Exception ex) {
                    if (command.getFeature() != null) {
                        DeleteFromModelCommand dc_command = new DeleteFromModelCommand();
                        Set remove = new HashSet();
                        remove.add(command.getFeature());
                        dc_command.setElements(remove);
                        dc_command.setUseTransaction(false);
                        dc_command.execute();
                    }
                    continue;
                }
                UAttribute attr = (UAttribute)command.getFeature();
                SimpleAttribute simpleAttr = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(attr);
                // Provisional label: the localized value-property prefix followed by the project's
                // current parametricDgmValuePropertyNum. The name-only path keeps it, while the
                // other two paths replace it.
                simpleAttr.setTaggedValue(
                        "jude.sysml.parametric_dgm_value_property.label",
                        ResourceManager.getInstance().getString("sysml.valueproperty.label")
                                + AppContext.ProjectHolder.getCurrentProject().parametricDgmValuePropertyNum);
                // Ends the transaction only if this call began it; when a caller opened it, the
                // caller ends it.
                if (b) {
                    dc.endTransaction();
                }
                
                return attr;
            }
            if (b) {
                dc.abortTransaction();
            }
        } catch (Exception ex) {
            if (b) {
                dc.abortTransaction();
            }
        }
        // Reached only on failure. It clears createdAttributes, including entries added earlier by
        // the calling method, and returns null.
        createdAttributes.clear();
        return null;
    }

    /**
     * リソースから文字列を読み込む
     * 
     * @param orgId
     *            国際化リソース
     * @return 置換後文字列
     */

    private static String localize(String orgId) {
        // Falls back to the key itself when the resource is missing, so a missing entry shows the
        // key instead of throwing.
        try {
            return ResourceManager.getInstance().getString(orgId);
        } catch (MissingResourceException e) {
            return orgId;
        }
    }

    /**
     * Returns the dialog's own list object, which is empty when creation failed.
     */
    public List getCreatedAttributes() {
        return createdAttributes;
    }

    /**
     * OK_OPTION or CANCEL_OPTION, set just before dispose by the OK and Cancel branches.
     */
    public int getResult() {
        return result;
    }
}
