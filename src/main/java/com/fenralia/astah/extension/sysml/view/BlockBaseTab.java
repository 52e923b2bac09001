/*
 * Shows and edits a classifier's basic properties: namespace, name, an optional alias, the
 * abstract flag and the definition text. initPanel builds the form, updatePanel loads it from the
 * model, and createModelParameters reads it back into one ModelParameters for UClassifier. The
 * widget fields stay null until initPanel runs, so updatePanel and createModelParameters depend on
 * it having run first. The aliasSupported flag decides together whether the alias row is built,
 * loaded and saved.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.PropertyComboBox;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ModelTab;

/**
 * Propertyタブでのモデル要素の基本情報タブです。
 *
 *
 */
public class BlockBaseTab extends ModelTab {
    /**
     * 名前空間を表示するフィールド。
     */
    protected JLabel namespaceLabel = null;
    /**
     * 名前フィールド。
     */
    protected SingleLineField nameField = null;

    /**
     * 抽象フラグ入力ボックス
     */
    protected PropertyComboBox abstractBox = null;

    /**
     * 説明フィールド。
     */
    protected TextArea definitionField = null;

    /**
     * 別名フィールド。
     */
    protected SingleLineField aliasField = null;

    /**
     * 別名サポートフラグ
     */
    protected boolean aliasSupported = false;

    /**
     * 基本情報タブを構築します。
     */
    public BlockBaseTab() {
        // Read once from the configuration; addAliasItem, loadAlias and putAliasParameter all test
        // this same flag, so aliasField is used only when it was created.
        aliasSupported = AppContext.ConfigSettings.getBoolean("uml.model_element.alias.support");
    }

    /**
     * このオブジェクトのUIを構築します。
     */
    @Override
    protected void initPanel() {
        // The form is built with updating switched off and switched back on at the end, the same
        // bracket that updatePanel uses around loading values.
        setUpdating(false);
        JPanel aPanel = new JPanel(new BorderLayout());
        JPanel elementPanel = new JPanel();
        FormLayout layout = new FormLayout();
        elementPanel.setLayout(layout);
        namespaceLabel = new JLabel();
        addRow(elementPanel, layout, "projectview.item.namespace.label", namespaceLabel);
        nameField = new SingleLineField(10);
        addRow(elementPanel, layout, "projectview.item.name.label", nameField);
        addAliasItem(elementPanel, layout);
        // The box holds only Boolean.TRUE and Boolean.FALSE, so the abstract value chosen in
        // updatePanel selects one of them and the selection saved under "a0" is a Boolean object.
        abstractBox = new PropertyComboBox();
        abstractBox.addItem(Boolean.TRUE);
        abstractBox.addItem(Boolean.FALSE);
        abstractBox.setBackground(Color.white);
        addRow(elementPanel, layout, "projectview.item.abstract.label", abstractBox);
        // A label with no component heads the definition area that createTextArea adds below
        // the item panel.
        addRow(elementPanel, layout, "projectview.item.definition.label", null);
        aPanel.add("North", elementPanel);
        definitionField = createTextArea(aPanel);
        add(aPanel);
        setUpdating(true);
    }

    /**
     * Adds the alias row only when alias support is on; otherwise aliasField stays null, and
     * loadAlias and putAliasParameter skip it by the same test.
     */
    protected void addAliasItem(JPanel aElementPanel, FormLayout aLayout) {
        if (aliasSupported) {
            aliasField = new SingleLineField();
            addRow(aElementPanel, aLayout, "projectview.item.alias.label", aliasField);
        }
    }

    @Override
    public void updatePanel() {
        // Values are loaded between setUpdating(false) and setUpdating(true), so filling the
        // widgets is fenced off as one update.
        init();
        setUpdating(false);
        // The model is cast to UClassifier; a model of any other type throws ClassCastException
        // here.
        UClassifier block = (UClassifier) model;
        // Name, abstract flag and definition are all read through this SimpleClassifier wrapper
        // around the block.
        SimpleClassifier simpleClassifier = new SimpleClassifier(null,
                block);
        // The same namespace text is used as label and tooltip, so a long path cut off in the
        // label can still be read in full.
        String nameSpace = getNamespaceName(model);
        namespaceLabel.setText(nameSpace);
        namespaceLabel.setToolTipText(nameSpace);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));
        nameField.setText(simpleClassifier.getName());
        loadAlias();
        abstractBox.setSelectedItem(simpleClassifier.getAbstract());
        registerComponent(definitionField);
        definitionField.setText(simpleClassifier.getDefinition());
        setUpdating(true);
    }

    /**
     * Reads the alias from the model's "alias" tagged value; when there is none the field gets an
     * empty string, so an alias left over from a previously shown element is cleared.
     */
    protected void loadAlias() {
        if (aliasSupported) {
            UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(
                    model, "alias");
            String body = "";
            if (taggedValue != null) {
                body = taggedValue.getValue().getBody();
            }
            aliasField.setText(body);
        }
    }

    /**
     * タブ名を返します。
     *
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    /**
     * Returns a one-element list holding the parameters built by createModelParameters.
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        params.add(createModelParameters());
        return params;
    }

    /**
     * Name ("n0") and definition ("d0") are put only when their text is non-null, while the
     * abstract selection ("a0") is always put, even if nothing is selected. The alias is added in
     * between by putAliasParameter.
     */
    protected ModelParameters createModelParameters() {
        ModelParameters parameters = new ModelParameters(model, 1,
                UClassifier.class);
        if (nameField.getText() != null) {
            parameters
                    .put("n0", nameField.getText());
        }
        putAliasParameter(parameters);
        parameters.put("a0", abstractBox
                .getSelectedItem());
        if (definitionField.getText() != null) {
            parameters.put("d0",
                    definitionField.getText());
        }
        return parameters;
    }

    /**
     * Puts the alias text under "a5" only when alias support is on and the field's text is
     * non-null; otherwise no alias entry is added.
     */
    protected void putAliasParameter(ModelParameters parameters) {
        if (aliasSupported) {
            String aliasText = aliasField.getText();
            if (aliasText != null) {
                parameters.put("a5", aliasText);
            }
        }
    }
}
