package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import com.fenralia.jude.api.inf.model.INode;

/**
 * The API view of a node.
 */
public class NodeAdapter extends ClassifierWrapper implements INode {

    public NodeAdapter(UNode element) {
        super(element);
    }
}
