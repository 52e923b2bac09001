/*
 * Extends the diagram frame tab with two check boxes for frame styles: showing the model element
 * type and showing the diagram name. buildFramePanel appends them after the inherited frame rows,
 * and updatePanel sets them from the boolean styles of the diagram's frame presentation.
 * createFrameParameters adds both values to the superclass's parameters, and arrangeItems hides
 * the inherited optionItem.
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

public class FramePropertyTab extends DiagramFrameTab {

    private LabeledCheckBox modelElementTypeVisibility = null;
    private LabeledCheckBox diagramNameVisibility = null;

    /**
     * このオブジェクトのUIを構築します。
     */
    @Override
    protected void buildFramePanel(JPanel aElementPanel) {
        // The superclass builds framePanel and frameLayout first, so the two boxes are placed
        // after the inherited rows and use the same layout.
        super.buildFramePanel(aElementPanel);
        modelElementTypeVisibility = new LabeledCheckBox(getResourceString("projectview.item.frame_model_element_type_visibility.label"));
        registerComponent(modelElementTypeVisibility);
        frameLayout
                .setConstraints(modelElementTypeVisibility, 3, true);
        framePanel.add(modelElementTypeVisibility);
        diagramNameVisibility = new LabeledCheckBox(getResourceString("projectview.frame_diagram_name_visibility.label"));
        registerComponent(diagramNameVisibility);
        frameLayout
                .setConstraints(diagramNameVisibility, 3, true);
        framePanel.add(diagramNameVisibility);
    }

    @Override
    public void updatePanel() {
        super.updatePanel();

        // Events are turned off again because super.updatePanel() turns them back on when it
        // finishes.
        setUpdating(false);

        IFramePresentation framePresentation = SimpleDiagram
                .getFramePresentation((UDiagram) model);
        // A diagram without a frame presentation leaves both boxes as they were, because no style
        // can be read.
        if (framePresentation != null) {
            modelElementTypeVisibility
                    .setSelected(ContainmentUtil.getBooleanStyle(
                            framePresentation, "frame.model_element_type_visibility"));
            diagramNameVisibility.setSelected(ContainmentUtil.getBooleanStyle(
                    framePresentation, "frame.diagram_name_visibility"));
        }

        setUpdating(true);

    }

    @Override
    protected ModelParameters createFrameParameters() {
        ModelParameters parameters = super.createFrameParameters();
        // Diagram name visibility goes under "f6" and model element type visibility under "f5",
        // matching the style keys read in updatePanel in swapped order.
        parameters.put("f6", diagramNameVisibility.isSelected());
        parameters.put("f5", modelElementTypeVisibility.isSelected());
        return parameters;
    }

    @Override
    protected void arrangeItems() {
        super.arrangeItems();
        // Hidden after super.arrangeItems() runs, so the superclass arrangement cannot make it
        // visible again.
        optionItem.setVisible(false);
    }

}
