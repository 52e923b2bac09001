package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Property tab of a diagram's frame: a form (framePanel laid out by frameLayout) with the
 * option item "show the frame"; subclasses add their frame flags after it. The edits go to the
 * model update command as one diagram parameter set (f4: frame shown).
 */
public class DiagramFrameTab extends ModelTab {

    protected JPanel framePanel;
    protected FormLayout frameLayout;
    /** The "show the frame" box. */
    protected LabeledCheckBox optionItem;

    @Override
    protected void initPanel() {
        frameLayout = new FormLayout();
        framePanel = new JPanel(frameLayout);
        buildFramePanel(framePanel);
        arrangeItems();
        add(framePanel, BorderLayout.NORTH);
    }

    /** Adds the rows of the frame form to the panel. */
    protected void buildFramePanel(JPanel panel) {
        optionItem = new LabeledCheckBox(getResourceString("projectview.item.frame_visibility.label"));
        registerComponent(optionItem);
        frameLayout.setConstraints(optionItem, 3, true);
        panel.add(optionItem);
    }

    /** Sets which rows are shown once the form is built. */
    protected void arrangeItems() {
        optionItem.setVisible(true);
        framePanel.revalidate();
    }

    @Override
    public void updatePanel() {
        if (!(model instanceof UDiagram) || optionItem == null) {
            return;
        }
        setUpdating(false);
        IFramePresentation frame = SimpleDiagram.getFramePresentation((UDiagram) model);
        optionItem.setSelected(frame != null);
        setUpdating(true);
    }

    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        parameters.add(createFrameParameters());
        return parameters;
    }

    /** The diagram parameter set of the form. */
    protected ModelParameters createFrameParameters() {
        ModelParameters parameters = new ModelParameters(model, 1, UDiagram.class);
        parameters.put("f4", Boolean.valueOf(optionItem.isSelected()));
        return parameters;
    }
}
