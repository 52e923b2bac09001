package JP.co.obnevio.caddies.jomt.jview;

/**
 * A tree panel of the project view that can follow the diagram selection.
 */
public interface TreePanel {

    void setSyncWithDiagramSelection(boolean sync);
}
