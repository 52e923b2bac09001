package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.CoordinateConverter;
import unnamed.ProgressContext;

/**
 * A diagram editor in the editor area: its diagram, selection, zoom and scroll position.
 */
public interface ActiveViewFrame extends ActiveView {

    UDiagram getDiagram();

    UPresentation[] getSelectedPresentations();

    /** The drawing canvas, which also holds the selection. */
    DiagramCanvas getCanvas();

    DiagramCanvas getDiagramCanvas();

    DiagramCanvas getSelectionManager();

    DiagramCanvas getSelectionModel();

    /** The canvas seen as a unnamed.DiagramCanvas (reset, update, paint, visible origin). */
    unnamed.CanvasAdapter getCanvasAdapter();

    DiagramView getDiagramView();

    DiagramEditor getEditor();

    /** The in-place editor while a text is edited, otherwise null. */
    DiagramEditor getCurrentEditor();

    CoordinateConverter getCoordinateConverter();

    CoordinateConverter getConverter();

    CoordinateConverter getViewport();

    ProgressContext getComponent();

    double getZoomScale();

    /** Clamps a wanted zoom scale to the allowed range and returns it. */
    double adjustZoomScale(double scale);

    void setZoomScale(double scale, boolean keepCenter);

    void setScale(double scale, boolean keepCenter);

    void setOffset(Vec2d offset);

    void focusDiagram();

    void refreshDiagram();

    void updateView();

    void repaint();

    /** Removes the presentation from the selection. */
    void deselect(IUPresentation presentation);

    /** The size of the visible part of the canvas, in pixels. */
    java.awt.Dimension getCanvasSize();

    /** Scrolls the visible area by the offset (model units). */
    void scrollBy(Vec2d offset);
}
