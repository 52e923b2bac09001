/*
 * Base class for drawable figures: it holds position, palette indexes, colors and opacity, paints
 * its own shapes between the children on either side of its layer, hit-tests them, and manages
 * selection decorations (knob and highlight children). Subclasses supply geometry through hook
 * methods such as getShapeCount, getShape, getPoints, getStroke, isFilled and createHandle, whose
 * defaults here return 0, null or false, so a bare subclass paints nothing of its own. Selection
 * works by adding and removing child views, which setSelected, refresh, removeKnobs and
 * removeHighlight tell apart by elementType values relative to Knob.TYPE. The gradient mode and
 * the editing flag are static, so one setting applies to every figure at once.
 */
package unnamed;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public abstract class BaseFigure extends ElementView
{
  /**
   * Origin written by setPosition; setting it also triggers refresh so attached knobs and
   * highlight follow the figure.
   */
  double originX = 0.0D;
  double originY = 0.0D;
  /**
   * Indexes into DrawingContext.palette, used by draw only while the matching explicit color field
   * is null.
   */
  int fillIndex = 0;
  int strokeIndex = 0;
  Color lineColor;
  Color fillColor;
  /**
   * Shared by all figures; 0 disables gradient fills, 1 to 3 choose the gradient direction in
   * drawShapes.
   */
  static int gradientMode = 0;
  /**
   * Opacity pair passed to ColorFactory.shadeColor for both colors; an endOpacity of 0 makes draw
   * skip the figure's own shapes while still painting its children.
   */
  float startOpacity = 1.0F;
  float endOpacity = 1.0F;
  /**
   * Palette index given to each knob created by addKnobs, as fill and, with highlightKnobs, as
   * stroke too.
   */
  int handleStyle = 0;
  boolean highlightKnobs = false;
  int highlightStyle = 0;
  float highlightOpacity = 0.5F;
  /**
   * Changes hit-testing in subclasses: DashedLineFigure checks only the bounding box when closed,
   * PolygonFigure checks edges.
   */
  boolean closed = false;
  /**
   * Shared flag; decides whether highlights are typed Knob.TYPE - 1 (editing) or Knob.TYPE - 2,
   * and whether refresh re-adds a highlight.
   */
  static boolean editing = false;
  protected Rectangle2d bounds = null;

  /**
   * Starts true so the first bounds query computes; subclasses set it when their points change,
   * and PolygonFigure.getBoundingBox clears it after recomputing.
   */
  protected boolean boundsDirty = true;

  public void setPosition(Pnt2d position)
  {
    setPosition(position.x, position.y);
  }

  public void setPosition(double x, double y) {
    this.originX = x;
    this.originY = y;

    refresh();
  }

  /**
   * Rebuilds selection decorations after a geometry change; reselecting at most once is enough
   * because setSelected rebuilds every knob.
   */
  public void refresh()
  {
    int count = this.children.size();
    for (int index = 0; index < count; index++)
    {
      if ((((ElementView)this.children.get(index)).elementType == Knob.TYPE) || (((ElementView)this.children.get(index)).elementType == Knob.TYPE - 2))
      {
        // reselect so that the knobs are rebuilt at the new position
        setSelected(false);
        setSelected(true);
        break;
      }

    }

    // The highlight is always discarded and rebuilt only when editing and selection flag bit 0x2
    // is set, so outside editing mode a refresh leaves no editing-type highlight.
    removeHighlight();

    if ((editing) && ((this.selectionFlags & 0x2) != 0))
      addHighlight();
  }

  public double getOriginX()
  {
    return this.originX;
  }

  public double getOriginY() {
    return this.originY;
  }

  public void setFillIndex(int index) {
    this.fillIndex = index;
  }

  public void setStrokeIndex(int index) {
    this.strokeIndex = index;
  }

  public static void setGradientMode(int mode) {
    gradientMode = mode;
  }

  public static int getGradientMode() {
    return gradientMode;
  }

  public void setHandleStyle(int style) {
    this.handleStyle = style;
  }

  public void setHighlightStyle(int style) {
    this.highlightStyle = style;
  }

  public void setStartOpacity(float opacity) {
    this.startOpacity = opacity;
  }

  public void setEndOpacity(float opacity) {
    this.endOpacity = opacity;
  }

  @Override
  public void draw(DrawingContext context)
  {
    this.drawn = false;

    // Nothing is painted for knob-type figures when printing, for invisible figures, or without a
    // palette; drawn stays false in these cases.
    if (((context.printing) && ((this.elementType == Knob.TYPE) || (this.elementType == Knob.TYPE - 2))) || (!this.visible) || (context.palette == null))
      return;
    GraphicsContext graphics = context.getRenderer();

    GraphicsUtil firstTransform = null;

    // The first transform saves the graphics state and is restored at the end, so the later
    // transforms in the list only need to apply themselves, in list order.
    int transformCount = this.transforms.size();
    if (transformCount > 0) {
      firstTransform = (GraphicsUtil)this.transforms.get(0);
      firstTransform.save(graphics);
      for (int index = 0; index < transformCount; index++) {
        ((GraphicsUtil)this.transforms.get(index)).apply(graphics);
      }
    }

    // children below this figure's layer are painted before it, the others after it
    int splitIndex = findLayerIndex(this.children, this.layer);
    drawChildren(context, 0, splitIndex);

    // An explicit fill color wins over the palette; it is shaded only when endOpacity differs from
    // 1, whereas the line color below is always shaded.
    Object fillValue = null;
    if (this.fillColor != null)
    {
      if (this.endOpacity != 1.0F) {
        fillValue = ColorFactory.getInstance().shadeColor(ColorFactory.getInstance().wrapColor(this.fillColor), this.startOpacity, this.endOpacity);
      }
      else fillValue = ColorFactory.getInstance().wrapColor(this.fillColor);
    }
    else fillValue = ColorFactory.getInstance().shadeColor(context.palette[this.fillIndex], this.startOpacity, this.endOpacity);

    Object lineValue = null;
    if (this.lineColor != null) {
      lineValue = ColorFactory.getInstance().shadeColor(ColorFactory.getInstance().wrapColor(this.lineColor), this.startOpacity, this.endOpacity);
    }
    else lineValue = ColorFactory.getInstance().shadeColor(context.palette[this.strokeIndex], this.startOpacity, this.endOpacity);

    // The context's composite covers only this figure's own shapes and is reset before the
    // remaining children are painted.
    if (context.useComposite) {
      graphics.setComposite(context.compositeSource.getComposite());
    }
    // The fill value goes in as the first color argument and the line value as the second;
    // drawShapes fills with the first and strokes outlines with the second.
    if (this.endOpacity != 0.0F) drawShapes(graphics, (ColorValue)fillValue, (ColorValue)lineValue);
    this.drawn = true;
    if (context.useComposite) graphics.resetComposite();
    drawChildren(context, splitIndex, this.children.size());

    if (firstTransform != null)
      firstTransform.restore(graphics);
  }

  private void drawChildren(DrawingContext context, int from, int to)
  {
    for (int i = from; i < to; i++) {
      ElementView child = (ElementView)this.children.get(i);
      if (child.visible)
        child.draw(context);
    }
  }

  // light variant of the color, used as the start color of the gradient fill
  private Color brighten(Color color) {
    double d = 0.22D;
    int j = 231;
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();

    // Works out to 1 for d = 0.22, so only channels strictly between 0 and 1 would be raised by
    // the next three lines.
    int i = (int)(1.0D / (1.0D - d));
    if ((red > 0) && (red < i)) red = i;
    if ((green > 0) && (green < i)) green = i;
    if ((blue > 0) && (blue < i)) blue = i;

    // Dividing by 0.22 multiplies each channel by about 4.5; together with the floor of 231 and
    // cap of 255, Color(40, 0, 200) becomes (231, 231, 255).
    red = (int)(red / d);
    green = (int)(green / d);
    blue = (int)(blue / d);

    if (red < j) red = j;
    if (green < j) green = j;
    if (blue < j) blue = j;
    return new Color(Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
  }

  /**
   * Paints each shape from getShape in index order with getStroke: the first color fills (or bases
   * the gradient) when isFilled, the second strokes the outline.
   */
  void drawShapes(GraphicsContext graphics, ColorValue lineValue, ColorValue fillValue)
  {
    int shapeCount = getShapeCount();
    if (shapeCount > 0)
    {
      graphics.setStroke(getStroke());
      for (int j = 0; j < shapeCount; j++)
      {
        Shape shape = getShape(j);
        // Each shape picks its own antialiasing hint by type, so the previous hint is saved here
        // and put back after the shape is drawn.
        Object previousHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        if ((shape instanceof Rectangle2D)) {
          if (RenderFlags.debugging)
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          else
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else if ((shape instanceof SelectableItem)) {
          if (RenderFlags.antialiasing)
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          else
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else if (RenderFlags.showGrid)
          graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        else graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        if (isFilled())
        {
          // Gradients are used only when a mode is set, the figure is not a highlight type
          // (Knob.TYPE - 1 or - 2) and the subclass does not suppress them; otherwise the fill is
          // solid.
          if ((gradientMode != 0) && (this.elementType != Knob.TYPE - 1) && (this.elementType != Knob.TYPE - 2) && (!isGradientSuppressed()))
          {
            // The gradient starts at the bounds' top-left corner with the brightened color and
            // runs to a mode-dependent end point with the base color.
            float f1 = (float)shape.getBounds().getMinX();
            float f2 = (float)shape.getBounds().getMinY();
            float f3 = 0.0F;
            float f4 = 0.0F;

            Color baseColor = lineValue.getColor();
            Color lightColor = brighten(baseColor);
            boolean cyclic = false;

            // 1: diagonal, 2: horizontal, 3: vertical
            if (gradientMode == 1) {
              f3 = (float)shape.getBounds().getMaxX();
              f4 = (float)shape.getBounds().getMaxY();
            }
            else if (gradientMode == 2) {
              f3 = (float)shape.getBounds().getMaxX();
              f4 = (float)shape.getBounds().getMinY();
            }
            else if (gradientMode == 3) {
              f3 = (float)shape.getBounds().getMinX();
              f4 = (float)shape.getBounds().getMaxY();
            }
            graphics.setPaint(new GradientPaint(f1, f2, lightColor, f3, f4, baseColor, cyclic));
          }
          else {
            graphics.setColor(lineValue);
          }
          graphics.fill(shape);
        }

        // Outlines are drawn even for unfilled shapes, always with the second color argument.
        graphics.setColor(fillValue);
        boolean highlighting = false;
        // Highlight-type figures switch the translating graphics into highlighting mode only for
        // the outline draw and switch it back straight after.
        if (((this.elementType == Knob.TYPE - 1) || (this.elementType == Knob.TYPE - 2)) && ((graphics instanceof GraphicsCanvas)) && ((((GraphicsCanvas)graphics).getGraphics2D() instanceof TranslatedGraphics2D))) {
          highlighting = true;
          ((TranslatedGraphics2D)((GraphicsCanvas)graphics).getGraphics2D()).setHighlighting(true);
        }

        graphics.draw(shape);

        if (highlighting)
          ((TranslatedGraphics2D)((GraphicsCanvas)graphics).getGraphics2D()).setHighlighting(false);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previousHint);
      }
    }
  }

  public void setClosed(boolean closed)
  {
    this.closed = closed;
  }

  public boolean isClosed() {
    return this.closed;
  }

  @Override
  public boolean hit(GraphicsContext graphics, Rectangle rect)
  {
    // Non-hittable figures return false without testing their children either.
    if (this.hittable)
    {
      Object firstTransform = null;

      int transformCount = this.transforms.size();
      if (transformCount > 0) {
        firstTransform = (GraphicsUtil)this.transforms.get(0);
        ((GraphicsUtil)firstTransform).save(graphics);
        for (int j = 0; j < transformCount; j++) {
          ((GraphicsUtil)this.transforms.get(j)).apply(graphics);
        }
      }
      // an empty rectangle is widened to one pixel so that it can still hit
      Rectangle area = rect;
      // A zero-width or zero-height query gets a size of 1 in that dimension, so a click point
      // (10, 20, 0, 0) is tested as (10, 20, 1, 1).
      if (rect.width == 0)
        area = new Rectangle(rect.x, rect.y, 1, rect.height == 0 ? 1 : rect.height);
      else if (rect.height == 0) {
        area = new Rectangle(rect.x, rect.y, rect.width, 1);
      }

      // Own shapes are tested first, through the subclass's intersects, and only when the figure
      // has any; the saved transform state is restored on every return path.
      if ((getShapeCount() > 0) && (intersectsRect(area)))
      {
        if (firstTransform != null) ((GraphicsUtil)firstTransform).restore(graphics);
        return true;
      }

      int childCount = this.children.size();
      // Children are tested in list order with the widened area; the first hit ends the search.
      for (int j = 0; j < childCount; j++) {
        ElementView child = (ElementView)this.children.get(j);
        if ((child.hittable) && 
          (child.hit(graphics, area)))
        {
          if (firstTransform != null) ((GraphicsUtil)firstTransform).restore(graphics);
          return true;
        }

      }

      if (firstTransform != null) ((GraphicsUtil)firstTransform).restore(graphics);
    }
    return false;
  }

  private boolean intersectsRect(Rectangle rect) {
    Rectangle2d area = new Rectangle2d(rect.x, rect.y, rect.width, rect.height);

    if (intersects(area)) return true;
    return false;
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // Selecting clears both kinds of decoration first so repeated calls do not stack them; flag
    // bit 0x2 then adds a highlight and bit 0x1 adds knobs.
    if (selected) {
      removeHighlight();
      removeKnobs();
      if ((this.selectionFlags & 0x2) != 0)
        addHighlight();
      if ((this.selectionFlags & 0x1) != 0)
        addKnobs();
    } else {
      // Deselecting removes knobs plus non-editing highlights (Knob.TYPE - 2), but an editing
      // highlight (Knob.TYPE - 1) stays until removeHighlight runs.
      removeKnobs();
    }
  }

  /**
   * Creates one knob per point from getPoints, in point order, with the point index passed to it;
   * a null point array adds none.
   */
  protected void addKnobs() {
    Pnt2d[] points = getPoints();
    if (points != null)
      for (int i = 0; i < points.length; i++) {
        PresentationHandle knob = null;

        // The configuration value chooses the knob class on every call, so a change applies at the
        // next selection.
        if (ConfigSettings.getInt("diagram.editor.knob.selected") == 0) {
          // The knob's corner is set 3 units left of and above the point.
          knob = new Knob(points[i].x - 3.0D, points[i].y - 3.0D, i);
        }
        else {
          knob = new ModelNameSynchronizer(points[i].x - 3.0D, points[i].y - 3.0D, i);
        }
        knob.setFillIndex(this.handleStyle);
        if (this.highlightKnobs) {
          knob.setFilled(true);
          knob.setStrokeIndex(this.handleStyle);
        }
        // Knobs go one layer below the figure and highlights one layer above, which decides which
        // side of the figure's own paint draw puts them on.
        knob.setLayer(this.layer - 1);
        addChild(knob);
      }
  }

  /**
   * Builds a non-hittable, non-draggable copy from createHandle, styled with highlightStyle; a
   * subclass returning null gets no highlight.
   */
  protected void addHighlight()
  {
    PresentationHandle handle = createHandle();
    if (handle != null)
    {
      handle.setFillIndex(this.highlightStyle);
      handle.setStrokeIndex(this.highlightStyle);

      Object model = getHolder();
      IUPresentation presentation = null;
      if ((model != null) && 
        ((model instanceof PresentationHolder))) if (((PresentationHolder)model).getPresentation() != null) {
        presentation = ((PresentationHolder)model).getPresentation();
      }

      // A presentation with line type "highlighter" gets end opacity 0, so draw paints none of the
      // handle's own shapes.
      if ((presentation != null) && ("highlighter".equals(ContainmentUtil.getLineType(presentation))))
      {
        handle.setEndOpacity(0.0F);
      } else {
        handle.setEndOpacity(this.highlightOpacity);
      }handle.setFilled(isFilled());
      handle.setHittable(false);
      handle.setDraggable(false);

      if (editing)
        handle.elementType = (Knob.TYPE - 1);
      else {
        handle.elementType = (Knob.TYPE - 2);
      }

      handle.setLayer(this.layer + 1);
      // The handle is shifted by the figure's current translation, which the handle's hit and draw
      // then apply as a transform.
      handle.addTransform(new Translation(this.translateX, this.translateY));
      addChild(handle);
    }
  }

  private void removeKnobs() {
    int i = 0;
    // The index advances only when nothing is removed, because removal shifts later children down
    // into the current slot.
    while (i < this.children.size()) {
      ElementView child = (ElementView)this.children.get(i);
      if ((child.elementType != Knob.TYPE) && (child.elementType != Knob.TYPE - 2))
      {
        i++;
      }
      else
        this.children.remove(child);
    }
  }

  /**
   * Removes only editing highlights (Knob.TYPE - 1), with the same index handling as removeKnobs.
   */
  private void removeHighlight() {
    int i = 0;
    while (i < this.children.size()) {
      ElementView child = (ElementView)this.children.get(i);
      if (child.elementType == Knob.TYPE - 1)
        this.children.remove(child);
      else {
        i++;
      }
    }
  }

  /**
   * Default hooks: subclasses override these to give the figure shapes, points, a stroke, filling
   * or a highlight copy.
   */
  public int getShapeCount() {
    return 0;
  }

  public int getHandleCount()
  {
    return 0;
  }

  public Shape getShape(int index)
  {
    return null;
  }

  public DiagramIcon getOwnerAt(int index)
  {
    return null;
  }

  public Font getFont() {
    return null;
  }

  public double getAnchorDistance(RenderState state, int index)
  {
    return 0.0D;
  }

  public Pnt2d[] getPoints() {
    return null;
  }

  public BasicStroke getStroke() {
    return null;
  }

  public boolean isFilled() {
    return false;
  }

  public Rectangle2d getBounds(RenderState state) {
    return null;
  }

  public PresentationHandle createHandle() {
    return null;
  }

  /**
   * Stores the plain Color; once set, draw shades it instead of the palette entry at strokeIndex.
   */
  public void setLineColor(ColorValue value)
  {
    this.lineColor = value.getColor();
  }

  public Color getFillColor()
  {
    return this.fillColor;
  }

  /**
   * A non-null fill color replaces the palette entry at fillIndex in draw.
   */
  public void setFillColor(ColorValue value)
  {
    this.fillColor = value.getColor();
  }

  public static void setEditing(boolean editing)
  {
    BaseFigure.editing = editing;
  }
}
