package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;

/**
 * The API view of a composite structure diagram.
 */
public class CompositeStructureDiagramAdapter extends DiagramWrapper implements ICompositeStructureDiagram {

    public CompositeStructureDiagramAdapter(UDiagram element) {
        super(element);
    }
}
