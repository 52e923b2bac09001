package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IClassDiagram;

/**
 * The API view of a class diagram.
 */
public class ClassDiagramAdapter extends DiagramWrapper implements IClassDiagram {

    public ClassDiagramAdapter(UDiagram element) {
        super(element);
    }
}
