/*
 * Base for polygonal handles holding a point array and a path; subclasses turn the points into the
 * path in setPoints. The bounding box is computed lazily from the points and cached until
 * boundsDirty is set again. Hit-testing checks points first, then the edges for closed shapes or
 * the bounding box for open ones.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public abstract class PolygonFigure extends PresentationHandle
{
  protected Pnt2d[] points;
  protected GeneralPath path;

  public PolygonFigure()
  {
    // The default polygon has a single point at the default Pnt2d position.
    this(new Pnt2d[] { new Pnt2d() });
  }

  public PolygonFigure(Pnt2d[] points) {
    // Bounds and path must exist before setPoints runs, since subclasses write into them from
    // there.
    this.bounds = new Rectangle2d(); this.path = new GeneralPath();
    setPoints(points);
  }

  public abstract void setPoints(Pnt2d[] points);

  @Override
  public int getShapeCount() {
    return 1;
  }

  @Override
  public Shape getShape(int index) {
    return this.path;
  }

  @Override
  public Pnt2d[] getPoints() {
    return this.points;
  }

  public Rectangle2d getBoundingBox() {
    if (!this.boundsDirty) return this.bounds;

    // The box starts as a 1 by 1 square at the first point and grows to include each other point;
    // a null first point leaves it at zero.
    this.bounds.setRect(0.0D, 0.0D, 0.0D, 0.0D);
    if (this.points[0] != null) {
      Pnt2d first = this.points[0];
      this.bounds.setRect(first.x, first.y, 1.0D, 1.0D);
    }
    for (int i = 1; i < this.points.length; i++)
      this.bounds.add(this.points[i]);
    this.boundsDirty = false;

    return this.bounds;
  }

  @Override
  public boolean intersects(Rectangle2d rect) {
    if (this.points == null) return false;
    if (rect.isEmpty()) return true;

    for (int i = 0; i < this.points.length; i++)
    {
      if (rect.contains(this.points[i])) return true;
    }
    if (isClosed())
    {
      // test each edge, including the one closing the polygon
      for (int i = 0; i < this.points.length; i++) {
        // The modulo pairs the last point with the first, so n points give n edges; each edge is
        // tested as a two-point ArrowLine.
        ArrowLine edge = new ArrowLine(new Pnt2d[] { this.points[i], this.points[((i + 1) % this.points.length)] });
        if (edge.intersects(rect))
          return true;
      }
    }
    else {
      if (rect.intersects(getBoundingBox())) return true;
    }
    return false;
  }
}
