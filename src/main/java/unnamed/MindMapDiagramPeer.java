package unnamed;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * XMI peer of a diagram of the kind MindMapDiagram: written as a "MindMapDiagram" element.
 */
public class MindMapDiagramPeer extends BasicDiagramPeer {

    public MindMapDiagramPeer(UMindMapDiagram target) {
        super(target);
        elementName = "MindMapDiagram";
    }
}
