/*
 * Base tab for a UDependency with an id field and a definition text area. The id is kept in the
 * dependency's jude.gsn.id tagged value. The definition is read through a SimpleDependency wrapper
 * and written back under d0 on the dependency itself. getModelParameters gathers the dependency
 * set and then the id set.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.ModelTab;

public class DependencyTab extends ModelTab {

    protected SingleLineField idField = null;
    protected TextArea definitionField = null;

    @Override
    protected void initPanel() {
        setUpdating(false);
        // The form goes at the north of an inner panel, so createTextArea can make the definition
        // area inside that same panel before the whole panel is added to the tab.
        JPanel topPanel = new JPanel(new BorderLayout());

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);

        // create id field.
        idField = new SingleLineField(10);
        addRow(panel, layout, "projectview.item.id.label", idField);

        addRow(panel, layout, "projectview.item.definition.label", null);

        topPanel.add(BorderLayout.NORTH, panel);
        definitionField = createTextArea(topPanel);
        add(topPanel);

        setUpdating(true);
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);

        // The wrapper is built with a null first argument and is used here only to read the
        // definition.
        SimpleDependency dependency = new SimpleDependency(null,
                getDependency());

        // refresh id field.
        String id = GsnModelEditor.getIdString(getDependency());
        // A null id or definition clears the field, so no text from the model shown before
        // remains.
        idField.setText(id != null ? id : "");

        // refresh definition field.
        String definition = dependency.getDefinition();
        setFieldText(definitionField, definition != null ? definition : "");

        setUpdating(true);
    }

    @Override
    public List getModelParameters() {
        // Neither getter shown returns null, so the list always holds the dependency set followed
        // by the id set, and the null checks never drop an entry as written.
        List list = new ArrayList();
        ModelParameters parameters = getDependencyParameters();
        if (parameters != null) {
            list.add(parameters);
        }
        parameters = getIdParameters();
        if (parameters != null) {
            list.add(parameters);
        }
        return list;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    protected ModelParameters getDependencyParameters() {
        ModelParameters parameters = new ModelParameters(
                getDependency(), 1,
                UDependency.class);
        String definition = definitionField.getText();
        // Null definition text leaves d0 out, so the set then carries only the dependency target.
        if (definition != null) {
            parameters.put("d0", definition);
        }
        return parameters;
    }

    private ModelParameters getIdParameters() {
        String id = idField.getText();
        // Null id text becomes an empty string, so v0 is always set.
        if (id == null) {
            id = "";
        }
        UTaggedValue statementTaggedValue = GsnModelEditor.getId(getDependency());
        ModelParameters parameters;
        // An existing jude.gsn.id tagged value is the target. Otherwise the target is null and the
        // dependency goes under i2 with the same tag name and id.
        if (statementTaggedValue != null) {
            parameters = new ModelParameters(statementTaggedValue,
                    1, UTaggedValue.class);
            parameters.put("t3", "jude.gsn.id");
            parameters.put("v0", id);
        } else {
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);
            parameters.put("i2", getDependency());
            parameters.put("t3", "jude.gsn.id");
            parameters.put("v0", id);
        }
        return parameters;
    }
    
    /**
     * Every dependency access in this tab goes through this cast, which throws ClassCastException
     * for any other model type.
     */
    private UDependency getDependency() {
        return (UDependency) model;
    }
}
