package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;

import unnamed.UIView;

/**
 * The view of the diagram list panel: the table of diagrams and the diagram selected in it.
 */
public class ProjectViewContext extends UIView {

    private PaintSpec paintSpec;

    private UDiagram selectedDiagram;

    public ProjectViewContext() {
        super();
    }

    /** A label of the panel. */
    public static String getLabel(String key) {
        return MessageDialogs.getString("app", key);
    }

    /** The parameters the panel starts with: every column shown. */
    public static Map getDefaultParameters() {
        Map parameters = new HashMap();
        parameters.put("show.name", "true");
        parameters.put("show.type", "true");
        parameters.put("show.namespace", "false");
        return parameters;
    }

    public void setPaintSpec(PaintSpec paintSpec) {
        this.paintSpec = paintSpec;
    }

    public PaintSpec getPaintSpec() {
        return paintSpec;
    }

    /** The selection of the table changed: the selected diagram is shown in the property view. */
    public void selectionChanged(ListSelectionEvent event) {
        if (paintSpec == null || event.getValueIsAdjusting()) {
            return;
        }
        selectedDiagram = paintSpec.getDiagramAt(paintSpec.getTable().getSelectedRow());
        MainFrame frame = MainFrame.getInstance();
        if (frame != null && selectedDiagram != null) {
            frame.showProperties(selectedDiagram);
        }
    }

    public UDiagram getSelectedDiagram() {
        return selectedDiagram;
    }
}
