/*
 * Mind-map editing helper that keeps the SimpleDiagram behaviour and only overrides newDiagram so
 * that the diagram object it supplies is a UMindMapDiagramImp.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

/**
 * Editing helper of a mind map.
 */
public class SimpleMindMapDiagram extends SimpleDiagram {

    public SimpleMindMapDiagram() {
    }

    public SimpleMindMapDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleMindMapDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        // Each call makes a fresh instance; this method does not add it to the entity store.
        return new UMindMapDiagramImp();
    }
}
