package JP.co.obnevio.caddies.jomt.jview;

/**
 * The structure tree as the synchronize command sees it.
 */
public interface StructureTreeView {

    /** With true the tree selects what is selected in the diagram editor. */
    void setSyncWithDiagramSelection(boolean sync);
}
