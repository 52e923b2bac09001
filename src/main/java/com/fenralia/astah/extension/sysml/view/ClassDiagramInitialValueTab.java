/*
 * Lets the user choose which compartments and labels of blocks, interface blocks, constraint
 * blocks, value types, operations and ports a diagram shows by default, and stores the choice in
 * the diagram's style map. buildControls creates one checkbox per flag and seeds most of them from
 * config settings. updatePanel then overwrites every box from the diagram's style map through
 * applyStyleMap. createModelParameters turns the boxes back into a map of "true"/"false" strings,
 * serialises it with ColorParser.mapToString and puts it under s27; applyStyleMap reads back the
 * same keys. The apply button at the top fires a command named in resources and does not use these
 * parameters.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import unnamed.ModelTab;
import unnamed.LabeledCheckBox;

public class ClassDiagramInitialValueTab extends ModelTab {

    /**
     * Its listener is a CommandAction built from an id looked up in resources, so a click does not
     * go through getModelParameters.
     */
    private JButton applyButton = null;

    /**
     * Each box maps one-to-one to a style key that createModelParameters writes and applyStyleMap
     * reads. A new box needs matching code in buildControls and in both of those methods.
     */
    private LabeledCheckBox blockStereotypeVisibleBox = null;
    private LabeledCheckBox blockConstraintsVisibleBox = null;
    private LabeledCheckBox blockOperationsVisibleBox = null;
    private LabeledCheckBox blockPartsVisibleBox = null;
    private LabeledCheckBox blockReferencesVisibleBox = null;
    private LabeledCheckBox blockValuesVisibleBox = null;
    private LabeledCheckBox blockFlowsVisibleBox = null;

    private LabeledCheckBox operationReturnTypeVisibleBox = null;
    private LabeledCheckBox operationParamVisibleBox = null;
    private LabeledCheckBox operationParamTypeVisibleBox = null;
    private LabeledCheckBox operationParamDirectionVisibleBox = null;
    private LabeledCheckBox operationStereotypeVisibleBox = null;

    private LabeledCheckBox interfaceBlockStereotypeVisibleBox = null;
    private LabeledCheckBox interfaceBlockConstraintsVisibleBox = null;
    private LabeledCheckBox interfaceBlockOperationsVisibleBox = null;
    private LabeledCheckBox interfaceBlockFlowsVisibleBox = null;
    private LabeledCheckBox interfaceBlockReferencesVisibleBox = null;

    private LabeledCheckBox blockPropertiesVisibleBox = null;
    private LabeledCheckBox blockValueTypeVisibleBox = null;
    private LabeledCheckBox valueTypeOperationsVisibleBox = null;

    private LabeledCheckBox constraintBlockStereotypeVisibleBox = null;
    private LabeledCheckBox constraintBlockConstraintsVisibleBox = null;
    private LabeledCheckBox constraintBlockParametersVisibleBox = null;

    private LabeledCheckBox portStereotypeVisibleBox = null;
    private LabeledCheckBox portNameVisibleBox = null;
    private LabeledCheckBox portTypeVisibleBox = null;
    private LabeledCheckBox portMultiplicityVisibleBox = null;

    private JPanel contentPanel = null;

    @Override
    protected void initPanel() {
        // contentPanel must exist before buildControls runs, because buildControls adds the apply
        // button and the scroll pane straight into it.
        contentPanel = new JPanel(new BorderLayout());
        buildControls();

        // The finished content panel fills the CENTER of this tab.
        this.add(BorderLayout.CENTER, contentPanel);
    }

    @Override
    public List getModelParameters() {
        List result = new ArrayList();
        // A single ModelParameters entry that targets the diagram; every visibility flag travels
        // inside it as one serialised style string.
        result.add(createModelParameters());
        return result;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.class_diagram.initial_value.label");
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);
        // Casts model to UDiagram, so any other model type throws ClassCastException. The whole
        // style map is applied between setUpdating(false) and setUpdating(true).
        applyStyleMap(((UDiagram) model).getStyleMap());
        setUpdating(true);
    }

    /**
     * Builds a box captioned from the given resource key, registers it and appends it to the
     * panel, so the order on screen is the order of the createCheckBox calls.
     */
    private LabeledCheckBox createCheckBox(JPanel panel,
            String textLabelName) {
        LabeledCheckBox checkBox = new LabeledCheckBox(
                getResourceString(textLabelName));
        registerComponent(checkBox);
        panel.add(checkBox);

        return checkBox;
    }

    private void buildControls() {
        JPanel applyButtonPanel = new JPanel(new BorderLayout());
        applyButton = new JButton(
                getResourceString("projectview.apply_initial_visibility.label"));
        applyButton.setToolTipText(
                getResourceString("projectview.apply_initial_visibility.tooltip"));
        // The command id is itself a resource string, so the resource bundle, not this class,
        // decides which action the button runs.
        String actionId = ResourceManager.getInstance().getString(
                "action.apply_block_definition_diagram.init_visibilities");
        applyButton.addActionListener(new CommandAction(actionId));
        registerComponent(applyButton);
        applyButtonPanel.add(applyButton);

        contentPanel.add(applyButtonPanel, BorderLayout.NORTH);

        // add side panel
        JPanel sidePanel = new JPanel();
        // The vertical BoxLayout stacks the group captions and checkboxes in one column; the 1 by
        // 4 rigid area is a fixed gap above the first caption.
        BoxLayout layout = new BoxLayout(sidePanel, BoxLayout.Y_AXIS);
        sidePanel.setLayout(layout);
        sidePanel.add(Box.createRigidArea(new Dimension(1, 4)));

        // block
        JLabel blockLabel = new JLabel(
                getResourceString("projectview.block.visibility.label"));
        // Group captions go through registerComponent just as the checkboxes do.
        registerComponent(blockLabel);
        sidePanel.add(blockLabel);

        blockStereotypeVisibleBox = createCheckBox(sidePanel,
                "projectview.stereotype.compartment.visibility.label");
        // Config seeds only decide a box's state until updatePanel runs, because applyStyleMap
        // then sets every one of the boxes from the diagram.
        blockStereotypeVisibleBox.setSelected(AppContext.ConfigSettings
                .getBoolean("astah.sysml.stereotype.visibility"));

        blockConstraintsVisibleBox = createCheckBox(sidePanel,
                "projectview.constraints.compartment.visibility.label");
        blockConstraintsVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.constraints.visibility"));

        blockOperationsVisibleBox = createCheckBox(sidePanel,
                "projectview.operations.compartment.visibility.label");
        blockOperationsVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.visibility"));

        blockPartsVisibleBox = createCheckBox(sidePanel,
                "projectview.parts.compartment.visibility.label");
        blockPartsVisibleBox.setSelected(AppContext.ConfigSettings
                .getBoolean("astah.sysml.parts.visibility"));

        blockReferencesVisibleBox = createCheckBox(sidePanel,
                "projectview.references.compartment.visibility.label");
        blockReferencesVisibleBox.setSelected(AppContext.ConfigSettings
                .getBoolean("astah.sysml.references.visibility"));

        blockValuesVisibleBox = createCheckBox(sidePanel,
                "projectview.values.compartment.visibility.label");
        blockValuesVisibleBox.setSelected(AppContext.ConfigSettings
                .getBoolean("astah.sysml.values.visibility"));

        blockFlowsVisibleBox = createCheckBox(sidePanel,
                "projectview.flows.compartment.visibility.label");
        blockFlowsVisibleBox.setSelected(AppContext.ConfigSettings
                .getBoolean("astah.sysml.flows.visibility"));

        // interface block

        JLabel interfaceBlockLabel = new JLabel(
                getResourceString("projectview.interfaceblock.visibility.label"));
        registerComponent(interfaceBlockLabel);
        // A blank label serves as a spacer line between groups; each later group repeats it before
        // its caption.
        sidePanel.add(new JLabel(" "));
        sidePanel.add(interfaceBlockLabel);

        interfaceBlockStereotypeVisibleBox = createCheckBox(sidePanel,
                "projectview.stereotype.compartment.visibility.label");
        interfaceBlockStereotypeVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.ifb.stereotype.visibility"));

        interfaceBlockConstraintsVisibleBox = createCheckBox(sidePanel,
                "projectview.constraints.compartment.visibility.label");
        interfaceBlockConstraintsVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.ifb.constraints.visibility"));

        interfaceBlockOperationsVisibleBox = createCheckBox(sidePanel,
                "projectview.operations.compartment.visibility.label");
        interfaceBlockOperationsVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.ifb.operations.visibility"));

        interfaceBlockFlowsVisibleBox = createCheckBox(sidePanel,
                "projectview.flows.compartment.visibility.label");
        interfaceBlockFlowsVisibleBox.setSelected(AppContext.ConfigSettings
                .getBoolean("astah.sysml.ifb.flows.visibility"));

        interfaceBlockReferencesVisibleBox = createCheckBox(sidePanel,
                "projectview.references.compartment.visibility.label");
        interfaceBlockReferencesVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.ifb.references.visibility"));

        // constraint block

        JLabel constraintBlockLabel = new JLabel(
                getResourceString("projectview.constraintblock.visibility.label"));
        registerComponent(constraintBlockLabel);
        sidePanel.add(new JLabel(" "));
        sidePanel.add(constraintBlockLabel);

        constraintBlockStereotypeVisibleBox = createCheckBox(sidePanel,
                "projectview.stereotype.compartment.visibility.label");
        constraintBlockStereotypeVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.cb.stereotype.visibility"));

        constraintBlockConstraintsVisibleBox = createCheckBox(sidePanel,
                "projectview.constraints.compartment.visibility.label");
        constraintBlockConstraintsVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.cb.constraints.visibility"));

        constraintBlockParametersVisibleBox = createCheckBox(sidePanel,
                "projectview.parameters.compartment.visibility.label");
        constraintBlockParametersVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.cb.parameters.visibility"));

        // value type

        JLabel valueTypeLabel = new JLabel(
                getResourceString("projectview.valuetype.visibility.label"));
        registerComponent(valueTypeLabel);
        sidePanel.add(new JLabel(" "));
        sidePanel.add(valueTypeLabel);

        valueTypeOperationsVisibleBox = createCheckBox(sidePanel,
                "projectview.operations.compartment.visibility.label");
        // Value type operations, block properties and block value type have no config key and
        // start checked. The two block boxes are added after the value type caption, so on screen
        // they sit in that group while writing block.* keys.
        valueTypeOperationsVisibleBox.setSelected(true);

        // block

        blockPropertiesVisibleBox = createCheckBox(sidePanel,
                "projectview.properties.compartment.visibility.label");
        blockPropertiesVisibleBox.setSelected(true);

        blockValueTypeVisibleBox = createCheckBox(sidePanel,
                "projectview.valuetype.compartment.visibility.label");
        blockValueTypeVisibleBox.setSelected(true);

        // operation

        JLabel operationLabel = new JLabel(
                getResourceString("projectview.operations.visibility.label"));
        registerComponent(operationLabel);
        sidePanel.add(new JLabel(" "));
        sidePanel.add(operationLabel);

        // Operation boxes are added as stereotype, parameter, parameter type, direction, return
        // type, which differs from the field order; only these calls decide the order on screen.
        operationStereotypeVisibleBox = createCheckBox(sidePanel,
                "projectview.operation.stereotype.visibility.label");
        operationStereotypeVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.stereotype.visibility"));

        operationParamVisibleBox = createCheckBox(sidePanel,
                "projectview.operation.parameter.visibility.label");
        operationParamVisibleBox.setSelected(AppContext.ConfigSettings
                .getBoolean("astah.sysml.operations.param.visibility"));

        operationParamTypeVisibleBox = createCheckBox(sidePanel,
                "projectview.operation.parameter.type.visibility.label");
        operationParamTypeVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.paramtype.visibility"));

        operationParamDirectionVisibleBox = createCheckBox(sidePanel,
                "projectview.operation.parameter.directionkind.visibility.label");
        operationParamDirectionVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.param.direction.visibility"));

        operationReturnTypeVisibleBox = createCheckBox(sidePanel,
                "projectview.operation.return.type.visibility.label");
        operationReturnTypeVisibleBox
                .setSelected(AppContext.ConfigSettings
                        .getBoolean("astah.sysml.operations.returntype.visibility"));

        // port

        JLabel portLabel = new JLabel(
                getResourceString("projectview.port.visibility.label"));
        registerComponent(portLabel);
        sidePanel.add(new JLabel(" "));
        sidePanel.add(portLabel);

        // Port boxes get no explicit selection here, so they keep LabeledCheckBox's initial state
        // until updatePanel loads the style map.
        portStereotypeVisibleBox = createCheckBox(sidePanel,
                "projectview.port.stereotype.visibility.label");
        portNameVisibleBox = createCheckBox(sidePanel,
                "projectview.port.name.visibility.label");
        portTypeVisibleBox = createCheckBox(sidePanel,
                "projectview.port.type.visibility.label");
        portMultiplicityVisibleBox = createCheckBox(sidePanel,
                "projectview.port.multiplicity.visibility.label");

        // The whole column sits in a scroll pane in the CENTER of contentPanel, below the apply
        // button in NORTH.
        JScrollPane scrollpane = new JScrollPane(sidePanel);
        // Each unit scroll step moves the column by 15 pixels.
        scrollpane.getVerticalScrollBar().setUnitIncrement(15);
        contentPanel.add(scrollpane, BorderLayout.CENTER);
    }

    protected ModelParameters createModelParameters() {
        // Values come from String.valueOf, so a checked box becomes "true" and an unchecked one
        // "false".
        ModelParameters mp = new ModelParameters(model, 1,
                UDiagram.class);

        Map map = new HashMap();
        // Example: a checked block stereotype box yields "block.stereotype.visibility" -> "true".
        // Each key here must match the one in applyStyleMap exactly, or the value will not
        // round-trip.
        map.put("block.stereotype.visibility",
                String.valueOf(blockStereotypeVisibleBox.isSelected()));
        map.put("block.constraints.visibility",
                String.valueOf(blockConstraintsVisibleBox.isSelected()));
        map.put("block.operations.visibility",
                String.valueOf(blockOperationsVisibleBox.isSelected()));
        map.put("block.parts.visibility",
                String.valueOf(blockPartsVisibleBox.isSelected()));
        map.put("block.references.visibility",
                String.valueOf(blockReferencesVisibleBox.isSelected()));
        map.put("block.values.visibility",
                String.valueOf(blockValuesVisibleBox.isSelected()));
        map.put("block.flows.visibility",
                String.valueOf(blockFlowsVisibleBox.isSelected()));

        map.put("block.operations.stereotype.visibility",
                String.valueOf(operationStereotypeVisibleBox.isSelected()));
        map.put("block.operations.param.visibility",
                String.valueOf(operationParamVisibleBox.isSelected()));
        map.put("block.operations.param.type.visibility",
                String.valueOf(operationParamTypeVisibleBox.isSelected()));
        map.put("block.operations.param.direction.visibility",
                String.valueOf(operationParamDirectionVisibleBox.isSelected()));
        map.put("block.operations.return.type.visibility",
                String.valueOf(operationReturnTypeVisibleBox.isSelected()));

        map.put("interfaceblock.stereotype.visibility",
                String.valueOf(interfaceBlockStereotypeVisibleBox.isSelected()));
        map.put("interfaceblock.constraints.visibility",
                String.valueOf(interfaceBlockConstraintsVisibleBox.isSelected()));
        map.put("interfaceblock.operations.visibility",
                String.valueOf(interfaceBlockOperationsVisibleBox.isSelected()));
        map.put("interfaceblock.flows.visibility",
                String.valueOf(interfaceBlockFlowsVisibleBox.isSelected()));
        map.put("interfaceblock.references.visibility",
                String.valueOf(interfaceBlockReferencesVisibleBox.isSelected()));

        map.put("block.properties.visibility",
                String.valueOf(blockPropertiesVisibleBox.isSelected()));
        map.put("block.valuetype.visibility",
                String.valueOf(blockValueTypeVisibleBox.isSelected()));
        map.put("valuetype.operations.visibility",
                String.valueOf(valueTypeOperationsVisibleBox.isSelected()));

        map.put("constraintblock.stereotype.visibility",
                String.valueOf(constraintBlockStereotypeVisibleBox.isSelected()));
        map.put("constraintblock.constraints.visibility",
                String.valueOf(constraintBlockConstraintsVisibleBox.isSelected()));
        map.put("constraintblock.parameters.visibility",
                String.valueOf(constraintBlockParametersVisibleBox.isSelected()));

        // This key has no checkbox, is always written as "false" and is never read by
        // applyStyleMap, so this tab cannot change it.
        map.put("association_end.visibility_kind.visibility",
                String.valueOf(false));

        map.put("port.stereotype.visibility",
                String.valueOf(portStereotypeVisibleBox.isSelected()));
        map.put("port.name.visibility",
                String.valueOf(portNameVisibleBox.isSelected()));
        map.put("port.type.visibility",
                String.valueOf(portTypeVisibleBox.isSelected()));
        map.put("port.multiplicity.visibility",
                String.valueOf(portMultiplicityVisibleBox.isSelected()));

        // The whole map becomes one string under the single key s27; applyStyleMap reads the same
        // keys from the map that getStyleMap returns.
        String styles = ColorParser.mapToString(map);

        mp.put("s27", styles);
        return mp;
    }

    /**
     * Boolean.valueOf(String) is true only for "true" in any letter case, and a missing key gives
     * null and so false. Example: if the style map has no "port.name.visibility", the port name
     * box is unchecked even if it was checked before. Each cast assumes string values, as
     * createModelParameters writes them.
     */
    private void applyStyleMap(Map map) {

        blockStereotypeVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.stereotype.visibility")));
        blockConstraintsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.constraints.visibility")));
        blockOperationsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.operations.visibility")));
        blockPartsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.parts.visibility")));
        blockReferencesVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.references.visibility")));
        blockValuesVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.values.visibility")));
        blockFlowsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.flows.visibility")));

        operationStereotypeVisibleBox.setSelected(
                Boolean.valueOf((String) map.get(
                        "block.operations.stereotype.visibility")));
        operationParamVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.operations.param.visibility")));
        operationParamTypeVisibleBox.setSelected(
                Boolean.valueOf((String) map.get(
                        "block.operations.param.type.visibility")));
        operationParamDirectionVisibleBox.setSelected(
                Boolean.valueOf((String) map.get(
                        "block.operations.param.direction.visibility")));
        operationReturnTypeVisibleBox.setSelected(
                Boolean.valueOf((String) map.get(
                        "block.operations.return.type.visibility")));

        // Style keys here use the "interfaceblock." prefix, while the config seeds for the same
        // boxes use "astah.sysml.ifb."; only the style keys round-trip.
        interfaceBlockStereotypeVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("interfaceblock.stereotype.visibility")));
        interfaceBlockConstraintsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("interfaceblock.constraints.visibility")));
        interfaceBlockOperationsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("interfaceblock.operations.visibility")));
        interfaceBlockFlowsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("interfaceblock.flows.visibility")));
        interfaceBlockReferencesVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("interfaceblock.references.visibility")));
        
        // These reads run in a different order from the writes in createModelParameters. That is
        // harmless, because each box is set from its own key.
        blockPropertiesVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.properties.visibility")));

        valueTypeOperationsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("valuetype.operations.visibility")));
        
        blockValueTypeVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("block.valuetype.visibility")));

        constraintBlockStereotypeVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("constraintblock.stereotype.visibility")));
        constraintBlockConstraintsVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("constraintblock.constraints.visibility")));
        constraintBlockParametersVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("constraintblock.parameters.visibility")));
        
        // The port boxes had no explicit selection in buildControls, so this is where they first
        // get a value that comes from this code.
        portStereotypeVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("port.stereotype.visibility")));
        portNameVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("port.name.visibility")));
        portTypeVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("port.type.visibility")));
        portMultiplicityVisibleBox.setSelected(Boolean.valueOf(
                (String) map.get("port.multiplicity.visibility")));
    }
}
