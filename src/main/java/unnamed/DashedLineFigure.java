/*
 * Draws a connector line as one path through its points, using solid or dashed strokes built from
 * the inherited line width, dash length and line style. setPoints rebuilds the path, marks bounds
 * dirty and refreshes decorations, and getStroke decides how wide the painted and hit-tested
 * outline is. For presentations whose line width exceeds 5, the knob corners and the extra width
 * and height are taken from the stroked outline rather than the bare line bounds.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class DashedLineFigure extends ConnectorFeedback
{
  /**
   * Shared strokes for the common case of width 5 and dash length 5, returned by getStroke instead
   * of a new object for each call.
   */
  static BasicStroke solidStroke = new BasicStroke(5.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
  static BasicStroke dash55Stroke = new BasicStroke(5.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, new float[] { 5.0F, 5.0F }, 0.0F);
  static BasicStroke dash105Stroke = new BasicStroke(5.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, new float[] { 10.0F, 5.0F }, 0.0F);
  static BasicStroke dash6030Stroke = new BasicStroke(5.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, new float[] { 60.0F, 30.0F }, 0.0F);
  private GeneralPath path = new GeneralPath();

  @Override
  public int getShapeCount()
  {
    return 1;
  }

  @Override
  public Shape getShape(int index)
  {
    return this.path;
  }

  @Override
  public PresentationHandle createHandle()
  {
    // The copy used as a highlight gets only the line width and points; its style and dash length
    // keep their defaults.
    DashedLineFigure copy = new DashedLineFigure();
    copy.setLineWidth(this.lineWidth);
    copy.setPoints(this.linePoints);
    return copy;
  }

  @Override
  public void setPoints(Pnt2d[] points)
  {
    // The path is rebuilt from scratch: a move to the first point, then a straight segment to each
    // next one; null or empty points leave it empty.
    this.boundsDirty = true;
    this.path.reset();
    if ((points != null) && (points.length > 0))
    {
      this.path.moveTo((float)points[0].x, (float)points[0].y);
      for (int i = 1; i < points.length; i++)
        this.path.lineTo((float)points[i].x, (float)points[i].y);
    }
    this.linePoints = points;

    refresh();
  }

  @Override
  public boolean intersects(Rectangle2d rect)
  {
    // A figure without points is never hit; an empty rectangle always counts as a hit.
    if (this.linePoints == null)
      return false;
    if (rect.isEmpty())
      return true;

    // Any point inside the rectangle is a hit before any segment is tested.
    for (int i = 0; i < this.linePoints.length; i++)
    {
      if (rect.contains(this.linePoints[i]))
        return true;
    }
    if (!isClosed()) {
      // thin lines are tested segment by segment, thick ones by their stroked outline
      if (getLineWidth() < 6)
      {
        // Each consecutive pair of points is tested as a segment; with n points there are n - 1
        // segments.
        for (int i = 0; i < this.linePoints.length - 1; i++) {
          if (rect.intersectsLine(this.linePoints[i].x, this.linePoints[i].y, this.linePoints[(i + 1)].x, this.linePoints[(i + 1)].y))
          {
            return true;
          }
        }
      }
      else if (getStroke().createStrokedShape(getShape(0)).intersects(rect))
      {
        return true;
      }
    } else {
      // Closed lines are tested only against their bounding box.
      if (rect.intersects(getLineBounds()))
        return true;
    }
    return false;
  }

  @Override
  public Pnt2d[] getPoints()
  {
    // Corners run (x, y), (x, maxY), (maxX, maxY), (maxX, y) of the line bounds and become knob
    // positions in BaseFigure.addKnobs.
    Pnt2d[] corners = new Pnt2d[4];
    Rectangle2d lineBounds = getLineBounds();
    corners[0] = new Pnt2d(lineBounds.x, lineBounds.y);
    corners[1] = new Pnt2d(lineBounds.x, lineBounds.getMaxY());
    corners[2] = new Pnt2d(lineBounds.getMaxX(), lineBounds.getMaxY());
    corners[3] = new Pnt2d(lineBounds.getMaxX(), lineBounds.y);

    Object model = getHolder();
    Object unused = null;

    if (((model instanceof PresentationHolder)) && (ContainmentUtil.getLineWidth(((PresentationHolder)model).getPresentation()) > 5))
    {
      // Wide lines use the corners of the stroked outline so knobs sit outside the painted stroke.
      Pnt2d[] strokedCorners = getBoundsPoints();
      return strokedCorners;
    }
    return corners;
  }

  /**
   * Same corner order as getPoints; when the holder is not a PresentationHolder, all four entries
   * stay null.
   */
  public Pnt2d[] getBoundsPoints() {
    Pnt2d[] corners = new Pnt2d[4];
    Object model = getHolder();
    Object unused = null;
    if ((model instanceof PresentationHolder)) {
      IUPresentation presentation = ((PresentationHolder)model).getPresentation();
      Rectangle2D strokedBounds = getStrokedBounds();
      corners[0] = new Pnt2d(strokedBounds.getMinX(), strokedBounds.getMinY());
      corners[1] = new Pnt2d(strokedBounds.getMinX(), strokedBounds.getMaxY());
      corners[2] = new Pnt2d(strokedBounds.getMaxX(), strokedBounds.getMaxY());
      corners[3] = new Pnt2d(strokedBounds.getMaxX(), strokedBounds.getMinY());
    }
    return corners;
  }

  public Rectangle2D getStrokedBounds() {
    return getStroke().createStrokedShape(getShape(0)).getBounds2D();
  }

  /**
   * The amount the stroke adds beyond getLineBounds; a horizontal line from (0, 0) to (100, 0)
   * with width 10 and butt caps strokes to a height of 10, so the extra height is 10 less the line
   * bounds height.
   */
  public double getExtraWidth() {
    Object model = getHolder();
    Object unused = null;
    if ((model instanceof PresentationHolder)) {
      IUPresentation presentation = ((PresentationHolder)model).getPresentation();
      if (ContainmentUtil.getLineWidth(presentation) > 5)
      {
        Rectangle2d lineBounds = getLineBounds(); Rectangle2D strokedBounds = getStrokedBounds();
        return strokedBounds.getWidth() - lineBounds.width;
      }
    }
    return 0.0D;
  }

  public double getExtraHeight() {
    Object model = getHolder();
    Object unused = null;
    if ((model instanceof PresentationHolder)) {
      IUPresentation presentation = ((PresentationHolder)model).getPresentation();
      if (ContainmentUtil.getLineWidth(presentation) > 5)
      {
        Rectangle2d lineBounds = getLineBounds(); Rectangle2D strokedBounds = getStrokedBounds();
        return strokedBounds.getHeight() - lineBounds.height;
      }
    }
    return 0.0D;
  }

  @Override
  public BasicStroke getStroke() {
    // Dash arrays scale with dashLength d: style 1 gives [d, d], style 2 [2d, d], style 3 [12d,
    // 6d]; with d = 5 these equal the cached 5/5, 10/5 and 60/30 strokes.
    switch (this.lineStyle)
    {
    case 0:
      if (this.lineWidth == 5) {
        return solidStroke;
      }
      return new BasicStroke(this.lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND); case 1:
      if ((this.lineWidth == 5) && (this.dashLength == 5))
      {
        return dash55Stroke;
      }
      return new BasicStroke(this.lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, new float[] { this.dashLength, this.dashLength }, 0.0F); case 2:
      if ((this.lineWidth == 5) && (this.dashLength == 5))
      {
        return dash105Stroke;
      }
      return new BasicStroke(this.lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, new float[] { 2.0F * this.dashLength, this.dashLength }, 0.0F); case 3:
      if ((this.lineWidth == 5) && (this.dashLength == 5))
      {
        return dash6030Stroke;
      }
      return new BasicStroke(this.lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, new float[] { 12.0F * this.dashLength, 6.0F * this.dashLength }, 0.0F);
    }
    // Any other line style reports an unexpected state and yields a null stroke.
    ErrorUtil.reportUnexpected();
    return null;
  }
}
