/*
 * Base tab for a classifier with a namespace label, an id field, a public check box and a GSN
 * statement text area. updatePanel fills these from the inherited model. getModelParameters
 * returns two parameter sets: one for the classifier's name and visibility, and one for its
 * jude.gsn.statement tagged value.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ModelDisplayNames;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.LabeledCheckBox;
import unnamed.ModelTab;

public class ClassifierPropertyTab extends ModelTab {

    protected JPanel panel;
    protected SingleLineField idField;

    protected FormLayout layout = null;
    protected JLabel namespaceLabel = null;
    protected LabeledCheckBox publicCheckBox = null;
    protected TextArea statementField = null;

    @Override
    protected void initPanel() {
        // Widget creation runs between setUpdating(false) and setUpdating(true), the same bracket
        // updatePanel uses when filling fields.
        setUpdating(false);
        panel = new JPanel();

        // create namespace field.
        layout = new FormLayout();
        panel.setLayout(layout);
        namespaceLabel = new JLabel();
        addRow(panel, layout, "projectview.item.namespace.label",
                namespaceLabel);

        // create name field.
        idField = new SingleLineField(10);
        addRow(panel, layout, "projectview.item.id.label", idField);

        // create public field.
        publicCheckBox = new LabeledCheckBox(
                getResourceString("projectview.item.public.label"));
        // The check box is registered with the tab and placed as its own row rather than through
        // addRow, since its label is part of the box.
        registerComponent(publicCheckBox);
        layout.setConstraints(publicCheckBox, 3, true);
        panel.add(publicCheckBox);

        addRow(panel, layout, "projectview.item.statement.label", null);

        add(BorderLayout.NORTH, panel);
        // The caption row above holds no component. createStatementField makes the statement text
        // area here, after the form is placed at the north edge.
        createStatementField();
        setUpdating(true);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);

        // Throws ClassCastException when the tab is shown for a model that is not a UClassifier.
        UClassifier classifier = (UClassifier) model;

        // refresh namespace field.
        String namespace = ModelDisplayNames.getDisplayName(model);
        namespaceLabel.setText(namespace);
        namespaceLabel.setToolTipText(namespace);
        // Every refresh sets the label's minimum size to 100 by 10, and the full namespace stays
        // readable through its tooltip.
        Dimension dimension = new Dimension(100, 10);
        namespaceLabel.setMinimumSize(dimension);

        // refresh name field.
        String name = classifier.getNameString();
        idField.setText(name);
        
        boolean isPublic = GsnModelEditor.isPubilc(model);
        publicCheckBox.setSelected(isPublic);

        String statement = GsnModelEditor.getStatementString(model);
        setStatementText(statement);

        setUpdating(true);
    }

    @Override
    public List getModelParameters() {
        // Always two sets in fixed order: classifier first, statement second.
        List parameters = new ArrayList();
        parameters.add(getClassifierParameters());
        parameters.add(getStatementParameters());
        return parameters;
    }

    protected ModelParameters getClassifierParameters() {
        ModelParameters parameters = new ModelParameters(model,
                1, UClassifier.class);
        String name = idField.getText();
        // Null text leaves n0 out, so only the visibility is sent, while an empty string is still
        // put.
        if (name != null)  {
            parameters.put("n0", name);
        }
        // v1 is always set: a ticked box gives UVisibilityKind.PUBLIC and a cleared one gives
        // PACKAGE, so no other visibility can come from this tab.
        if (publicCheckBox.isSelected()) {
            parameters.put("v1",
                    UVisibilityKind.PUBLIC);
        } else {
            parameters.put("v1",
                    UVisibilityKind.PACKAGE);
        }
        return parameters;
    }

    protected ModelParameters getStatementParameters() {
        String statement = statementField.getText();
        // Null text becomes an empty string, so v0 is always present.
        if (statement == null) {
            statement = "";
        }
        UTaggedValue statementTaggedValue = GsnModelEditor.getStatement(model);
        ModelParameters parameters;
        // With an existing statement tagged value, that tagged value is the target. Without one
        // the target is null and the classifier itself goes under i2, with the same tag name and
        // text either way.
        if (statementTaggedValue != null) {
            parameters = new ModelParameters(statementTaggedValue,
                    1, UTaggedValue.class);
            parameters.put("t3", "jude.gsn.statement");
            parameters.put("v0", statement);
        } else {
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);
            parameters.put("i2", model);
            parameters.put("t3", "jude.gsn.statement");
            parameters.put("v0", statement);
        }
        return parameters;
    }
    
    private void createStatementField() {
        statementField = createTextArea(this);
    }

    private void setStatementText(String text) {
        setFieldText(statementField, text);
    }
}
