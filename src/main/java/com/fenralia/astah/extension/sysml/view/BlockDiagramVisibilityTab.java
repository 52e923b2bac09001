/*
 * Edits the initial visibility of stereotype, name, type and multiplicity for parts and for ports
 * in a diagram's style settings, using eight check boxes. It also offers a button that runs a
 * command, whose class name comes from a resource string. updatePanel reads the diagram's style
 * map and sets each box from the string stored under its key. createModelParameters writes all
 * eight boxes back as "true"/"false" strings, adds one fixed entry and serializes the map into a
 * single value. The keys used in restoreVisibilities and in createModelParameters must stay
 * pairwise identical, or a saved setting will not show up again.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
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

public class BlockDiagramVisibilityTab extends ModelTab {

    private JButton applyButton = null;

    private LabeledCheckBox partStereotypeVisibility = null;
    private LabeledCheckBox partNameVisibility = null;
    private LabeledCheckBox partTypeVisibility = null;
    private LabeledCheckBox partMultiplicityVisibility = null;
    private LabeledCheckBox portStereotypeVisibility = null;
    private LabeledCheckBox portNameVisibility = null;
    private LabeledCheckBox portTypeVisibility = null;
    private LabeledCheckBox portMultiplicityVisibility = null;

    private JPanel mainPanel = null;

    @Override
    protected void initPanel() {
        // mainPanel must exist before buildUI, because buildUI adds the button panel and the
        // scroll pane directly to it.
        mainPanel = new JPanel(new BorderLayout());
        buildUI();
        add("Center", mainPanel);
    }

    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        params.add(createModelParameters());
        return params;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.class_diagram.initial_value.label");
    }

    @Override
    public void updatePanel() {
        init();

        setUpdating(false);

        UDiagram diagram = (UDiagram) model;
        // Keys missing from the style map read as null, and Boolean.valueOf(null) is false, so the
        // matching boxes appear unchecked.
        Map visibilityMap = diagram.getStyleMap();
        restoreVisibilities(visibilityMap);

        setUpdating(true);
    }

    /**
     * Each box gets its label from the resource key and is appended to the parent in call order,
     * so the vertical order on screen follows the order of calls in buildUI.
     */
    private LabeledCheckBox createVisibilityCheckBox(
            JPanel aParentPanel, String aPropertyKey) {
        LabeledCheckBox checkBox = new LabeledCheckBox(
                getResourceString(aPropertyKey));
        registerComponent(checkBox);
        aParentPanel.add(checkBox);
        return checkBox;
    }

    private void buildUI() {
        JPanel panel = new JPanel(new BorderLayout());
        this.applyButton = new JButton(getResourceString("projectview.apply_initial_visibility.label"));
        this.applyButton.setToolTipText(getResourceString("projectview.apply_initial_visibility.tooltip"));
        // The command class is looked up through the resource string and wrapped in a
        // CommandAction, so the button runs whatever class that resource names.
        String className = ResourceManager.getInstance().getString("action.apply_internal_block_diagram.init_visibilities");
        this.applyButton.addActionListener(new CommandAction(className));

        this.registerComponent(this.applyButton);
        panel.add(this.applyButton);
        mainPanel.add(panel, "North");

        JPanel visibilityPanel = new JPanel();
        // A Y-axis BoxLayout stacks the labels and boxes vertically, with a 4-pixel rigid gap
        // above the first label.
        visibilityPanel.setLayout(new BoxLayout(visibilityPanel, BoxLayout.Y_AXIS));
        visibilityPanel.add(Box.createRigidArea(new Dimension(1, 4)));

        JLabel partLabel = new JLabel(getResourceString("projectview.part.visibility.label"));

        registerComponent(partLabel);
        visibilityPanel.add(partLabel);

        partStereotypeVisibility = createVisibilityCheckBox(
                visibilityPanel, "projectview.part.stereotype.visibility.label");
        partNameVisibility = createVisibilityCheckBox(visibilityPanel,
                "projectview.part.name.visibility.label");
        partTypeVisibility = createVisibilityCheckBox(visibilityPanel,
                "projectview.part.type.visibility.label");
        partMultiplicityVisibility = createVisibilityCheckBox(
                visibilityPanel, "projectview.part.multiplicity.visibility.label");

        JLabel portLabel = new JLabel(getResourceString("projectview.port.visibility.label"));
        registerComponent(portLabel);
        // A blank label adds one line of space between the part group and the port group.
        visibilityPanel.add(new JLabel(" "));
        visibilityPanel.add(portLabel);

        portStereotypeVisibility = createVisibilityCheckBox(
                visibilityPanel, "projectview.port.stereotype.visibility.label");
        portNameVisibility = createVisibilityCheckBox(visibilityPanel,
                "projectview.port.name.visibility.label");
        portTypeVisibility = createVisibilityCheckBox(visibilityPanel,
                "projectview.port.type.visibility.label");
        portMultiplicityVisibility = createVisibilityCheckBox(
                visibilityPanel, "projectview.port.multiplicity.visibility.label");

        JScrollPane scrollPane = new JScrollPane(visibilityPanel);
        // Each scroll step moves 15 pixels, so the list scrolls faster than the default unit
        // increment allows.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        mainPanel.add(scrollPane, "Center");
    }

    /**
     * Every save writes all nine keys, so all eight visibilities are replaced together rather than
     * one at a time. The association-end entry is always "false" and no box controls it. For
     * example, with only the part name box checked, "part.name.visibility" is "true" and the other
     * eight keys are "false".
     */
    protected ModelParameters createModelParameters() {
        ModelParameters parameters = new ModelParameters(model, 1, UDiagram.class);
        Map map = new HashMap();
        map.put("part.stereotype.visibility", String
                .valueOf(partStereotypeVisibility.isSelected()));
        map.put("part.name.visibility", String.valueOf(partNameVisibility
                .isSelected()));
        map.put("part.type.visibility", String.valueOf(partTypeVisibility
                .isSelected()));
        map.put("part.multiplicity.visibility", String
                .valueOf(partMultiplicityVisibility.isSelected()));
        map.put("port.stereotype.visibility", String
                .valueOf(portStereotypeVisibility.isSelected()));
        map.put("port.name.visibility", String.valueOf(portNameVisibility
                .isSelected()));
        map.put("port.type.visibility", String.valueOf(portTypeVisibility
                .isSelected()));
        map.put("port.multiplicity.visibility", String
                .valueOf(portMultiplicityVisibility.isSelected()));
        map.put("association_end.visibility_kind.visibility", String
                .valueOf(false));
        // The whole map is turned into one string by ColorParser.mapToString and stored under the
        // single key "s27".
        String value = ColorParser.mapToString(map);
        parameters.put("s27", value);
        return parameters;
    }

    /**
     * Each stored value is cast to String and parsed with Boolean.valueOf, which gives true only
     * for "true" in any letter case; null or any other text gives false. A value that is not a
     * String throws ClassCastException.
     */
    private void restoreVisibilities(Map aVisibilityMap) {
        partStereotypeVisibility.setSelected(Boolean
                .valueOf((String) aVisibilityMap.get("part.stereotype.visibility"))
                .booleanValue());
        partNameVisibility.setSelected(Boolean
                .valueOf((String) aVisibilityMap.get("part.name.visibility"))
                .booleanValue());
        partTypeVisibility.setSelected(Boolean
                .valueOf((String) aVisibilityMap.get("part.type.visibility"))
                .booleanValue());
        partMultiplicityVisibility.setSelected(Boolean
                .valueOf(
                        (String) aVisibilityMap.get("part.multiplicity.visibility"))
                .booleanValue());
        portStereotypeVisibility.setSelected(Boolean
                .valueOf(
                        (String) aVisibilityMap.get("port.stereotype.visibility"))
                .booleanValue());
        portNameVisibility.setSelected(Boolean.valueOf(
                (String) aVisibilityMap.get("port.name.visibility")).booleanValue());
        portTypeVisibility.setSelected(Boolean.valueOf(
                (String) aVisibilityMap.get("port.type.visibility")).booleanValue());
        portMultiplicityVisibility
                .setSelected(Boolean
                        .valueOf(
                                (String) aVisibilityMap.get("port.multiplicity.visibility"))
                        .booleanValue());
    }

}
