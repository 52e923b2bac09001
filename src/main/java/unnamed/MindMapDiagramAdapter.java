package unnamed;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.model.IMindMapDiagram;

/**
 * The API view of a mind map diagram.
 */
public class MindMapDiagramAdapter extends DiagramWrapper implements IMindMapDiagram {

    public MindMapDiagramAdapter(UMindMapDiagram diagram) {
        super(diagram);
    }
}
