package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IBlockDefinitionDiagram;

/**
 * The API view of a block definition diagram (SysML).
 */
public class BlockDefinitionDiagramAdapter extends DiagramWrapper implements IBlockDefinitionDiagram {

    public BlockDefinitionDiagramAdapter(UDiagram element) {
        super(element);
    }
}
