/*
 * Records Java2D drawing calls as a Windows enhanced metafile (EMF) kept in memory. EmfGraphics2D
 * holds the per-graphics state: transform, paint, stroke, font, composite and a clip in device
 * units. It maps each draw, fill, text or image call through the transform and hands the
 * device-unit result to the shared Recorder. The Recorder writes EMF records and remembers the
 * pen, brush, font, text color, fill mode and clip currently selected, so it writes only
 * selections that change. Record encodes each record as a type, a size and a little-endian
 * payload. Graphics made by create() share one Recorder, and getOutputStream() can be called at
 * any point to wrap the records so far in a header and an end record.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A Graphics2D that records what is drawn on it as an EMF (Windows enhanced metafile) picture.
 * <p>
 * Shapes are written as EMF paths in device units (the graphics' transform is applied here),
 * stroked with geometric pens and filled with solid brushes; text is written as EMF text with
 * the font faces of the font list (the first face of the list that can show the text when the
 * current font cannot), or as outlines when the transform rotates or shears; images are written
 * as device independent bitmaps (alpha blended when they have transparent pixels). The picture's
 * frame is given in the graphics' coordinates; {@link #getOutputStream()} returns the complete
 * metafile drawn so far.
 * <p>
 * Graphics created from this one with {@link #create()} draw into the same picture.
 */
public class EmfGraphics2D extends Graphics2D {

    // ---------------------------------------------------------------- EMF record types

    private static final int EMR_HEADER = 1;
    private static final int EMR_POLYBEZIERTO = 5;
    private static final int EMR_POLYLINETO = 6;
    private static final int EMR_EOF = 14;
    private static final int EMR_SETWINDOWORGEX = 10;
    private static final int EMR_SETBKMODE = 18;
    private static final int EMR_SETPOLYFILLMODE = 19;
    private static final int EMR_SETTEXTALIGN = 22;
    private static final int EMR_SETTEXTCOLOR = 24;
    private static final int EMR_MOVETOEX = 27;
    private static final int EMR_SELECTOBJECT = 37;
    private static final int EMR_CREATEBRUSHINDIRECT = 39;
    private static final int EMR_DELETEOBJECT = 40;
    private static final int EMR_LINETO = 54;
    private static final int EMR_BEGINPATH = 59;
    private static final int EMR_ENDPATH = 60;
    private static final int EMR_CLOSEFIGURE = 61;
    private static final int EMR_FILLPATH = 62;
    private static final int EMR_STROKEPATH = 64;
    private static final int EMR_SELECTCLIPPATH = 67;
    private static final int EMR_EXTSELECTCLIPRGN = 75;
    private static final int EMR_STRETCHDIBITS = 81;
    private static final int EMR_EXTCREATEFONTINDIRECTW = 82;
    private static final int EMR_EXTTEXTOUTW = 84;
    private static final int EMR_EXTCREATEPEN = 95;
    private static final int EMR_ALPHABLEND = 114;

    /**
     * Values written inside records: the clip region mode, the background mode, the text
     * alignment, the two polygon fill modes, the pen style bits and the raster operation for
     * opaque bitmaps. The round end cap and round join are zero, so OR-ing them into a pen style
     * leaves the bits unchanged and round is what a pen gets unless another cap or join is chosen.
     */
    private static final int RGN_COPY = 5;
    private static final int TRANSPARENT = 1;
    private static final int TA_BASELINE = 24;
    private static final int ALTERNATE = 1;
    private static final int WINDING = 2;
    private static final int PS_GEOMETRIC = 0x00010000;
    private static final int PS_USERSTYLE = 7;
    private static final int PS_ENDCAP_ROUND = 0x0000;
    private static final int PS_ENDCAP_SQUARE = 0x0100;
    private static final int PS_ENDCAP_FLAT = 0x0200;
    private static final int PS_JOIN_ROUND = 0x0000;
    private static final int PS_JOIN_BEVEL = 0x1000;
    private static final int PS_JOIN_MITER = 0x2000;
    private static final int SRCCOPY = 0x00CC0020;

    /** Pixels per inch of the picture's device units. */
    private static final double DPI = 96.0;

    // ---------------------------------------------------------------- state of this graphics

    private final Recorder recorder;
    /**
     * The user-to-device transform. Every shape, text anchor and image destination is mapped
     * through it before it reaches the Recorder, so records hold device units only. getTransform
     * and setTransform copy it, so callers never share this instance.
     */
    private AffineTransform transform;
    private Color color = Color.BLACK;
    /**
     * paint may be any Paint; color is the last Color set by setColor or setPaint, and
     * paintColor() falls back to it when paint is neither a Color nor a GradientPaint.
     */
    private Paint paint = Color.BLACK;
    private Color background = Color.WHITE;
    private Stroke stroke = new BasicStroke();
    private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    private Composite composite = AlphaComposite.SrcOver;
    private RenderingHints hints = new RenderingHints(null);
    /** The clip in device units, or null for none. */
    private Shape deviceClip;

