package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import unnamed.ColorValue;

/**
 * A presentation drawn as a rectangle: location (top left), width and height.
 */
public interface IRectPresentation extends IJomtPresentation {

    double getWidth();

    void setWidth(double width);

    double getHeight();

    void setHeight(double height);

    void setSize(double width, double height);

    /** The rectangle of the shape itself. */
    Rectangle2d getRect();

    double getMinX();

    double getMinY();

    double getMaxX();

    double getMaxY();

    double getCenterX();

    double getCenterY();

    /** The fill colour of the body ("fill.color" style). */
    ColorValue getBodyColor();

    void setBodyColor(ColorValue color);

    /** Sets the fill colour to the default of this kind of shape. */
    void setBodyColorWithDefault();

    /** The area that the editor scrolls to show while text is edited. */
    Rectangle2d getTextScrollRect();
}
