package unnamed;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * The API view of a mind map diagram.
 */
public class MindMapDiagramAdapter extends DiagramWrapper {

    public MindMapDiagramAdapter(UMindMapDiagram diagram) {
        super(diagram);
    }
}
