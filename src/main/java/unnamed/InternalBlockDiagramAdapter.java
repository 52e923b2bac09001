package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IInternalBlockDiagram;

/**
 * The API view of an internal block diagram (SysML).
 */
public class InternalBlockDiagramAdapter extends DiagramWrapper implements IInternalBlockDiagram {

    public InternalBlockDiagramAdapter(UDiagram element) {
        super(element);
    }
}
