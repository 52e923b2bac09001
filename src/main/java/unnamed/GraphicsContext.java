/*
 * Declares a drawing surface shaped like Graphics2D. It covers getting and setting the transform,
 * rendering hints, stroke and gradient paint, filling and drawing shapes, translation, scaling and
 * rotation, and drawing plain and attributed text. It also answers font render context and
 * anti-aliasing queries, and getGraphics2D hands out a Graphics2D for calls outside this set.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;

public interface GraphicsContext extends RenderState {


    AffineTransform getTransform();

    void setTransform(AffineTransform affinetransform);

    void setRenderingHint(RenderingHints.Key key, Object obj);
    void setStroke(BasicStroke basicstroke);
    
    Object getRenderingHint(RenderingHints.Key key);
    void fill(Shape shape);
    void draw(Shape shape);

    void translate(int i, int j);
    void translateBy(double d, double d1);
    void scale(double d, double d1);
    void drawText(AttributedCharacterIterator attributedcharacteriterator, float f, float f1);
    void rotate(double d, double d1, double d2);
    void drawString(String s, float f, float f1);
    FontRenderContext getFontRenderContext();

    boolean isAntiAliased();

    void setPaint(GradientPaint gradientpaint);
    
    Graphics2D getGraphics2D();
    
    boolean isTextAntiAliased();
}
