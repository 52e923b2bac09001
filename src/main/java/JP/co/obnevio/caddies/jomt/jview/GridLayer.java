package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import unnamed.Layer;

/**
 * The grid layer of a diagram canvas (its first layer). The grid itself is drawn by the diagram
 * view element; this layer gives access to the grid settings and the grid mode.
 */
public class GridLayer extends Layer {

    private final DiagramView view;

    public GridLayer(DiagramView view) {
        this.view = view;
    }

    /** The diagram view element, which holds the grid settings. */
    public DiagramViewElement getElement() {
        return view.getDiagramViewElement();
    }

    /** The view information, which holds the grid mode. */
    public DiagramViewInfo getInfo() {
        return view.getDiagramViewInfo();
    }

    /** Shows or hides the grid of the diagram after the grid mode changed. */
    void refreshGrid() {
        DiagramViewElement element = getElement();
        DiagramViewInfo info = getInfo();
        if (element == null || info == null) {
            return;
        }
        element.setGridVisible(info.isGridMode());
        element.updateGridBounds();
    }
}
