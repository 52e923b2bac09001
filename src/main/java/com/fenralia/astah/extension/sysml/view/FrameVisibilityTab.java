/*
 * Extends the inherited diagram frame tab with two checkboxes: one shows the frame's model element
 * type and one shows the diagram name. buildFramePanel swaps the inherited option item for these
 * boxes. updatePanel loads them from the diagram's frame presentation styles.
 * createFrameParameters adds their states to the parameters the superclass builds.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import javax.swing.JPanel;

import unnamed.DiagramFrameTab;
import unnamed.LabeledCheckBox;

public class FrameVisibilityTab extends DiagramFrameTab {

    private LabeledCheckBox elementTypeVisibleBox = null;
    private LabeledCheckBox diagramNameVisibleBox = null;

    @Override
    protected void buildFramePanel(JPanel panel) {
        super.buildFramePanel(panel);
        // The inherited option item is taken out of framePanel; both new boxes are then appended
        // with the same layout constraints, 3 and true.
        framePanel.remove(optionItem);

        elementTypeVisibleBox = new LabeledCheckBox(
                getResourceString("projectview.item.frame_model_element_type_visibility.label"));
        registerComponent(elementTypeVisibleBox);
        frameLayout.setConstraints(elementTypeVisibleBox, 3, true);
        framePanel.add(elementTypeVisibleBox);

        diagramNameVisibleBox = new LabeledCheckBox(
                getResourceString("projectview.frame_diagram_name_visibility.label"));
        registerComponent(diagramNameVisibleBox);
        frameLayout.setConstraints(diagramNameVisibleBox, 3, true);
        framePanel.add(diagramNameVisibleBox);
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        // setUpdating(false) comes after super.updatePanel(), which may itself re-enable editing,
        // so the frame flags are loaded with editing off.
        setUpdating(false);

        IFramePresentation framePresentation = SimpleDiagram
                .getFramePresentation((UDiagram) model);
        // With no frame presentation, both boxes are left untouched and may still show the
        // previously loaded diagram's values.
        if (framePresentation != null) {
            elementTypeVisibleBox.setSelected(ContainmentUtil.getBooleanStyle(
                    framePresentation, "frame.model_element_type_visibility"));
            diagramNameVisibleBox.setSelected(ContainmentUtil.getBooleanStyle(
                    framePresentation, "frame.diagram_name_visibility"));
        }

        setUpdating(true);
    }

    @Override
    protected ModelParameters createFrameParameters() {
        ModelParameters mp = super.createFrameParameters();

        // Both flags are added to the superclass's parameter set instead of a new one, so the
        // inherited frame settings are sent with them.
        mp.put("f6", diagramNameVisibleBox.isSelected());
        mp.put("f5", elementTypeVisibleBox.isSelected());

        return mp;
    }
}
