package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;

/**
 * A rectangle that shows a text label: its size can follow the text (auto resize), it can be
 * hidden, and it limits how far it may be resized.
 */
public interface ILabelPresentation extends IRectPresentation {

    /** The text shown. */
    String getLabel();

    void setLabel(String label);

    /** The font of the label ("font.*" styles, else the default font). */
    Font getFont();

    /** The height of one line of the label in its font. */
    double getLabelHeight();

    boolean getAutoResize();

    void setAutoResize(boolean autoResize);

    /** Fits the size to the contents (auto resize) or to the minimum size. */
    void resize();

    /** Grows the container so that this presentation fits in it. */
    void resizeContainer();

    double getDefaultWidth();

    double getDefaultHeight();

    double getMinWidth();

    double getMinHeight();

    double getMinResizeLeftWidth();

    double getMinResizeRightWidth();

    double getMinResizeUpHeight();

    double getMinResizeDownHeight();

    double getMaxResizeLeftWidth();

    double getMaxResizeRightWidth();

    double getMaxResizeUpHeight();

    double getMaxResizeDownHeight();

    /** Whether the presentation is shown. */
    boolean getVisibility();

    void setVisibility(boolean visible);

    /** The location moved by the local movement. */
    Pnt2d getMovedLocation();

    /** Where the given x lies in the width: 0 at the left, 1 at the right. */
    double getRatioX(double x);

    /** Where the given y lies in the height: 0 at the top, 1 at the bottom. */
    double getRatioY(double y);

    /** The area of the given feature (or element) inside this shape; the whole shape by default. */
    Rectangle2d getTargetRect(UModelElement element);

    /** Removes every client relation of this presentation. */
    void removeAllClients();

    Object clone();

    void adjustAttachedClients(Rectangle2d oldBounds, Rectangle2d newBounds);
}
