package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IDeploymentDiagram;

/**
 * The API view of a deployment diagram.
 */
public class DeploymentDiagramAdapter extends DiagramWrapper implements IDeploymentDiagram {

    public DeploymentDiagramAdapter(UDiagram element) {
        super(element);
    }
}
