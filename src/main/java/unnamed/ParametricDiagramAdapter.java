package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IParametricDiagram;

/**
 * The API view of a parametric diagram (SysML).
 */
public class ParametricDiagramAdapter extends DiagramWrapper implements IParametricDiagram {

    public ParametricDiagramAdapter(UDiagram element) {
        super(element);
    }
}
