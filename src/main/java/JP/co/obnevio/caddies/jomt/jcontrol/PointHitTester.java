/*
 * Static hit-testing helpers that map a clicked point to a vertex index or a segment index of a
 * polyline. findPointIndexInPresentation combines the vertex search over a relation's outer points
 * and its full point array. The segment searches use a small square around the point, an exact
 * on-segment test, or the smallest line distance. isUTurn tests whether three points run in nearly
 * the same direction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

/**
 * クリックされたポイントが選択可能なものかどうかを判定するクラスです。
 */
public class PointHitTester {

    public PointHitTester() {
    }

    /**
     * 許容距離radius以内で最も近いPoint2D点を返します。
     * @param p Pnt2d
     * @param points Pnt2d[]
     * @param radius 許容距離
     * @return 最も近いPoint2D点の配列の添え字
     */
    public static int findNearestPointIndex(Pnt2d p, Pnt2d[] points, double radius) {
        int result = -1;
        // The threshold is radius squared plus 1. With radius 14 it is 197, so a point exactly 14
        // away (196) still hits. The strict "<" keeps the earlier index when distances tie, and
        // the method returns -1 for a null or empty array or when no point is close enough.
        double minDistanceSq = radius * radius + 1;//pointのhit半径の多少大きめの値
        if (points != null) {
            double minDistance = minDistanceSq;//pointのhit半径の多少大きめの値
            int i;
            for (i = 0; i < points.length; i++) {
                double distanceSq = points[i].distanceSq(p);
                if (distanceSq < minDistanceSq && distanceSq < minDistance) {
                    minDistance = distanceSq;
                    result = i;
                }
            }
        }
        return result;
    }
    /**
     * 許容距離14[px]以内で最も近いPoint2D点を返します。
     * @param p Point2D
     * @param points Point2D[]
     * @return 最も近いPoint2D点の配列の添え字
     */
    public static int findNearestPointIndex(Pnt2d p, Pnt2d[] points) {
        // With 14.0 the threshold is 14*14+1 = 197 in squared units.
        int result = findNearestPointIndex(p, points, 14.0);//掴みやすさに関わる数字です
        return result;
    }

    /**
     * 点pに最も近い点の配列presentation.getAllPoints()内の添え字を返します。
     * ただし、始終点が重なっている場合は、始点を優先します。
     * @param p Point2D
     * @param presentation IBinaryRelationPresentation
     * @return int
     */
    public static int findPointIndexInPresentation(
        Pnt2d p, IBinaryRelationPresentation presentation) {
        int result = -1;
        //表示点
        Pnt2d[] points = presentation.getAllPoints();
        //折れ点を取得する。(先頭と終点を含む）
        Pnt2d[] outerPoints = presentation.getOuterPoints();
        // Outer points and all points are indexed differently. A hit on the last outer point is
        // mapped to the last display index. For example, with four outer points a hit at index 3
        // returns points.length-1. Because ties keep the lower index, the start point wins over an
        // overlapping end point.
        if (outerPoints != null) {
            //折れ点ならば、折れ点の中で、ハットテストを試みます。
            result = findNearestPointIndex(p, outerPoints);
            //始点・終点以外の場合は、表示点の中でヒットテストを行い、
            //終点がヒットした場合は、表示点の最後の添え字を返します。
            if (result != 0 && result != outerPoints.length - 1) {
                // An inner bend point, or no outer hit at all (-1), falls back to a search over
                // every display point.
                result = findNearestPointIndex(p, points);
            } else if (result == outerPoints.length - 1) {
                result = points.length - 1;
            }
        } else {
            //表示点の配列で、ハットテストを試みます。
            result = findNearestPointIndex(p, points);
        }
        return result;
    }

    /**
     * 指定されたポイントを挟む2点のラインを１つ返します。
     * @param p Point2D
     * @param points Point2D[]
     * @return int
     */
    public static int findSegmentIntersectingRect(Pnt2d p, Pnt2d[] points) {
        int result = -1;
        // The 10×10 square is centred on p (p.x-5 to p.x+5). The first segment, points[i] to
        // points[i+1], that touches it is returned. The result is -1 when none does or there are
        // fewer than two points.
        Rectangle2d r =
            new Rectangle2d(p.x - 5, p.y - 5, 10, 10);
        for (int i = 0; i < points.length - 1; i++) {
            Line2d line = new Line2d(points[i], points[i + 1]);
            if (line.intersects(r)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * points[0]-points[1]と
     * points[1]-points[2]の向きがほぼ同じ場合（すなわち3点がほぼ一直線に並ぶ場合）、trueを返します。
     * @param points Point2D[]
     * @return boolean
     */
    public static boolean isUTurn(Pnt2d[] points) {
        // Only exactly three points are tested, and any other count gives false. u points from
        // points[1] back to points[0], and l points from points[2] back to points[1].
        if (points.length == 3) {
            double ux = points[0].x - points[1].x;
            double uy = points[0].y - points[1].y;
            double lx = points[1].x - points[2].x;
            double ly = points[1].y - points[2].y;

            double angleU = Math.atan2(uy, ux);
            double angleL = Math.atan2(ly, lx);
            // The result is false if one atan2 angle is positive and the other is not, or if their
            // magnitudes differ by 0.2 rad or more. For example, (0,0),(10,0),(20,-1) gives angles
            // π and about 3.042, a difference of about 0.10, so the result is true.
            if (((angleU <=0) && (angleL >0))
              || ((angleU >0) && (angleL <=0)) 
              || !(Math.abs(Math.abs(angleU) - Math.abs(angleL)) < 0.2 )){
                return false;
            } else {
                return true;
            }
            
        }
        return false;
    }

    /**
     * 指定されたポイントを含む2点のラインを１つ返します。
     * @param p Point2D
     * @param points Point2D[]
     * @return int
     */
    public static int findSegmentContainingPoint(Pnt2d p, Pnt2d[] points) {
        int result = -1;
        for (int i = 0; i < points.length - 1; i++) {
            Line2d line = new Line2d(points[i], points[i + 1]);
            // The zero-length line at p makes this an exact on-segment test, so the first segment
            // that passes through p is returned, or -1 if none does.
            if (line.intersectsLine(p.getX(), p.getY(), p.getX(), p.getY())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 指定された点pから最短距離にあるラインを返します。
     * @param p Point2D
     * @param points Point2D[]
     * @return int
     */
    public static int findClosestSegment(Pnt2d p, Pnt2d[] points) {
        // At least two points are required because points[1] is read before the loop. The search
        // starts from segment 0, and a strict "<" keeps the earlier segment on equal distances.
        int result = 0;
        Line2d line1 = new Line2d(points[0], points[1]);
        double lineDistance = line1.ptLineDist(p);
        for (int i = 1; i < points.length - 1; i++) {
            Line2d line = new Line2d(points[i], points[i + 1]);
            double nextDistance = line.ptLineDist(p);
            if (nextDistance < lineDistance) {
                lineDistance = nextDistance;
                result = i;
            }
        }
        return result;
    }
}
