/*
 * Tab that edits a parametric diagram's initial visibility settings. updatePanel copies the
 * diagram's style map into nine checkboxes, grouped as constraint property, constraint parameter
 * and value property. getModelParameters packs the checkbox states back into one style string for
 * the diagram. The read and write sides share the same nine style keys, which keeps the round trip
 * consistent. The apply button only fires a named command and does not read the checkboxes.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.CommandAction;
import unnamed.LabeledCheckBox;
import unnamed.ModelTab;

/**
 * Tab for the initial visibility settings of a parametric diagram.
 */
public class ParametricDiagramVisibilityTab extends ModelTab {
    /**
     * The checkbox fields stay null until initPanel has run buildVisibilityPanel, so updatePanel
     * and createModelParameters depend on initPanel having run first.
     */
    private JButton applyButton = null;
    private LabeledCheckBox constraintPropertyName = null;
    private LabeledCheckBox constraintPropertyType = null;
    private LabeledCheckBox constraintPropertyConstraints = null;
    private LabeledCheckBox constraintParameterName = null;
    private LabeledCheckBox constraintParameterType = null;
    private LabeledCheckBox constraintParameterMultiplicity = null;
    private LabeledCheckBox valuePropertyName = null;
    private LabeledCheckBox valuePropertyType = null;
    private LabeledCheckBox valuePropertyInitialValue = null;
    private JPanel mainPanel = null;

    @Override
    protected void initPanel() {
        // mainPanel must exist before buildVisibilityPanel runs, because that method adds the
        // apply button and the scroll pane into it.
        mainPanel = new JPanel(new BorderLayout());
        buildVisibilityPanel();
        add("Center", mainPanel);
    }

    @Override
    public List getModelParameters() {
        // The list has a single entry: one ModelParameters for the diagram that carries every
        // visibility setting.
        List paramList = new ArrayList();
        paramList.add(createModelParameters());
        return paramList;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.class_diagram.initial_value.label");
    }

    @Override
    public void updatePanel() {
        // The style map is copied into the checkboxes between setUpdating(false) and
        // setUpdating(true). The cast assumes the edited model is a UDiagram.
        init();
        setUpdating(false);
        UDiagram diagram = (UDiagram) model;
        setVisibilities(diagram.getStyleMap());
        setUpdating(true);
    }

    /**
     * Each call appends its checkbox to the panel, so the call order in buildVisibilityPanel is
     * the order shown on screen.
     */
    private LabeledCheckBox createVisibilityCheckBox(JPanel panel, String mesPath) {
        LabeledCheckBox checkBox = new LabeledCheckBox(getResourceString(mesPath));
        registerComponent(checkBox);
        panel.add(checkBox);
        return checkBox;
    }

    private void buildVisibilityPanel() {
        // Apply button
        JPanel applyButtonPanel = new JPanel(new BorderLayout());
        applyButton = new JButton(getResourceString("projectview.apply_initial_visibility.label"));
        applyButton.setToolTipText(getResourceString("projectview.apply_initial_visibility.tooltip"));
        // The command name is looked up through ResourceManager rather than getResourceString, and
        // CommandAction runs that command when the button is clicked.
        String string = ResourceManager.getInstance().getString("action.apply_parametric_diagram.init_visibilities");
        ActionListener listener = new CommandAction(string);
        applyButton.addActionListener(listener);
        registerComponent(applyButton);
        applyButtonPanel.add(applyButton);
        mainPanel.add(applyButtonPanel, "North");
        // Visibility panel
        JPanel visibilityOptionsPanel = new JPanel();
        visibilityOptionsPanel.setLayout(new BoxLayout(visibilityOptionsPanel, BoxLayout.Y_AXIS));
        // A spacer 4 pixels high above the first group title.
        visibilityOptionsPanel.add(Box.createRigidArea(new Dimension(1, 4)));

        // constraint property options
        JLabel optionTitle = new JLabel(getResourceString("projectview.constraint_property.visibility.label"));
        registerComponent(optionTitle);
        visibilityOptionsPanel.add(optionTitle);
        // The name and type labels use the same resource keys in every group; only the group
        // titles tell the groups apart.
        constraintPropertyName = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.name.visibility.label");
        constraintPropertyType = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.type.visibility.label");
        constraintPropertyConstraints = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.constraints.visibility.label");

        // constraint parameter options
        JLabel optionTitle2 = new JLabel(getResourceString("projectview.constraint_parameter.visibility.label"));
        registerComponent(optionTitle2);
        // A blank label separates this group from the one above it.
        visibilityOptionsPanel.add(new JLabel(" "));
        visibilityOptionsPanel.add(optionTitle2);
        constraintParameterName = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.name.visibility.label");
        constraintParameterType = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.type.visibility.label");
        constraintParameterMultiplicity = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.multiplicity.visibility.label");

        // value property options
        JLabel optionTitle3 = new JLabel(getResourceString("projectview.value_property.visibility.label"));
        registerComponent(optionTitle3);
        visibilityOptionsPanel.add(new JLabel(" "));
        visibilityOptionsPanel.add(optionTitle3);
        valuePropertyName = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.name.visibility.label");
        valuePropertyType = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.type.visibility.label");
        valuePropertyInitialValue = createVisibilityCheckBox(visibilityOptionsPanel, "projectview.initialvalue.visibility.label");

        JScrollPane scrollPane = new JScrollPane(visibilityOptionsPanel);
        // Each arrow step of the vertical scroll bar moves 15 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        mainPanel.add(scrollPane, "Center");
    }

