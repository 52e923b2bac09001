package unnamed;

/**
 * Pane of a mind map diagram.
 */
public class MindMapDiagramPane extends ModelEditor {
}
