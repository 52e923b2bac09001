package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * What the figures of a diagram draw with: the render state (a {@link GraphicsContext}), the
 * coordinate converter of the view, the colour palette, the part of the diagram being drawn and
 * the flags of the current pass (printing, flagged, composite).
 */
public class DrawingContext {

    /** The panel adapter drawn on, or null when drawing to an export graphics. */
    public CanvasAdapter canvas;

    /** The state drawn with; normally a {@link GraphicsContext}. */
    public RenderState renderState;

    /** Colours indexed by the figures' fill and stroke indexes. */
    public ColorValue[] palette;

    /** True while printing or exporting: knobs and selection highlights are not drawn. */
    public boolean printing = false;

    /** Whether figures are drawn with the composite of {@link #compositeSource}. */
    public boolean useComposite = false;

    /** The state whose composite figures use while {@link #useComposite} is set. */
    public RenderState compositeSource;

    /** The kind of drawing: 0 the editor, 2 an export (see DefaultStyles.EXPORT_STYLE). */
    private int style = 0;

    private boolean flagged = false;
    private CoordinateConverter coordinateConverter;
    private final Rectangle2d viewArea = new Rectangle2d();
    private boolean viewAreaEnabled = false;

    /** A context drawing on a diagram panel through its adapter. */
    public DrawingContext(CanvasAdapter canvas) {
        this.canvas = canvas;
        this.palette = defaultPalette();
    }

    /** A context drawing on the given state, for exports and printing. */
    public DrawingContext(RenderState state) {
        this.renderState = state;
        this.palette = defaultPalette();
    }

    /**
     * The default palette: 0 black, 1 white, 2 selection blue, 3 feedback grey, 4 dark grey,
     * 5 red, 6 light yellow, 7 black (the outline of GSN and SysML node shapes), 8 light grey,
     * 9 green, 10 orange, 11 dark blue.
     */
    public static ColorValue[] defaultPalette() {
        int[] rgb = {0x000000, 0xffffff, 0x3366ff, 0x808080, 0x404040, 0xff0000, 0xffffcc,
            0x000000, 0xd0d0d0, 0x00a000, 0xff9900, 0x000080};
        ColorValue[] colors = new ColorValue[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            colors[i] = new AwtColorValue(new java.awt.Color(rgb[i]));
        }
        return colors;
    }

    public void setRenderState(RenderState state) {
        this.renderState = state;
    }

    /** The state drawn with, as a graphics context. */
    public GraphicsContext getRenderer() {
        return (GraphicsContext) renderState;
    }

    public void setPalette(ColorValue[] palette) {
        if (palette != null && palette.length > 0) {
            this.palette = palette;
        }
    }

    /** The palette colour of an index; indexes outside the palette give its first colour. */
    public ColorValue getColor(int index) {
        if (palette == null || palette.length == 0) {
            return new AwtColorValue(java.awt.Color.BLACK);
        }
        return palette[index >= 0 && index < palette.length ? index : 0];
    }

    public void setCoordinateConverter(CoordinateConverter converter) {
        this.coordinateConverter = converter;
    }

    /** The converter of the view drawn; the panel's own when none was set. */
    public CoordinateConverter getCoordinateConverter() {
        return coordinateConverter;
    }

    /** Sets the kind of drawing; an export (2) draws no knobs or selection highlights. */
    public void setStyle(int style) {
        this.style = style;
        this.printing = style == 2;
    }

    public int getStyle() {
        return style;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** True while a pass draws only the flagged (changed) figures. */
    public boolean isFlagged() {
        return flagged;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    public void setViewArea(double x, double y, double width, double height) {
        viewArea.setRect(x, y, width, height);
    }

    public void setViewAreaEnabled(boolean enabled) {
        this.viewAreaEnabled = enabled;
    }

    /** The model area being drawn, or null when the whole diagram is drawn. */
    public Rectangle2d getViewArea() {
        return viewAreaEnabled ? viewArea : null;
    }
}
