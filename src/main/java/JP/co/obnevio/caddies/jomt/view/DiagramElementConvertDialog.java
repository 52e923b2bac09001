package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The conversion dialog of the elements of a data flow diagram ("DataFlow Diagram": processes,
 * external entities, data stores) or a flowchart ("FlowChart Diagram": processes, lanes) to UML
 * elements: one row per element with its kind (use case, actor and, for data flow diagrams, ER
 * entity; external entities and lanes start as actors, data stores as ER entities) and package.
 * The conversion makes model elements only, so the "link to diagram element" choice is left out.
 */
public class DiagramElementConvertDialog extends TopicConvertDialog {

    public DiagramElementConvertDialog(JFrame frame, List presentations, String type) {
        super(frame, presentations, type);
    }

    @Override
    protected void createConvertModel(List list) {
        model = new ConvertModel(list) {
            @Override
            protected void initConvertKind() {
                convertKind = getString("ui.mindmap_topic_uml_convert.usecase.label") + ","
                        + getString("ui.mindmap_topic_uml_convert.actor.label");
                if ("DataFlow Diagram".equals(diagramType)) {
                    convertKind += "," + getString("ui.mindmap_topic_uml_convert.er_entity.label");
                }
            }
        };
        List kinds = model.getKinds();
        for (int row = 0; row < list.size(); row++) {
            IUPresentation p = (IUPresentation) list.get(row);
            String topic = p.getName();
            if (topic.length() == 0 && p instanceof ILabelPresentation) {
                // an external entity or a data store shows the name of its classifier
                topic = ((ILabelPresentation) p).getLabel();
            }
            model.tableModel.setValueAt(topic.replaceAll("\n", " "), row, 1);
            if (p instanceof ISwimlanePresentation
                    || ClassifierTypes.isExternalEntityObjectFlowState(p.getModel())) {
                model.tableModel.setValueAt(kinds.get(1), row, 2);
            } else if (ClassifierTypes.isDataStoreObjectFlowState(p.getModel())) {
                model.tableModel.setValueAt(kinds.get(2), row, 2);
            }
        }
    }

    @Override
    protected void addSourceElementCheck(JPanel panel) {
    }

    @Override
    protected String getDialogTitle() {
        return localize("ui.convert_diagram_to_uml_dialog.title");
    }
}
