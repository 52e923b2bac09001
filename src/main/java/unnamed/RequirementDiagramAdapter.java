package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IRequirementDiagram;

/**
 * The API view of a requirement diagram.
 */
public class RequirementDiagramAdapter extends DiagramWrapper implements IRequirementDiagram {

    public RequirementDiagramAdapter(UDiagram element) {
        super(element);
    }
}