    /**
     * A picture of the given frame (in this graphics' coordinates); fontList is the comma
     * separated list of font faces to write text with when the current font cannot show it.
     */
    public EmfGraphics2D(Rectangle frame, String fontList) {
        // The Recorder writes its setup records at once, so every picture begins with the window
        // origin, the transparent background mode and baseline text alignment.
        this.recorder = new Recorder(frame, fontList);
        // With the identity transform, user units and device units match until the caller
        // translates or scales.
        this.transform = new AffineTransform();
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * A child shares the parent's Recorder but gets its own copy of the transform and hints, so
     * transforming or hinting the child leaves the parent as it was. The other fields are replaced
     * rather than changed in place (clip() builds a new Area), so copying the references keeps the
     * two graphics independent.
     */
    private EmfGraphics2D(EmfGraphics2D parent) {
        this.recorder = parent.recorder;
        this.transform = new AffineTransform(parent.transform);
        this.color = parent.color;
        this.paint = parent.paint;
        this.background = parent.background;
        this.stroke = parent.stroke;
        this.font = parent.font;
        this.composite = parent.composite;
        this.hints = (RenderingHints) parent.hints.clone();
        this.deviceClip = parent.deviceClip;
    }

    /** The complete metafile drawn so far (header, records and end record). */
    public ByteArrayOutputStream getOutputStream() {
        // A new stream is built on each call from the shared records; drawing may go on
        // afterwards, and a later call also holds the new records.
        return recorder.toMetafile();
    }

    @Override
    public Graphics create() {
        // The child writes into the same Recorder, so its selections and the parent's interleave
        // in one record stream and the cached pen, brush and font are shared.
        return new EmfGraphics2D(this);
    }

    /** Nothing is released: the records stay in the picture. */
    @Override
    public void dispose() {
    }

    // ---------------------------------------------------------------- shapes

    @Override
    public void draw(Shape shape) {
        // An invisible draw writes nothing at all, not even a clip change.
        if (!isVisible()) {
            return;
        }
        // EMF pens here only express BasicStroke width, caps, joins and dashes, so any other
        // Stroke is turned into its outline shape and filled with the brush instead.
        if (!(stroke instanceof BasicStroke)) {
            fill(stroke.createStrokedShape(shape));
            return;
        }
        Shape device = transform.createTransformedShape(shape);
        // syncClip writes and uses up a path of its own, so it has to run before the shape's path
        // is written; otherwise the stroke record would act on the clip path.
        recorder.syncClip(deviceClip);
        // The line width and dash lengths are scaled by deviceScale() because the path is already
        // in device units.
        recorder.selectPen(paintColor(), (BasicStroke) stroke, deviceScale());
        Rectangle bounds = recorder.writePath(device);
        recorder.writeBoundsRecord(EMR_STROKEPATH, bounds);
    }

    @Override
    public void fill(Shape shape) {
        if (!isVisible()) {
            return;
        }
        Shape device = transform.createTransformedShape(shape);
        recorder.syncClip(deviceClip);
        recorder.selectBrush(paintColor());
        // The fill mode comes from the device shape's winding rule and is written before the path,
        // so the fill record uses it.
        recorder.setFillMode(device.getPathIterator(null).getWindingRule());
        Rectangle bounds = recorder.writePath(device);
        recorder.writeBoundsRecord(EMR_FILLPATH, bounds);
    }

    @Override
    public boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
        // The stroked outline is made in user units and then transformed, while rect is compared
        // in device units.
        if (onStroke) {
            shape = stroke.createStrokedShape(shape);
        }
        return transform.createTransformedShape(shape).intersects(rect);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Double(x1, y1, x2, y2));
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle(x, y, width, height));
    }

    @Override
    public void clearRect(int x, int y, int width, int height) {
        // The background is filled by making it the paint for one fill. color is restored on its
        // own because setPaint(background) overwrites it and the old paint may not be a Color.
        Paint old = paint;
        Color oldColor = color;
        setPaint(background);
        fill(new Rectangle(x, y, width, height));
        setPaint(old);
        color = oldColor;
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        draw(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        fill(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
    }

    @Override
    public void drawOval(int x, int y, int width, int height) {
        draw(new Ellipse2D.Double(x, y, width, height));
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
        fill(new Ellipse2D.Double(x, y, width, height));
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // drawArc leaves the arc open; fillArc closes it as a pie wedge to the center.
        draw(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        fill(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Fewer than two points make no line, so nothing is recorded.
        if (nPoints < 2) {
            return;
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++) {
            path.lineTo(xPoints[i], yPoints[i]);
        }
        draw(path);
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        // Polygon closes the outline back to its first point.
        draw(new Polygon(xPoints, yPoints, nPoints));
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        fill(new Polygon(xPoints, yPoints, nPoints));
    }

    /** A metafile cannot read back what it drew: copying an area records nothing. */
    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    // ---------------------------------------------------------------- text

    @Override
    public void drawString(String text, int x, int y) {
        drawString(text, (float) x, (float) y);
    }

    @Override
    public void drawString(String text, float x, float y) {
        // Null or empty text and invisible paint record nothing.
        if (text == null || text.length() == 0 || !isVisible()) {
            return;
        }
        // Under rotation, shear, mirroring or unequal scale, the glyph outlines are made in user
        // units and fill() transforms them, so the text keeps its shape at the cost of being
        // written as paths.
        if (!isTextTransform()) {
            fill(font.createGlyphVector(getFontRenderContext(), text).getOutline(x, y));
            return;
        }
        // isTextTransform() has already ensured scaleX equals scaleY, so one factor scales both
        // the font size and the character advances.
        double scale = transform.getScaleX();
        double[] p = {x, y};
        // Only the anchor point is moved to device units; the advances are scaled separately.
        transform.transform(p, 0, p, 0, 1);
        FontRenderContext frc = getFontRenderContext();
        // Each character is measured alone, its width scaled and added to a running total; each dx
        // entry is the difference of rounded totals, so rounding never accumulates. For widths
        // 6.4, 6.4, 6.4 the totals are 6.4, 12.8, 19.2, rounded 6, 13, 19, giving dx 6, 7, 6. last
        // ends as the rounded full width.
        int[] dx = new int[text.length()];
        double advance = 0;
        int last = 0;
        for (int i = 0; i < text.length(); i++) {
            advance += font.getStringBounds(text, i, i + 1, frc).getWidth() * scale;
            int next = (int) Math.round(advance);
            dx[i] = next - last;
            last = next;
        }
        FontMetrics metrics = getFontMetrics(font);
        int left = (int) Math.round(p[0]);
        int baseline = (int) Math.round(p[1]);
        // The text box runs from the scaled ascent above the baseline to the scaled descent below
        // it, and is last pixels wide.
        Rectangle bounds = new Rectangle(left, baseline - (int) Math.ceil(metrics.getAscent() * scale),
            last, (int) Math.ceil((metrics.getAscent() + metrics.getDescent()) * scale));
        recorder.syncClip(deviceClip);
        // The font size in device pixels is the point size times the scale, for example 12 at
        // scale 2 gives 24.
        recorder.selectFont(recorder.faceFor(font, text), font, (int) Math.round(font.getSize2D() * scale));
        recorder.setTextColor(paintColor());
        recorder.writeText(text, left, baseline, dx, bounds);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        drawString(iterator, (float) x, (float) y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        // An empty iterator records nothing.
        if (iterator.getEndIndex() <= iterator.getBeginIndex()) {
            return;
        }
        // TextLayout applies the iterator's attributes, and the result is always filled as
        // outlines, never written as EMF text.
        TextLayout layout = new TextLayout(iterator, getFontRenderContext());
        fill(layout.getOutline(AffineTransform.getTranslateInstance(x, y)));
    }

    @Override
    public void drawGlyphVector(GlyphVector glyphs, float x, float y) {
        fill(glyphs.getOutline(x, y));
    }

    /** Text is written as text only under a translation and a uniform positive scale. */
    private boolean isTextTransform() {
        // scale(2, 2) passes; scale(1, -1), any rotation or scale(2, 3) fails and the text goes
        // out as outlines.
        return transform.getShearX() == 0 && transform.getShearY() == 0 && transform.getScaleX() > 0
            && transform.getScaleX() == transform.getScaleY();
    }

    // ---------------------------------------------------------------- images

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // A width and height of -1 mean the image's own size.
        return drawImage(img, x, y, -1, -1, null, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return drawImage(img, x, y, -1, -1, bgcolor, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return drawImage(img, x, y, width, height, null, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
            ImageObserver observer) {
        // A null or empty image records nothing but still reports true, since nothing is left to
        // load later.
        BufferedImage image = toBufferedImage(img, bgcolor);
        if (image == null) {
            return true;
        }
        int w = width < 0 ? image.getWidth() : width;
        int h = height < 0 ? image.getHeight() : height;
        writeImage(image, 0, 0, image.getWidth(), image.getHeight(), new Rectangle2D.Double(x, y, w, h));
        return true;
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
            int sy2, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
            int sy2, Color bgcolor, ImageObserver observer) {
        BufferedImage image = toBufferedImage(img, bgcolor);
        if (image == null) {
            return true;
        }
        // The source rectangle is normalized and clipped to the image. For an image 20 wide with
        // sx1 = 15 and sx2 = 30, sx is 15 and sw is min(5, 15) = 5.
        int sx = Math.max(0, Math.min(sx1, sx2));
        int sy = Math.max(0, Math.min(sy1, sy2));
        int sw = Math.min(image.getWidth() - sx, Math.abs(sx2 - sx1));
        int sh = Math.min(image.getHeight() - sy, Math.abs(sy2 - sy1));
        if (sw <= 0 || sh <= 0) {
            return true;
        }
        // A mirror is needed when source and destination run in opposite directions on an axis;
        // reversing both cancels out.
        boolean flipX = (sx2 < sx1) != (dx2 < dx1);
        boolean flipY = (sy2 < sy1) != (dy2 < dy1);
        if (flipX || flipY) {
            image = flipped(image, flipX, flipY);
            // After mirroring, source column sx lies at width - sx - sw. For width 20, sx 2 and sw
            // 5, the area becomes columns 13 to 17, the mirror of 2 to 6.
            sx = flipX ? image.getWidth() - sx - sw : sx;
            sy = flipY ? image.getHeight() - sy - sh : sy;
        }
        // The destination is normalized to a positive rectangle, since the mirroring is already in
        // the pixels.
        writeImage(image, sx, sy, sw, sh, new Rectangle2D.Double(Math.min(dx1, dx2), Math.min(dy1, dy2),
            Math.abs(dx2 - dx1), Math.abs(dy2 - dy1)));
        return true;
    }

    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver observer) {
        AffineTransform old = transform;
        // A copy is concatenated so the saved transform stays untouched, and finally restores it
        // even when drawing throws.
        transform = new AffineTransform(transform);
        if (xform != null) {
            transform.concatenate(xform);
        }
        try {
            return drawImage(img, 0, 0, observer);
        } finally {
            transform = old;
        }
    }

    @Override
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        // With no op the image is drawn as given.
        BufferedImage image = op == null ? img : op.filter(img, null);
        drawImage(image, x, y, null);
    }

    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        // A BufferedImage takes the Image path directly; any other RenderedImage is first painted
        // into an ARGB copy through Java2D.
        if (img instanceof BufferedImage) {
            drawImage((BufferedImage) img, xform, null);
            return;
        }
        BufferedImage image = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.drawRenderedImage(img, new AffineTransform());
        g.dispose();
        drawImage(image, xform, null);
    }

    @Override
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        drawRenderedImage(img.createDefaultRendering(), xform);
    }

    /** The image drawn into an ARGB image (over the background color when one is given). */
    private static BufferedImage toBufferedImage(Image img, Color bgcolor) {
        if (img == null) {
            return null;
        }
        // Negative sizes mean the toolkit does not yet know the dimensions.
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        if (width < 0 || height < 0) {
            // A toolkit image still loading: wait for it.
            ImageIcon icon = new ImageIcon(img);
            img = icon.getImage();
            width = icon.getIconWidth();
            height = icon.getIconHeight();
        }
        // A zero size or a failed load gives null, which the callers count as drawn.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB keeps transparency so writeBitmap can tell whether blending is needed; a background
        // color fills under the image and makes those pixels opaque.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (bgcolor != null) {
            g.setColor(bgcolor);
            g.fillRect(0, 0, width, height);
        }
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return image;
    }

    /** A copy of the image mirrored across the chosen axes. */
    private static BufferedImage flipped(BufferedImage image, boolean flipX, boolean flipY) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each pixel is copied to its mirrored place, so the copy has the same size as the
                // source.
                out.setRGB(flipX ? w - 1 - x : x, flipY ? h - 1 - y : y, image.getRGB(x, y));
            }
        }
        return out;
    }

    /** Writes the source area of the image stretched over the destination (user units). */
    private void writeImage(BufferedImage image, int sx, int sy, int sw, int sh, Rectangle2D dest) {
        // Bitmaps stay axis-aligned in the metafile: under a rotation the image is stretched over
        // the bounding box of the rotated rectangle.
        Rectangle device = transform.createTransformedShape(dest).getBounds();
        // A destination that collapses to zero pixels records nothing.
        if (device.width <= 0 || device.height <= 0) {
            return;
        }
        recorder.syncClip(deviceClip);
        recorder.writeBitmap(image, sx, sy, sw, sh, device);
    }

    // ---------------------------------------------------------------- colors, paint, stroke

    /** False when nothing would show (a fully transparent color or composite). */
    private boolean isVisible() {
        // An AlphaComposite with zero alpha hides everything, whatever the paint.
        if (composite instanceof AlphaComposite && ((AlphaComposite) composite).getAlpha() == 0f) {
            return false;
        }
        // Only a fully transparent color hides drawing; partial alpha still draws opaque, because
        // colorRef carries no alpha.
        return paintColor().getAlpha() > 0;
    }

    /** The color the current paint is written with (EMF pens and brushes are solid). */
    private Color paintColor() {
        if (paint instanceof Color) {
            return (Color) paint;
        }
        if (paint instanceof GradientPaint) {
            GradientPaint gradient = (GradientPaint) paint;
            Color a = gradient.getColor1();
            Color b = gradient.getColor2();
            // A gradient is written as the average of its two end colors: red (255, 0, 0, 255) to
            // blue (0, 0, 255, 255) gives (127, 0, 127, 255).
            return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2,
                (a.getBlue() + b.getBlue()) / 2, (a.getAlpha() + b.getAlpha()) / 2);
        }
        return color;
    }

    /** The scale of lengths from user to device units. */
    private double deviceScale() {
        // The square root of the determinant's magnitude is the mean scale of lengths. scale(2, 8)
        // has determinant 16 and gives 4; a pure rotation has determinant 1 and gives 1.
        return Math.sqrt(Math.abs(transform.getDeterminant()));
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color c) {
        // null is ignored, and a color also becomes the paint.
        if (c != null) {
            color = c;
            paint = c;
        }
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void setPaint(Paint paint) {
        if (paint == null) {
            return;
        }
        this.paint = paint;
        // A Color paint also updates color; any other paint leaves color as the fallback for
        // paintColor().
        if (paint instanceof Color) {
            color = (Color) paint;
        }
    }

    @Override
    public void setBackground(Color color) {
        background = color;
    }

    @Override
    public Color getBackground() {
        return background;
    }

    @Override
    public Stroke getStroke() {
        return stroke;
    }

    @Override
    public void setStroke(Stroke s) {
        if (s != null) {
            stroke = s;
        }
    }

    @Override
    public Composite getComposite() {
        return composite;
    }

    @Override
    public void setComposite(Composite comp) {
        if (comp != null) {
            composite = comp;
        }
    }

    /** The metafile has no painting modes: drawing always paints. */
    @Override
    public void setPaintMode() {
        // Resetting the composite clears any zero-alpha composite that would stop drawing.
        composite = AlphaComposite.SrcOver;
    }

    /** The metafile has no XOR drawing: drawing keeps painting in the current color. */
    @Override
    public void setXORMode(Color c1) {
    }

    // ---------------------------------------------------------------- fonts

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
    }

    @Override
    public FontMetrics getFontMetrics(Font f) {
        // Metrics come from the scratch image graphics, so they are in user units and unaffected
        // by this graphics' transform.
        return recorder.scratch.getFontMetrics(f);
    }

    @Override
    public FontRenderContext getFontRenderContext() {
        // An identity context with antialiasing and fractional metrics gives unscaled user-unit
        // measurements; drawString applies the scale itself.
        return new FontRenderContext(new AffineTransform(), true, true);
    }

    // ---------------------------------------------------------------- hints, device

    @Override
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        hints.put(key, value);
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key key) {
        return hints.get(key);
    }

    @Override
    public void setRenderingHints(Map<?, ?> map) {
        // setRenderingHints replaces all hints, while addRenderingHints merges into the current
        // ones.
        hints = new RenderingHints(null);
        hints.putAll(map);
    }

    @Override
    public void addRenderingHints(Map<?, ?> map) {
        hints.putAll(map);
    }

    @Override
    public RenderingHints getRenderingHints() {
        // A clone, so callers cannot change the stored hints.
        return (RenderingHints) hints.clone();
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        return recorder.scratch.getDeviceConfiguration();
    }

    // ---------------------------------------------------------------- transform

    @Override
    public void translate(int x, int y) {
        // The transform calls compose onto the current transform and affect later calls only; the
        // clip is held in device units and stays where it was set.
        transform.translate(x, y);
    }

    @Override
    public void translate(double tx, double ty) {
        transform.translate(tx, ty);
    }

    @Override
    public void rotate(double theta) {
        transform.rotate(theta);
    }

    @Override
    public void rotate(double theta, double x, double y) {
        transform.rotate(theta, x, y);
    }

    @Override
    public void scale(double sx, double sy) {
        transform.scale(sx, sy);
    }

    @Override
    public void shear(double shx, double shy) {
        transform.shear(shx, shy);
    }

    @Override
    public void transform(AffineTransform tx) {
        transform.concatenate(tx);
    }

    @Override
    public void setTransform(AffineTransform tx) {
        // A copy is stored, so later changes to tx do not reach this graphics.
        transform = new AffineTransform(tx);
    }

    @Override
    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    // ---------------------------------------------------------------- clip

    @Override
    public Shape getClip() {
        // The device clip is mapped back through the inverse of the current transform; a transform
        // that cannot be inverted yields null, the same answer as no clip.
        if (deviceClip == null) {
            return null;
        }
        try {
            return transform.createInverse().createTransformedShape(deviceClip);
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return null;
        }
    }

    @Override
    public Rectangle getClipBounds() {
        Shape clip = getClip();
        return clip == null ? null : clip.getBounds();
    }

    @Override
    public void setClip(Shape clip) {
        // The clip is fixed in device units with the transform in force now.
        deviceClip = clip == null ? null : transform.createTransformedShape(clip);
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        setClip(new Rectangle(x, y, width, height));
    }

    @Override
    public void clip(Shape s) {
        // clip(null) removes the clip, as Graphics2D specifies.
        if (s == null) {
            deviceClip = null;
            return;
        }
        Shape device = transform.createTransformedShape(s);
        // With no clip yet, the new shape is the clip; otherwise the two are intersected in a new
        // Area.
        if (deviceClip == null) {
            deviceClip = device;
        } else {
            Area area = new Area(deviceClip);
            area.intersect(new Area(device));
            deviceClip = area;
        }
    }

    @Override
    public void clipRect(int x, int y, int width, int height) {
        clip(new Rectangle(x, y, width, height));
    }

    // ================================================================ the records

    /**
     * The records of one picture, shared by a graphics and the graphics created from it. It
     * remembers the objects selected into the metafile's device context, so each drawing writes
     * only the selections that changed.
     */
    private static final class Recorder {

        /**
         * The picture's frame, copied so the caller's rectangle can change without effect.
         */
        private final Rectangle frame;
        private final String[] faces;
        private final ByteArrayOutputStream records = new ByteArrayOutputStream();
        /**
         * The number of records written so far; the header adds two for itself and the end record.
         */
        private int recordCount = 0;
        /** Handle slots in use (index 0 is reserved by the format). */
        private final List handles = new ArrayList();
        /**
         * The highest handle ever used; the header writes one more to include the reserved slot 0.
         */
        private int maxHandle = 0;
        /** Scratch graphics for font metrics and the device configuration. */
        private final Graphics2D scratch;

        /**
         * Handle 0 means nothing created yet. The keys describe the current pen, brush and font,
         * so a request equal to them writes no record.
         */
        private int penHandle = 0;
        private Object penKey;
        private int brushHandle = 0;
        private Color brushColor;
        private int fontHandle = 0;
        private Object fontKey;
        private Color textColor;
        /**
         * 0 matches neither fill mode, so the first fill always writes one.
         */
        private int fillMode = 0;
        /**
         * clipSet starts false, so the first drawing writes a clip record even when there is no
         * clip.
         */
        private boolean clipSet = false;
        private Shape clip;
        /**
         * Fonts built for listed faces, keyed by face name.
         */
        private final Map faceCache = new HashMap();

        Recorder(Rectangle frame, String fontList) {
            // A null frame becomes a 1 by 1 frame at the origin.
            this.frame = frame == null ? new Rectangle(0, 0, 1, 1) : new Rectangle(frame);
            List list = new ArrayList();
            if (fontList != null) {
                // Blank entries are dropped and spaces trimmed: "A, ,B" gives the faces A and B.
                String[] parts = fontList.split(",");
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].trim().length() > 0) {
                        list.add(parts[i].trim());
                    }
                }
            }
            this.faces = (String[]) list.toArray(new String[list.size()]);
            // A 1 by 1 image is enough for a graphics that only answers metrics and device
            // questions.
            this.scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            // Handle 0 is marked in use so allocHandle starts at 1.
            handles.add(Boolean.TRUE);
            // Drawing coordinates start at the frame's corner; text is transparent and placed
            // at its baseline.
            Record r = new Record(EMR_SETWINDOWORGEX);
            // The window origin is the frame's corner, so the frame's top left lands at the
            // picture's 0, 0.
            r.putInt(this.frame.x);
            r.putInt(this.frame.y);
            write(r);
            write(new Record(EMR_SETBKMODE).putInt(TRANSPARENT));
            write(new Record(EMR_SETTEXTALIGN).putInt(TA_BASELINE));
        }

        /**
         * Records go to the body in call order; the header is built only in toMetafile, once the
         * count and size are known.
         */
        void write(Record r) {
            byte[] bytes = r.toBytes();
            records.write(bytes, 0, bytes.length);
            recordCount++;
        }

        // ------------------------------------------------------------ objects

        private int allocHandle() {
            // The lowest freed slot is reused first: with slots in use, in use, free, in use, the
            // result is 2. Only appending can raise maxHandle.
            for (int i = 1; i < handles.size(); i++) {
                if (handles.get(i) == null) {
                    handles.set(i, Boolean.TRUE);
                    return i;
                }
            }
            handles.add(Boolean.TRUE);
            maxHandle = Math.max(maxHandle, handles.size() - 1);
            return handles.size() - 1;
        }

        private void deleteObject(int handle) {
            // 0 is the "no object yet" value, so the first pen, brush or font deletes nothing.
            if (handle <= 0) {
                return;
            }
            write(new Record(EMR_DELETEOBJECT).putInt(handle));
            handles.set(handle, null);
        }

        private void select(int handle) {
            write(new Record(EMR_SELECTOBJECT).putInt(handle));
        }

        void selectPen(Color color, BasicStroke stroke, double scale) {
            // Rounding can give 0 for thin lines; the record writes at least 1.
            int width = (int) Math.round(stroke.getLineWidth() * scale);
            float[] dashes = stroke.getDashArray();
            List key = new ArrayList();
            key.add(Integer.valueOf(colorRef(color)));
            key.add(Integer.valueOf(width));
            key.add(Integer.valueOf(stroke.getEndCap()));
            key.add(Integer.valueOf(stroke.getLineJoin()));
            int[] style = null;
            if (dashes != null && dashes.length > 0) {
                // Java dashing cycles an odd-length array with on and off swapping each pass, so
                // it is written twice to form whole on/off pairs: [5, 3, 2] at scale 2 becomes
                // [10, 6, 4, 10, 6, 4]. Each entry is at least 1.
                style = new int[dashes.length % 2 == 0 ? dashes.length : dashes.length * 2];
                for (int i = 0; i < style.length; i++) {
                    style[i] = Math.max(1, (int) Math.round(dashes[i % dashes.length] * scale));
                    key.add(Integer.valueOf(style[i]));
                }
            }
            // The key holds color, width, cap, join and dashes, so any change among them creates a
            // new pen.
            if (penHandle != 0 && key.equals(penKey)) {
                return;
            }
            int penStyle = PS_GEOMETRIC | (style == null ? 0 : PS_USERSTYLE);
            switch (stroke.getEndCap()) {
            case BasicStroke.CAP_ROUND:
                penStyle |= PS_ENDCAP_ROUND;
                break;
            case BasicStroke.CAP_SQUARE:
                penStyle |= PS_ENDCAP_SQUARE;
                break;
            default:
                penStyle |= PS_ENDCAP_FLAT;
            }
            switch (stroke.getLineJoin()) {
            case BasicStroke.JOIN_ROUND:
                penStyle |= PS_JOIN_ROUND;
                break;
            case BasicStroke.JOIN_BEVEL:
                penStyle |= PS_JOIN_BEVEL;
                break;
            default:
                penStyle |= PS_JOIN_MITER;
            }
            // The new handle is taken before the old one is freed, so the two never share a slot,
            // and the old pen is deleted only after the new one is selected, so no record deletes
            // the pen in use.
            int handle = allocHandle();
            Record r = new Record(EMR_EXTCREATEPEN);
            r.putInt(handle);
            // An extended pen record without a pattern bitmap: four zero offsets and sizes, then
            // style, width, solid brush style, color, hatch and the dash count.
            r.putInt(0); // offBmi
            r.putInt(0); // cbBmi
            r.putInt(0); // offBits
            r.putInt(0); // cbBits
            r.putInt(penStyle);
            r.putInt(Math.max(1, width));
            r.putInt(0); // BS_SOLID
            r.putInt(colorRef(color));
            r.putInt(0); // hatch
            r.putInt(style == null ? 0 : style.length);
            if (style != null) {
                for (int i = 0; i < style.length; i++) {
                    r.putInt(style[i]);
                }
            }
            write(r);
            select(handle);
            deleteObject(penHandle);
            penHandle = handle;
            penKey = key;
        }

        void selectBrush(Color color) {
            // Brushes are compared by their COLORREF, so colors differing only in alpha reuse one
            // brush.
            if (brushHandle != 0 && colorRef(color) == colorRef(brushColor)) {
                return;
            }
            int handle = allocHandle();
            Record r = new Record(EMR_CREATEBRUSHINDIRECT);
            r.putInt(handle);
            r.putInt(0); // BS_SOLID
            r.putInt(colorRef(color));
            r.putInt(0);
            write(r);
            select(handle);
            deleteObject(brushHandle);
            brushHandle = handle;
            brushColor = color;
        }

        void selectFont(String face, Font font, int pixelSize) {
            // The font key is face, pixel size and style; the same font at another scale or face
            // makes a new font object.
            List key = new ArrayList();
            key.add(face);
            key.add(Integer.valueOf(pixelSize));
            key.add(Integer.valueOf(font.getStyle()));
            if (fontHandle != 0 && key.equals(fontKey)) {
                return;
            }
            int handle = allocHandle();
            Record r = new Record(EMR_EXTCREATEFONTINDIRECTW);
            r.putInt(handle);
            // A negative height asks for the character (em) height rather than the cell height.
            r.putInt(-Math.max(1, pixelSize)); // height: the em height
            r.putInt(0); // width
            r.putInt(0); // escapement
            r.putInt(0); // orientation
            // Weight 700 for bold and 400 for normal.
            r.putInt(font.isBold() ? 700 : 400);
            r.putByte(font.isItalic() ? 1 : 0);
            r.putByte(0); // underline
            r.putByte(0); // strike out
            r.putByte(1); // DEFAULT_CHARSET
            r.putByte(0); // out precision
            r.putByte(0); // clip precision
            r.putByte(0); // quality
            r.putByte(0); // pitch and family
            // The face name fills 32 UTF-16 slots: at most 31 characters and then zeros, so longer
            // names are cut to 31.
            for (int i = 0; i < 32; i++) {
                r.putShort(i < face.length() && i < 31 ? face.charAt(i) : 0);
            }
            write(r);
            select(handle);
            deleteObject(fontHandle);
            fontHandle = handle;
            fontKey = key;
        }

        /** The face of the font when it shows the text, else the first listed face that does. */
        String faceFor(Font font, String text) {
            // Without a list, or when the current font shows every character, its own family is
            // used.
            if (faces.length == 0 || font.canDisplayUpTo(text) == -1) {
                return font.getFamily();
            }
            for (int i = 0; i < faces.length; i++) {
                Font listed = (Font) faceCache.get(faces[i]);
                // Cached fonts are only asked which characters they can show, so the style and
                // size of the first request do not matter later.
                if (listed == null) {
                    listed = new Font(faces[i], font.getStyle(), font.getSize());
                    faceCache.put(faces[i], listed);
                }
                if (listed.canDisplayUpTo(text) == -1) {
                    return faces[i];
                }
            }
            // When no listed face shows the whole text, the first listed face is used anyway.
            return faces[0];
        }

        void setTextColor(Color color) {
            // No record is written when the COLORREF is unchanged; the first call always writes
            // one.
            if (textColor != null && colorRef(textColor) == colorRef(color)) {
                return;
            }
            write(new Record(EMR_SETTEXTCOLOR).putInt(colorRef(color)));
            textColor = color;
        }

        void setFillMode(int windingRule) {
            // Even-odd filling maps to ALTERNATE and non-zero to WINDING.
            int mode = windingRule == PathIterator.WIND_EVEN_ODD ? ALTERNATE : WINDING;
            if (mode != fillMode) {
                write(new Record(EMR_SETPOLYFILLMODE).putInt(mode));
                fillMode = mode;
            }
        }

        /** Makes the metafile's clip the given device clip when it is another one. */
        void syncClip(Shape deviceClip) {
            // Clips are compared by identity: the same Shape object writes nothing, while a new
            // but equal shape is written again.
            if (clipSet && deviceClip == clip) {
                return;
            }
            if (deviceClip == null) {
                // A region record with no region data and RGN_COPY resets the clip to none.
                Record r = new Record(EMR_EXTSELECTCLIPRGN);
                r.putInt(0);
                r.putInt(RGN_COPY);
                write(r);
            } else {
                // The clip is written as a path and then selected, which uses up that path.
                writePath(deviceClip);
                write(new Record(EMR_SELECTCLIPPATH).putInt(RGN_COPY));
            }
            clip = deviceClip;
            clipSet = true;
        }

        // ------------------------------------------------------------ paths

        /** Writes the shape (device units) as a path; returns the path's bounds. */
        Rectangle writePath(Shape shape) {
            // Runs of line segments and runs of curve segments are each collected into one record.
            // A segment of another kind flushes the pending run first, so record order follows the
            // path. Move, line, line, cubic, close gives MOVETOEX, POLYLINETO with 2 points,
            // POLYBEZIERTO with 3 points, CLOSEFIGURE.
            write(new Record(EMR_BEGINPATH));
            PathIterator it = shape.getPathIterator(null);
            double[] c = new double[6];
            double lastX = 0;
            double lastY = 0;
            List lines = new ArrayList();
            List curves = new ArrayList();
            while (!it.isDone()) {
                int type = it.currentSegment(c);
                if (type != PathIterator.SEG_LINETO) {
                    flushPoints(EMR_POLYLINETO, lines);
                }
                if (type != PathIterator.SEG_CUBICTO && type != PathIterator.SEG_QUADTO) {
                    flushPoints(EMR_POLYBEZIERTO, curves);
                }
                switch (type) {
                case PathIterator.SEG_MOVETO:
                    write(new Record(EMR_MOVETOEX).putInt(round(c[0])).putInt(round(c[1])));
                    lastX = c[0];
                    lastY = c[1];
                    break;
                case PathIterator.SEG_LINETO:
                    lines.add(new int[] {round(c[0]), round(c[1])});
                    lastX = c[0];
                    lastY = c[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    // A quadratic curve as the cubic curve of the same shape.
                    curves.add(new int[] {round(lastX + 2.0 / 3.0 * (c[0] - lastX)),
                        round(lastY + 2.0 / 3.0 * (c[1] - lastY))});
                    curves.add(new int[] {round(c[2] + 2.0 / 3.0 * (c[0] - c[2])),
                        round(c[3] + 2.0 / 3.0 * (c[1] - c[3]))});
                    curves.add(new int[] {round(c[2]), round(c[3])});
                    lastX = c[2];
                    lastY = c[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    curves.add(new int[] {round(c[0]), round(c[1])});
                    curves.add(new int[] {round(c[2]), round(c[3])});
                    curves.add(new int[] {round(c[4]), round(c[5])});
                    lastX = c[4];
                    lastY = c[5];
                    break;
                case PathIterator.SEG_CLOSE:
                    write(new Record(EMR_CLOSEFIGURE));
                    break;
                default:
                    break;
                }
                it.next();
            }
            // Whatever run is still pending is written before the path ends.
            flushPoints(EMR_POLYLINETO, lines);
            flushPoints(EMR_POLYBEZIERTO, curves);
            write(new Record(EMR_ENDPATH));
            // The bounds of the device shape, in device units like the points.
            return shape.getBounds();
        }

        private void flushPoints(int type, List points) {
            if (points.isEmpty()) {
                return;
            }
            // A poly record holds its bounds, the point count and the x, y pairs; the list is
            // cleared for the next run.
            Record r = new Record(type);
            putBounds(r, pointBounds(points));
            r.putInt(points.size());
            for (int i = 0; i < points.size(); i++) {
                int[] p = (int[]) points.get(i);
                r.putInt(p[0]);
                r.putInt(p[1]);
            }
            write(r);
            points.clear();
        }

        /**
         * The smallest rectangle holding every point; the list is never empty here because
         * flushPoints returns early on an empty one.
         */
        private static Rectangle pointBounds(List points) {
            Rectangle bounds = null;
            for (int i = 0; i < points.size(); i++) {
                int[] p = (int[]) points.get(i);
                if (bounds == null) {
                    bounds = new Rectangle(p[0], p[1], 0, 0);
                } else {
                    bounds.add(p[0], p[1]);
                }
            }
            return bounds;
        }

        void writeBoundsRecord(int type, Rectangle bounds) {
            Record r = new Record(type);
            // Stroke and fill records carry only the path's bounds.
            putBounds(r, bounds);
            write(r);
        }

        // ------------------------------------------------------------ text and bitmaps

        void writeText(String text, int x, int y, int[] dx, Rectangle bounds) {
            int n = text.length();
            // offString counts from the start of the record: 8 bytes of type and size plus the 68
            // bytes of fixed fields written below, so the characters start just after the dx
            // offset.
            int offString = 76;
            // Two bytes per character rounded up to a multiple of four: 3 characters take 6 bytes,
            // rounded to 8.
            int stringBytes = (2 * n + 3) & ~3;
            Record r = new Record(EMR_EXTTEXTOUTW);
            putBounds(r, bounds);
            r.putInt(1); // GM_COMPATIBLE
            // Zero horizontal and vertical scales.
            r.putFloat(0f);
            r.putFloat(0f);
            r.putInt(x);
            r.putInt(y);
            r.putInt(n);
            r.putInt(offString);
            r.putInt(0); // options
            r.putInt(0);
            r.putInt(0);
            // The text rectangle as left, top, right, bottom: 0, 0, -1, -1.
            r.putInt(-1);
            r.putInt(-1);
            // The dx array starts right after the padded characters.
            r.putInt(offString + stringBytes);
            for (int i = 0; i < n; i++) {
                r.putShort(text.charAt(i));
            }
            // Pads the characters to the four-byte boundary counted in stringBytes.
            r.pad();
            for (int i = 0; i < n; i++) {
                r.putInt(dx[i]);
            }
            write(r);
        }

        void writeBitmap(BufferedImage image, int sx, int sy, int sw, int sh, Rectangle dest) {
            boolean alpha = false;
            int[] argb = image.getRGB(sx, sy, sw, sh, null, 0, sw);
            // One pixel that is not fully opaque switches the whole bitmap to alpha blending;
            // otherwise it is copied opaque with an alpha byte of 0.
            for (int i = 0; i < argb.length && !alpha; i++) {
                alpha = (argb[i] >>> 24) != 0xFF;
            }
            // Four bytes per pixel: a 3 by 2 area takes 24 bytes.
            byte[] bits = new byte[sw * sh * 4];
            int k = 0;
            // Bottom-up rows of blue, green, red, alpha (premultiplied when blended).
            for (int row = sh - 1; row >= 0; row--) {
                for (int col = 0; col < sw; col++) {
                    int p = argb[row * sw + col];
                    int a = p >>> 24;
                    int red = (p >> 16) & 0xFF;
                    int green = (p >> 8) & 0xFF;
                    int blue = p & 0xFF;
                    if (alpha) {
                        // Premultiplying: alpha 128 and red 255 store red 128.
                        red = red * a / 255;
                        green = green * a / 255;
                        blue = blue * a / 255;
                    }
                    bits[k++] = (byte) blue;
                    bits[k++] = (byte) green;
                    bits[k++] = (byte) red;
                    bits[k++] = (byte) (alpha ? a : 0);
                }
            }
            // The offset of the bitmap header in the record, which is the length of the fixed
            // fields: 108 for an alpha-blend record and 80 for a stretch record. The pixels follow
            // the 40-byte header at fixed + 40.
            int fixed = alpha ? 108 : 80;
            Record r = new Record(alpha ? EMR_ALPHABLEND : EMR_STRETCHDIBITS);
            putBounds(r, dest);
            if (alpha) {
                // Destination position and size, blend settings, source position 0, 0, an identity
                // source transform, background color, color usage, the header and pixel offsets
                // and sizes, and the source size.
                r.putInt(dest.x);
                r.putInt(dest.y);
                r.putInt(dest.width);
                r.putInt(dest.height);
                r.putByte(0); // AC_SRC_OVER
                r.putByte(0);
                r.putByte(255);
                r.putByte(1); // AC_SRC_ALPHA
                r.putInt(0);
                r.putInt(0);
                r.putFloat(1f); // source transform: identity
                r.putFloat(0f);
                r.putFloat(0f);
                r.putFloat(1f);
                r.putFloat(0f);
                r.putFloat(0f);
                r.putInt(0); // background color
                r.putInt(0); // DIB_RGB_COLORS
                r.putInt(fixed);
                r.putInt(40);
                r.putInt(fixed + 40);
                r.putInt(bits.length);
                r.putInt(sw);
                r.putInt(sh);
            } else {
                // Only the chosen area was copied into bits, so the source always starts at 0, 0
                // and spans sw by sh, stretched over the destination size at the end.
                r.putInt(dest.x);
                r.putInt(dest.y);
                r.putInt(0);
                r.putInt(0);
                r.putInt(sw);
                r.putInt(sh);
                r.putInt(fixed);
                r.putInt(40);
                r.putInt(fixed + 40);
                r.putInt(bits.length);
                r.putInt(0); // DIB_RGB_COLORS
                r.putInt(SRCCOPY);
                r.putInt(dest.width);
                r.putInt(dest.height);
            }
            // BITMAPINFOHEADER
            r.putInt(40);
            r.putInt(sw);
            r.putInt(sh);
            r.putShort(1);
            r.putShort(32);
            r.putInt(0); // BI_RGB
            r.putInt(bits.length);
            // Resolution in pixels per meter: 96 / 0.0254 is about 3779.5, written as 3780.
            r.putInt((int) Math.round(DPI / 0.0254));
            r.putInt((int) Math.round(DPI / 0.0254));
            r.putInt(0);
            r.putInt(0);
            r.putBytes(bits);
            write(r);
        }

        // ------------------------------------------------------------ the file

        /** Header, the records so far and the end record. */
        ByteArrayOutputStream toMetafile() {
            // The end record: no palette entries, a palette offset of 16, and a last field of 20,
            // which is this record's full size.
            Record eof = new Record(EMR_EOF);
            eof.putInt(0);
            eof.putInt(16);
            eof.putInt(20);
            byte[] eofBytes = eof.toBytes();
            // The header's length: 8 bytes of type and size plus the 100 bytes of fields written
            // below.
            int headerSize = 108;
            int total = headerSize + records.size() + eofBytes.length;

            // Frames narrower or shorter than 1 pixel are counted as 1.
            int width = Math.max(1, frame.width);
            int height = Math.max(1, frame.height);
            Record h = new Record(EMR_HEADER);
            // Bounds (device units, inclusive) and frame (0.01 mm).
            h.putInt(0);
            h.putInt(0);
            h.putInt(width - 1);
            h.putInt(height - 1);
            h.putInt(0);
            h.putInt(0);
            // The frame in hundredths of a millimeter: 960 pixels at 96 dpi is 10 inches, 25400.
            h.putInt((int) Math.round(width * 2540.0 / DPI));
            h.putInt((int) Math.round(height * 2540.0 / DPI));
            h.putInt(0x464D4520); // " EMF"
            h.putInt(0x00010000);
            // total covers the header, every record and the end record.
            h.putInt(total);
            h.putInt(recordCount + 2);
            // maxHandle + 1 counts the reserved slot 0 along with the handles in use.
            h.putShort(maxHandle + 1);
            h.putShort(0);
            h.putInt(0); // description
            h.putInt(0);
            h.putInt(0); // palette entries
            // Reference device: 1024 x 768 pixels at 96 dpi.
            h.putInt(1024);
            h.putInt(768);
            // The reference size in millimeters: 1024 * 25.4 / 96 is about 270.9, written as 271,
            // and 768 gives 203.
            h.putInt((int) Math.round(1024 * 25.4 / DPI));
            h.putInt((int) Math.round(768 * 25.4 / DPI));
            h.putInt(0); // pixel format
            h.putInt(0);
            h.putInt(0); // not OpenGL
            // The same size in micrometers: 270933 by 203200.
            h.putInt((int) Math.round(1024 * 25400 / DPI));
            h.putInt((int) Math.round(768 * 25400 / DPI));

            // The header goes first because it needs the final size and counts, which are only
            // known once the body is complete.
            ByteArrayOutputStream out = new ByteArrayOutputStream(total);
            byte[] header = h.toBytes();
            out.write(header, 0, header.length);
            byte[] body = records.toByteArray();
            out.write(body, 0, body.length);
            out.write(eofBytes, 0, eofBytes.length);
            return out;
        }

        private static void putBounds(Record r, Rectangle b) {
            // A null rectangle is written as zeros.
            if (b == null) {
                b = new Rectangle();
            }
            r.putInt(b.x);
            r.putInt(b.y);
            r.putInt(b.x + b.width);
            r.putInt(b.y + b.height);
        }

        private static int round(double v) {
            return (int) Math.round(v);
        }

        /** COLORREF: 0x00BBGGRR. */
        private static int colorRef(Color c) {
            // Red lands in the low byte: Color(0x12, 0x34, 0x56) gives 0x00563412. Alpha is
            // dropped.
            return c == null ? 0 : (c.getBlue() << 16) | (c.getGreen() << 8) | c.getRed();
        }
    }

    /** One EMF record: type, size and little-endian data, padded to four bytes. */
    private static final class Record {

        private final int type;
        /**
         * The payload only; type and size are added by toBytes.
         */
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Record(int type) {
            this.type = type;
        }

        Record putInt(int v) {
            // Low byte first: 0x01020304 writes 04 03 02 01.
            data.write(v & 0xFF);
            data.write((v >> 8) & 0xFF);
            data.write((v >> 16) & 0xFF);
            data.write((v >> 24) & 0xFF);
            return this;
        }

        Record putShort(int v) {
            data.write(v & 0xFF);
            data.write((v >> 8) & 0xFF);
            return this;
        }

        Record putByte(int v) {
            data.write(v & 0xFF);
            return this;
        }

        Record putFloat(float v) {
            // Floats are stored as their IEEE bit pattern through putInt.
            return putInt(Float.floatToIntBits(v));
        }

        Record putBytes(byte[] bytes) {
            data.write(bytes, 0, bytes.length);
            return this;
        }

        void pad() {
            // Zero bytes up to the next multiple of four; nothing is added when already aligned.
            while (data.size() % 4 != 0) {
                data.write(0);
            }
        }

        byte[] toBytes() {
            pad();
            // The size counts the 8 bytes of type and size plus the padded payload, so a record
            // with no data is 8 bytes.
            int size = 8 + data.size();
            ByteArrayOutputStream out = new ByteArrayOutputStream(size);
            // A throwaway record is used only to reuse putInt for the little-endian head.
            Record head = new Record(0);
            head.putInt(type);
            head.putInt(size);
            byte[] h = head.data.toByteArray();
            out.write(h, 0, h.length);
            byte[] d = data.toByteArray();
            out.write(d, 0, d.length);
            return out.toByteArray();
        }
    }
}
