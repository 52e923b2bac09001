/*
 * Shows and edits a classifier's namespace, name, optional alias, abstract flag and definition in
 * a form tab. updatePanel copies values from the model into the widgets, and buildModelParameters
 * reads them back into the single ModelParameters entry that getModelParameters returns. Both
 * methods dereference the fields that initPanel creates. The alias row exists only when the alias
 * setting is on, and addAliasRow, loadAliasValue and putAliasParameter all test that same flag.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.BooleanComboBox;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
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

public class BasePropertyTab extends ModelTab {

    protected JLabel namespaceLabel = null;
    protected SingleLineField nameField = null;
    protected BooleanComboBox abstractBox = null;
    protected TextArea definitionField = null;
    protected SingleLineField aliasField = null;
    /**
     * Read once in the constructor. aliasField is created only when this is true, and every method
     * that touches aliasField checks it first, so aliasField is never used while null.
     */
    protected boolean aliasSupported = false;

    public BasePropertyTab() {
        super();
        aliasSupported = AppContext.ConfigSettings
                .getBoolean("uml.model_element.alias.support");
    }

    @Override
    protected void initPanel() {
        setUpdating(false);

        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel baseInfomationPanel = new JPanel();
        FormLayout layout = new FormLayout();
        baseInfomationPanel.setLayout(layout);

        // Form rows appear top to bottom in call order: namespace, name, alias, abstract, and then
        // a definition caption with no component beside it.
        namespaceLabel = new JLabel();
        addRow(baseInfomationPanel, layout,
                "projectview.item.namespace.label", namespaceLabel);

        nameField = new SingleLineField(10);
        addRow(baseInfomationPanel, layout, "projectview.item.name.label",
                nameField);
        
        addAliasRow(baseInfomationPanel, layout);

        abstractBox = new BooleanComboBox();
        // TRUE is added before FALSE, so it is the first entry in the box.
        abstractBox.addItem(Boolean.TRUE);
        abstractBox.addItem(Boolean.FALSE);
        abstractBox.setBackground(Color.white);
        addRow(baseInfomationPanel, layout,
                "projectview.item.abstract.label", abstractBox);

        // This row carries only its caption. The editable definition area is built separately from
        // contentPanel by createTextArea, after the form is placed in the NORTH slot.
        addRow(baseInfomationPanel, layout,
                "projectview.item.definition.label", null);

        contentPanel.add(BorderLayout.NORTH, baseInfomationPanel);

        definitionField = createTextArea(contentPanel);

        this.add(contentPanel);

        setUpdating(true);
    }

    protected void addAliasRow(JPanel panel, FormLayout layout) {
        if (aliasSupported) {
            aliasField = new SingleLineField();
            addRow(panel, layout, "projectview.item.alias.label", aliasField);
        }
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);

        // Casts model to UClassifier, so this tab works only for classifier models; any other type
        // throws ClassCastException here.
        SimpleClassifier classifier = new SimpleClassifier(null, (UClassifier) model);
        String namespace = getNamespaceName(model);
        namespaceLabel.setText(namespace);
        namespaceLabel.setToolTipText(namespace);
        // Keeps the namespace label at least 100 by 10 pixels even when the namespace text is
        // short or empty.
        namespaceLabel.setMinimumSize(new Dimension(100, 10));

        nameField.setText(classifier.getName());
        loadAliasValue();
        abstractBox.setSelectedItem(classifier.getAbstract());

        registerComponent(definitionField);
        definitionField.setText(classifier.getDefinition());

        setUpdating(true);
    }

    protected void loadAliasValue() {
        if (aliasSupported) {
            UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(
                    model, "alias");
            // Defaults to the empty string, so an element with no alias tag clears whatever a
            // previously shown element left in the field.
            String value = "";
            if (taggedValue != null) {
                value = taggedValue.getValue().getBody();
            }
            aliasField.setText(value);
        }
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    @Override
    public List getModelParameters() {
        List result = new ArrayList();
        result.add(buildModelParameters());
        return result;
    }

    protected ModelParameters buildModelParameters() {
        ModelParameters mp = new ModelParameters(model, 1,
                UClassifier.class);

        // Name and definition are added only when their text is non-null. The abstract selection
        // under a0 is always put, even when the combo box has nothing selected.
        if (nameField.getText() != null) {
            mp.put("n0", nameField.getText());
        }
        putAliasParameter(mp);
        mp.put("a0", abstractBox.getSelectedItem());
        if (definitionField.getText() != null) {
            mp.put("d0", definitionField.getText());
        }
        return mp;
    }
    
    protected void putAliasParameter(ModelParameters mp) {
        if (aliasSupported) {
            String value = aliasField.getText();
            if (value != null) {
                mp.put("a5", value);
            }
        }
    }
}
