/*
 * Shows a block's flow properties as table rows with name, type, direction and multiplicity
 * columns, and turns edits back into model parameters. buildComponents adds the direction and
 * multiplicity columns, fits combo-box editors to them and rewires the buttons. updateView fills
 * those two columns from each attribute, and getModelParameters reads them back: it adds
 * multiplicity to the inherited parameters and produces tagged-value parameters for direction.
 * Both directions rely on table rows and the attributes list staying in the same order.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.PropertyComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.util.SysMLUtil.FLOW_DIRECTION;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableColumn;

import unnamed.CommandAction;

public class FlowPropertyTab extends AttributePropertyTable {
    /**
     * Holds whichever combo box was built last; after buildComponents that is the multiplicity
     * editor, because setupMultiplicityEditor reassigns it after setupDirectionEditor.
     */
    protected PropertyComboBox editorCombo;

    @Override
    protected void buildComponents() {
        // Order matters: columns must exist before the editors look them up by header, and
        // listeners are replaced only after the base wiring in replaceActionListeners().
        super.buildComponents();
        hideUnusedColumns();
        createTypeEditor();
        setupDirectionEditor();
        setupMultiplicityEditor();
        replaceActionListeners();
    }

    protected void hideUnusedColumns() {
        // The two extra columns are appended to the model here. The hiding loop below keeps them
        // visible because their headers are among the targets.
        tableModel.addColumn(getMessage("projectview.table.header.direction.label"));
        tableModel.addColumn(getMessage("projectview.table.header.multiplicity.label"));

        List targets = new ArrayList();
        targets.add(getMessage("projectview.table.header.name.label"));
        targets.add(getMessage("projectview.table.header.type.label"));
        targets.add(getMessage("projectview.table.header.direction.label"));
        targets.add(getMessage("projectview.table.header.multiplicity.label"));

        // Any column whose header is not one of the four targets is collapsed to zero width, not
        // removed, so its index and data stay in place.
        for(int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if(!targets.contains(column.getHeaderValue())) {
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setPreferredWidth(0);
            }
        }
    }

    @Override
    protected void initTypeFilter() {
        // Type choices for flow properties go through TypeFilter, which accepts only value types
        // and blocks.
        typeFilter = new TypeFilter(this);
    }

    protected void setupDirectionEditor() {
        editorCombo = new PropertyComboBox();
        // Not editable, so a direction can only be one of the three FLOW_DIRECTION values.
        editorCombo.setEditable(false);
        editorCombo.addItem(FLOW_DIRECTION.in);
        editorCombo.addItem(FLOW_DIRECTION.out);
        editorCombo.addItem(FLOW_DIRECTION.inout);
        editorCombo.setBackground(Color.white);

        // The index is looked up by header text, so it stays right wherever the base table placed
        // the direction column.
        int index = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.direction.label"));
        table.getColumnModel().getColumn(index).setCellEditor(new DefaultCellEditor(editorCombo));
    }

    protected void setupMultiplicityEditor() {
        editorCombo = new PropertyComboBox();
        // Editable, so a value not in the list can be typed; the listed items are only
        // suggestions.
        editorCombo.setEditable(true);
        editorCombo.addItem("1");
        editorCombo.addItem("0..1");
        editorCombo.addItem("0..*");
        editorCombo.addItem("*");
        editorCombo.addItem("1..*");
        editorCombo.addItem("");        // allows an empty multiplicity
        editorCombo.setBackground(Color.white);

        int index = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.multiplicity.label"));
        table.getColumnModel().getColumn(index).setCellEditor(new DefaultCellEditor(editorCombo));
    }

    @Override
    protected void replaceActionListeners() {
        super.replaceActionListeners();
        for(ActionListener l : addButton.getActionListeners()) {
            addButton.removeActionListener(l);
        }
        addButton.addActionListener(new CreateFlowPropertyAction(this,
            "com.fenralia.astah.extension.sysml.control.CreateFlowPropertyAttributeFromPropView"));

        for(ActionListener l : propertyButton.getActionListeners()) {
            propertyButton.removeActionListener(l);
        }
        propertyButton.addActionListener(new CommandAction(
            "com.fenralia.astah.extension.sysml.control.OpenBlockFlowPropertyView"));
    }

    @Override
    public void updateView() {
        super.updateView();
        setControlsEnabled(false);
        int nameIndex = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.name.label"));
        int directionIndex = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.direction.label"));
        int multiplicityIndex = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.multiplicity.label"));

        // Each row's direction comes from SysMLUtil.getDirectionString and its multiplicity from
        // the range string of a SimpleAttribute wrapper.
        for (int i = 0; i < table.getRowCount(); i++) {
            // Assumes attributes holds one UAttribute per table row, in row order.
            UAttribute attribute = (UAttribute) attributes.get(i);
            // Wraps the attribute only to read its multiplicity as a range string; the first
            // argument is passed as null.
            SimpleAttribute simpAt = new SimpleAttribute(null, attribute);

            String directionStr = SysMLUtil.getDirectionString(attribute);
            table.setValueAt(directionStr, i, directionIndex);
            String multiplicityStr = simpAt.getMultiplicityRangeString();
            table.setValueAt(multiplicityStr, i, multiplicityIndex);
        }
        setControlsEnabled(true);
    }

    @Override
    protected boolean isPlainAttribute(Object obj) {
        // Only elements that SysMLUtil reports as flow properties become rows of this tab.
        return SysMLUtil.isFlowProperty(obj);
    }

    @Override
    public String getTabName() {
        return getMessage("projectview.tab.flopproperty.label");
    }

    @Override
    public List getModelParameters() {
        // Starts from the base class's parameter list, then amends entries already in it and
        // appends new ones to it.
        List params = super.getModelParameters();
        int nameIndex = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.name.label"));
        int directionIndex = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.direction.label"));
        int multiplicityIndex = JomtUtilities.getColumnIndex(
            table,  getMessage("projectview.table.header.multiplicity.label"));


        for(Object obj : params) {
            if(obj instanceof ModelParameters) {
                ModelParameters param = (ModelParameters)obj;
                // Rows are found by model identity; parameters for models not in attributes are left
                // unchanged.
                int row = attributes.indexOf(param.getModel());
                if(row >= 0) {
                    Object mult = table.getValueAt(row, multiplicityIndex);
                    if (mult != null) {
                        // Multiplicity is stored under key m1 in the attribute's existing
                        // parameter. A null cell leaves the key out, while an empty string is
                        // still stored.
                        param.put("m1", mult);
                    }
                }
            }
        }

        // Each row's direction cell is compared with the attribute's direction tagged value to
        // choose kind 1, 0 or 2. Kind 0 also names the owning attribute under i2. A missing tag
        // together with an empty cell adds nothing.
        for (int i = 0; i < table.getRowCount(); i++) {
            Object newValue = table.getValueAt(i, directionIndex);
            UTaggedValue tgv = SimpleModelElement.getTaggedValue(
                (UModelElement) attributes.get(i), "jude.sysml.flowproperty.direction");

            // For example, a row showing in whose attribute already has the tag yields a kind-1
            // parameter with v0 set to in; clearing that cell instead yields kind 2 with an empty
            // v0.
            if (tgv != null && newValue != null && !newValue.equals("")) {
                // modify
                ModelParameters param = new ModelParameters(tgv, 1, UTaggedValue.class);
                param.put("t3", "jude.sysml.flowproperty.direction");
                param.put("v0", newValue.toString());
                params.add(param);
            } else if (tgv == null && newValue != null && !newValue.equals("")) {
                // add
                ModelParameters param = new ModelParameters(null, 0, UTaggedValue.class);
                param.put("i2", attributes.get(i));
                param.put("t3", "jude.sysml.flowproperty.direction");
                param.put("v0", newValue.toString());
                params.add(param);
            } else if (tgv != null && (newValue == null || newValue.equals(""))) {
                // delete
                ModelParameters param = new ModelParameters(tgv, 2, UTaggedValue.class);
                param.put("t3", "jude.sysml.flowproperty.direction");
                param.put("v0", "");
                params.add(param);
            }
        }

        return params;
    }
}
