/*
 * Base tab for a classifier that shows its namespace in a label, its name in an id field and its
 * GSN statement in a text area. updatePanel copies values from the inherited model into these
 * widgets. getModelParameters turns the widgets back into two parameter sets, one for the name and
 * one for the jude.gsn.statement tagged value.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ModelDisplayNames;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ModelTab;

public class ClassifierNameTab extends ModelTab {

    protected JPanel panel;
    protected SingleLineField idField;

    protected FormLayout layout = null;
    protected JLabel namespaceLabel = null;
    protected TextArea statementField = null;

    /**
     * Rows are added in the order namespace, id, statement caption. The caption row takes a null
     * component because createStatementField makes the statement text area separately, after the
     * form is placed at the north edge.
     */
    @Override
    protected void initPanel() {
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

        addRow(panel, layout, "projectview.item.statement.label", null);

        add(BorderLayout.NORTH, panel);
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
        // readable through the tooltip.
        Dimension dimension = new Dimension(100, 10);
        namespaceLabel.setMinimumSize(dimension);

        // refresh name field.
        String name = classifier.getNameString();
        idField.setText(name);

        String statement = GsnModelEditor.getStatementString(model);
        setStatementText(statement);

        setUpdating(true);
    }

    /**
     * Both sets are always added, name first and statement second, whether or not a field was
     * edited.
     */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        parameters.add(getNameParameters());
        parameters.add(getStatementParameters());
        return parameters;
    }

    protected ModelParameters getNameParameters() {
        ModelParameters parameters = new ModelParameters(model,
                1, UClassifier.class);
        String name = idField.getText();
        // Null text leaves n0 out of the set, while an empty string is still put.
        if (name != null)  {
            parameters.put("n0", name);
        }
        return parameters;
    }

    protected ModelParameters getStatementParameters() {
        String statement = statementField.getText();
        // Null becomes an empty string, so v0 is always present.
        if (statement == null) {
            statement = "";
        }
        UTaggedValue statementTaggedValue = GsnModelEditor.getStatement(model);
        ModelParameters parameters;
        // An existing statement tagged value is the target. Without one the target is null and the
        // classifier goes under i2, with the same tag name and text in both branches.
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
