/*
 * Presents a mind map diagram as a traceability map, keeping the diagram with its concrete type
 * next to what the superclass receives.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.model.ITraceabilityMap;

public class TraceabilityMap extends MindMapDiagramAdapter implements
        ITraceabilityMap {
    UMindMapDiagram mindMapDiagram;

    public TraceabilityMap(UMindMapDiagram mindMapDiagram) {
        super(mindMapDiagram);
        this.mindMapDiagram = mindMapDiagram;
    }

}
