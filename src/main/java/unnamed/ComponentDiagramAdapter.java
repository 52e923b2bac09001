package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IComponentDiagram;

/**
 * The API view of a component diagram.
 */
public class ComponentDiagramAdapter extends DiagramWrapper implements IComponentDiagram {

    public ComponentDiagramAdapter(UDiagram element) {
        super(element);
    }
}
