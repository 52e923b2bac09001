package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.UERDiagramImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Editing helper of an ER diagram: its model type (logical or physical), notation and display
 * level.
 */
public class SimpleERDiagram extends SimpleDiagram {

    public SimpleERDiagram() {
    }

    public SimpleERDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UERDiagramImp();
    }

    public void setModelType(String type) {
        ((UERDiagram) diagram).setModelType(type);
    }

    public void setNotation(String notation) {
        ((UERDiagram) diagram).setNotation(notation);
    }

    public void setDisplayLevel(String level) {
        ((UERDiagram) diagram).setDisplayLevel(level);
    }

    public void setAlignStartPosition(boolean align) {
        ((UERDiagram) diagram).setAlignStartPos(align);
    }
}