    protected ModelParameters createModelParameters() {
        // All settings travel as one packed string. For example, if only the constraint property
        // name box is ticked, "constraintproperty.name.visibility" maps to "true" and the other
        // eight checkbox keys map to "false".
        ModelParameters parameters = new ModelParameters(model, 1, UDiagram.class);
        Map styleMap = new HashMap();
        styleMap.put("constraintproperty.name.visibility", String.valueOf(constraintPropertyName.isSelected()));
        styleMap.put("constraintproperty.type.visibility", String.valueOf(constraintPropertyType.isSelected()));
        styleMap.put("constraintproperty.constraints.visibility", String.valueOf(constraintPropertyConstraints.isSelected()));
        styleMap.put("constraintparameter.name.visibility", String.valueOf(constraintParameterName.isSelected()));
        styleMap.put("constraintparameter.type.visibility", String.valueOf(constraintParameterType.isSelected()));
        styleMap.put("constraintparameter.multiplicity.visibility", String.valueOf(constraintParameterMultiplicity.isSelected()));
        // Value property keys carry the "parametricdgm." prefix, while constraint keys do not;
        // setVisibilities must use the same spellings.
        styleMap.put("parametricdgm.valueproperty.name.visibility", String.valueOf(valuePropertyName.isSelected()));
        styleMap.put("parametricdgm.valueproperty.type.visibility", String.valueOf(valuePropertyType.isSelected()));
        styleMap.put("parametricdgm.valueproperty.initialvalue.visibility", String.valueOf(valuePropertyInitialValue.isSelected()));
        // This key is always written as "false", whatever the checkboxes show, and no checkbox
        // reads it back.
        styleMap.put("association_end.visibility_kind.visibility", String.valueOf(false));
        // ColorParser.mapToString packs the whole map into the single "s27" entry.
        parameters.put("s27", ColorParser.mapToString(styleMap));
        return parameters;
    }

    private void setVisibilities(Map validity) {
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing key
        // (null) or any other value leaves the box unchecked.
        constraintPropertyName.setSelected(Boolean.valueOf((String) validity.get("constraintproperty.name.visibility")));
        constraintPropertyType.setSelected(Boolean.valueOf((String) validity.get("constraintproperty.type.visibility")));
        constraintPropertyConstraints.setSelected(Boolean.valueOf((String) validity.get("constraintproperty.constraints.visibility")));
        constraintParameterName.setSelected(Boolean.valueOf((String) validity.get("constraintparameter.name.visibility")));
        constraintParameterType.setSelected(Boolean.valueOf((String) validity.get("constraintparameter.type.visibility")));
        constraintParameterMultiplicity.setSelected(Boolean.valueOf((String) validity.get("constraintparameter.multiplicity.visibility")));
        valuePropertyName.setSelected(Boolean.valueOf((String) validity.get("parametricdgm.valueproperty.name.visibility")));
        valuePropertyType.setSelected(Boolean.valueOf((String) validity.get("parametricdgm.valueproperty.type.visibility")));
        valuePropertyInitialValue.setSelected(Boolean.valueOf((String) validity.get("parametricdgm.valueproperty.initialvalue.visibility")));
    }
}
