package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.CoordinateConverter;

/**
 * A diagram together with the view settings used to open it: the coordinate converter (zoom and
 * scroll position) and whether the grid is shown.
 */
public class DiagramViewInfo {

    private final UDiagram diagram;

    private CoordinateConverter camera;

    private boolean gridMode;

    public DiagramViewInfo(UDiagram diagram, CoordinateConverter camera) {
        this.diagram = diagram;
        this.camera = camera;
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public CoordinateConverter getCamera() {
        return camera;
    }

    public void setCamera(CoordinateConverter camera) {
        this.camera = camera;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }
}
