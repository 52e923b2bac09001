/*
 * Property tab that edits one attribute as a flow property, with a flow-direction combo and a
 * definition text area alongside the name, type and multiplicity widgets it inherits. initPanel
 * lays out the form once, updatePanel copies the model attribute into the widgets, and
 * getModelParameters reads the widgets back into a list of ModelParameters. The list holds one
 * entry for the attribute itself and, when needed, a second for the
 * "jude.sysml.flowproperty.direction" tagged value. Both filling steps run between
 * setUpdating(false) and setUpdating(true).
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.PropertyComboBox;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.AttributeTypeExpression;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.util.SysMLUtil.FLOW_DIRECTION;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowPropertyTab2 extends PropertyItemsTab {
    
    private static final Logger logger = LoggerFactory.getLogger(FlowPropertyTab2.class);
    
    protected PropertyComboBox flowDirectionCombo = null;
    
    /**
     * The definition panel is built last because initDefinitionPanel adds the final label row and
     * then moves the finished contentPanel into a wrapper panel.
     */
    @Override
    protected void initPanel() {
        
        setUpdating(false);
        contentPanel.setLayout(layout);
        initLabels();
        initComponents();
        hideUnlistedComponents();
        initTypeCombo();
        initDefinitionPanel();
        setUpdating(true);   
        
    }
    
    @Override
    protected void createPanel(){
        // Restricts the offered types to blocks and value types via BlockTypeFilter.
        typeFilter = new BlockTypeFilter(this);
    }

    /**
     * Despite its name, this adds the flow-direction row, with items in the order in, out, inout.
     * updatePanel selects an item by the string SysMLUtil.getDirectionString returns, so these
     * toString forms are what that selection has to match.
     */
    protected void hideUnlistedComponents() {
        
        flowDirectionCombo = new PropertyComboBox();
        flowDirectionCombo.addItem(FLOW_DIRECTION.in.toString());
        flowDirectionCombo.addItem(FLOW_DIRECTION.out.toString());
        flowDirectionCombo.addItem(FLOW_DIRECTION.inout.toString());
        flowDirectionCombo.setBackground(Color.white);
        addRow(contentPanel, layout, "projectview.item.flowdirection.label", flowDirectionCombo);
    
    }

    /**
     * Adds a definition label row with no component, places the whole contentPanel at NORTH of a
     * new BorderLayout panel, and adds that wrapper to the tab. Rows must all exist before this
     * runs, since contentPanel is nested here.
     */
    protected void initDefinitionPanel() {
        
        JPanel definitionPanel = new JPanel(new BorderLayout());
        addRow(contentPanel, layout, "projectview.item.definition.label", null);
        definitionPanel.add(
            BorderLayout.NORTH, contentPanel);
        definitionField = createTextArea(definitionPanel);
        add(definitionPanel);
    
    }

    @Override
    public void updatePanel() {
        
        // model must be a UAttribute, since it is cast without a check. Null name, type,
        // multiplicity or definition values leave the matching widget as it was.
        setUpdating(false);
        SimpleAttribute modelAttribute = new SimpleAttribute(null, (UAttribute) model);
        String name = modelAttribute.getName();
        if (name != null) {
            nameField.setText(name);
        }
        UClassifier type = modelAttribute.getType();
        // The combo is reset before any selection, so an attribute with no type ends with the
        // reset state rather than the previous attribute's type.
        resetTypeCombo();
        if (type != null) {
            AttributeTypeExpression exp =
                new AttributeTypeExpression(
                    type,
                    ((UAttribute) model).getMultiplicity());
            typeCombo.setSelectedItem(exp);
        }
        flowDirectionCombo.setSelectedItem(SysMLUtil.getDirectionString((UAttribute) model));
        String multiplicity = modelAttribute.getMultiplicityRangeString();
        if (multiplicity != null && multiplicityCombo != null) {
            multiplicityCombo.setSelectedItem(multiplicity);
        }
        String definition = modelAttribute.getDefinition();
        if (definition != null) {
            // The definition area is shown only when the attribute has a definition string.
            showComponent(definitionField);
            definitionField.setText(definition);
        }
        setUpdating(true);
        
    }
    
    @Override
    public List getModelParameters(){
        
        // The attribute's own parameters always come first, followed by at most one tagged-value
        // edit.
        List list = new ArrayList();
        list.add(buildModelParameters());
        addFlowDirectionTaggedValue(list);
        return list;
        
    }

    @Override
    protected ModelParameters buildModelParameters(){
        
        // The code 1 marks an edit of the existing attribute, the same code the direction Javadoc
        // calls an update.
        ModelParameters pc = new ModelParameters(model, 1, UAttribute.class);
        
        String name = nameField.getText();
        if (name != null) {
            pc.put("n0", name);
            // An empty name is still sent as "n0". The field is then refilled with the model's
            // current name for display.
            if (name.equals("")) {
                nameField.setText(model.getNameString());
            }
        }
        
        if (multiplicityCombo != null) {
            // Reads the editor's item, so text typed but not yet committed in the combo is what
            // gets sent.
            pc.put("m1", multiplicityCombo.getEditor().getItem());
        }
        
        Object typeSelected = typeCombo.getSelectedItem();
        // A String selection is typed text. It is sent as "t2" only once, while
        // typeSelectionPending is set, which this clears. Otherwise the selection is cleared and
        // no type is sent.
        if (typeSelected instanceof String) {
            if (typeSelectionPending) {
                pc.put("t2", typeSelected);
                typeSelectionPending = false;
            } else {
                clearTypeSelection();        
            }
        } else if (typeSelected instanceof TypeExpression) {
	        // A primitive type is refused once the attribute has presentations. For example, an
	        // attribute typed by block A and shown on a diagram, with int picked, shows the
	        // message, puts A back in the combo with the chosen multiplicity, and sends that as
	        // "t2".
	        if (((TypeExpression) typeSelected).getClassifier() instanceof JUPrimitive
	            && !model.getPresentations().isEmpty()) {
	            MessageDialogs.showMessage(
	                "uml",
	                "associationend_forbid_pimitive_type.message");
	            TypeExpression exp =
	                new TypeExpression(
	                    ((UAttribute) model).getType(),
	                    ((TypeExpression) typeSelected).getMultiplicity());
	            typeCombo.setSelectedItem(exp);
	            pc.put("t2", exp);
	        } else {
	            pc.put("t2", typeSelected);
	        }
        } else {   
            // Any other selection, such as null, sends no "t2" and is only logged.
            logger.error("impossible action. maybe a bug.");
        }   
        
        String definition = definitionField.getText();
        if (definition != null) {
            pc.put("d0", definition);
        }

        return pc;
        
    }
    
    /**
     * Chooses the tagged value edit from the current state. A tag and a direction give an update
     * (1). A direction with no tag gives a new tag on model (0). A tag with no direction
     * gives an empty-value edit (2). No tag and no direction give nothing.
     */
    private void addFlowDirectionTaggedValue(List list) {

        // item is null when the combo has no selection. An empty string is treated the same as no
        // direction.
        Object item = flowDirectionCombo.getSelectedItem();
        UTaggedValue value = SimpleModelElement.getTaggedValue(model, "jude.sysml.flowproperty.direction");

        if (value != null && item != null && !item.equals("")) {
            // For example, a tag holding "in" with "out" selected yields a single entry with "v0"
            // = "out", making two entries in the returned list.
            ModelParameters pc = new ModelParameters(value, 1,
                    UTaggedValue.class);
            pc.put("t3", "jude.sysml.flowproperty.direction");
            pc.put("v0", item.toString());
            list.add(pc);
        } else if (value == null && item != null && !item.equals("")) {
            ModelParameters pc = new ModelParameters(null, 0,
                    UTaggedValue.class);
            // No target exists yet, so "i2" carries the model the new tag is attached to.
            pc.put("i2", model);
            pc.put("t3", "jude.sysml.flowproperty.direction");
            pc.put("v0", item.toString());
            list.add(pc);
        } else if (value != null && (item == null || item.equals(""))) {
            ModelParameters pc = new ModelParameters(value, 2,
                    UTaggedValue.class);
            pc.put("t3", "jude.sysml.flowproperty.direction");
            pc.put("v0", "");
            list.add(pc);
        }

    }
    
}
