/*
 * Base tab for a package with a namespace label, an id field and a GSN description text area.
 * updatePanel copies values from the inherited model into the widgets. getModelParameters returns
 * the package's name set followed by a set for its jude.gsn.description tagged value.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ModelDisplayNames;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ModelTab;

public class PackageDescriptionTab extends ModelTab {

    protected JPanel panel;
    protected SingleLineField idField;

    protected FormLayout layout = null;
    protected JLabel namespaceLabel = null;
    protected TextArea descriptionField = null;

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

        addRow(panel, layout, "projectview.item.description.label", null);

        add(BorderLayout.NORTH, panel);
        // The description caption row above holds no component. createDescriptionField makes the
        // text area here, after the form is placed at the north edge.
        createDescriptionField();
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

        // Throws ClassCastException when the model is not a UPackage.
        UPackage uPackage = (UPackage) model;

        // refresh namespace field.
        String namespace = ModelDisplayNames.getDisplayName(model);
        namespaceLabel.setText(namespace);
        namespaceLabel.setToolTipText(namespace);
        // Every refresh sets the label's minimum size to 100 by 10, and the full namespace stays
        // readable through its tooltip.
        Dimension dimension = new Dimension(100, 10);
        namespaceLabel.setMinimumSize(dimension);

        // refresh name field.
        String name = uPackage.getNameString();
        idField.setText(name);

        String description = GsnModelEditor.getDescriptionString(model);
        setDescriptionText(description);

        setUpdating(true);
    }

    @Override
    public List getModelParameters() {
        // Both sets are always added, package first and description second.
        List parameters = new ArrayList();
        parameters.add(getPackageParameters());
        parameters.add(getDescriptionParameters());
        return parameters;
    }

    protected ModelParameters getPackageParameters() {
        ModelParameters parameters = new ModelParameters(model,
                1, UPackage.class);
        String name = idField.getText();
        // Null text leaves n0 out, while an empty string is still put.
        if (name != null)  {
            parameters.put("n0", name);
        }
        return parameters;
    }

    protected ModelParameters getDescriptionParameters() {
        String description = descriptionField.getText();
        // Null text becomes an empty string, so v0 is always present.
        if (description == null) {
            description = "";
        }
        UTaggedValue descriptionTaggedValue = GsnModelEditor
                .getDescription(model);
        ModelParameters parameters;
        // An existing description tagged value is the target. Without one the target is null and
        // the package itself goes under i2, with the same tag name and text in both branches.
        if (descriptionTaggedValue != null) {
            parameters = new ModelParameters(descriptionTaggedValue,
                    1, UTaggedValue.class);
            parameters.put("t3", "jude.gsn.description");
            parameters.put("v0", description);
        } else {
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);
            parameters.put("i2", model);
            parameters.put("t3", "jude.gsn.description");
            parameters.put("v0", description);
        }
        return parameters;
    }
    
    private void createDescriptionField() {
        descriptionField = createTextArea(this);
    }

    private void setDescriptionText(String text) {
        setFieldText(descriptionField, text);
    }
}
