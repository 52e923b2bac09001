package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Chooses the kinds of UML elements mind map topics can be converted to. The resource of the
 * key returned by {@link #getKindsKey()} lists the kinds (comma separated); the class used is
 * named by the property "jude.mm_to_uml_converter" so that editions add their diagram kinds.
 */
public class MMTopicUMLConverter {

    /** Prefix of the kind keys. */
    public static final String KIND_PREFIX = "ui.mindmap_topic_uml_convert.kind";

    /**
     * The key of the kinds for the active diagram: the prefix followed by the diagram type in
     * lower case with '_' for spaces ("Class Diagram" -> ...kind.class_diagram), or the prefix
     * alone when no diagram is open.
     */
    public String getKindsKey() {
        MainFrame frame = MainFrame.getInstance();
        DiagramView view = frame != null ? frame.getCurrentDiagramView() : null;
        UDiagram diagram = view != null ? view.getDiagram() : null;
        String type = diagram != null ? diagram.getDiagramType() : null;
        if (type == null || type.length() == 0) {
            return KIND_PREFIX;
        }
        return KIND_PREFIX + "." + type.trim().toLowerCase().replace(' ', '_');
    }
}
