package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

/**
 * The diagrams chosen for a comparison in the structure tree.
 */
public interface DiagramSelection {

    /** The selected tree nodes. */
    List getSelectedNodes();

    /** The diagram of the left node and the other selected diagram (either may be null). */
    UDiagram[] getDiagrams(JomtTreeNode leftNode);
}
