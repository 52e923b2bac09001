/*
 * Draws a closed, filled triangle at the middle of an item-flow connector to show its direction,
 * and lets the name label be edited as an item property's name when the presentation allows it.
 * initializeArrow builds the figure once. updateArrow then finds the midpoint, builds an unrotated
 * triangle there with arrowHeadPoints and turns it by tangentAngle on curved lines or arrowAngle
 * on straight ones. Curved lines are read as a cubic Bézier curve over the first four points of
 * lineView.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.ConnectorViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.astah.extension.sysml.model.ItemFlowPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.geom.AffineTransform;

import unnamed.PolylineFigure;

public class ItemFlowConnectorView extends ConnectorViewElement {

    public ItemFlowConnectorView(IConnectorPresentation presentation) {
        super(presentation);
    }

    /**
     * Builds the arrowhead once with three placeholder points, which updateArrow later replaces with real
     * coordinates. The isCurved() branch here must match the one in updateArrow.
     */
    @Override
    protected void initializeArrow() { //矢印
        if(arrowFigure==null) {
            Pnt2d[] p = new Pnt2d[3];
            p[0] = new Pnt2d();
            p[1] = new Pnt2d();
            p[2] = new Pnt2d();
            arrowFigure = new PolylineFigure();
            arrowFigure.setPoints(p);
            arrowFigure.setLineStyle(2);
            arrowFigure.setEnabled(true);
            if (isCurved()) {
                lineView.addChild(arrowFigure);
                arrowFigure.setHolder(lineView.getHolder());
            } else {
                lineView.addChild(arrowFigure);
                arrowFigure.setHolder(lineView.getHolder());
            }
        }
        // Runs on every call, also when the figure already exists.
        arrowFigure.setVisible(true);
    }

    @Override
    protected void updateArrow() { //矢印の更新
        IConnectorPresentation presentation = (IConnectorPresentation)((PresentationHolder)getHolder()).getPresentation();
        Pnt2d[] pList ;
        if (isCurved()) {
            Pnt2d midPoint = bezierMidPoint();
            lineView.addChild(arrowFigure);
            arrowFigure.setHolder(lineView.getHolder());
            pList = rotatePoints(midPoint,tangentAngle(),arrowHeadPoints(midPoint));
        } else {
            Pnt2d midPoint = presentation.getMiddlePnt();
            lineView.addChild(arrowFigure);
            arrowFigure.setHolder(lineView.getHolder());
            pList = rotatePoints(midPoint,arrowAngle(midPoint),arrowHeadPoints(midPoint));
        }
        // Replaces the placeholder points from initializeArrow, and closing the polyline makes the
        // three points a triangle.
        arrowFigure.setPoints(pList);
        arrowFigure.setClosed(true);
        arrowFigure.setFillStyle(2);
        arrowFigure.setFillStyle(2);
        arrowFigure.setVisible(true);
    }

    /**
     * At t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8, so vertices (0,0), (0,8), (8,8) and (8,0)
     * give (4, 6).
     */
    private Pnt2d bezierMidPoint() {
        double t = 0.5;
        Pnt2d[] vertices = lineView.getPoints();
        double x = (1-t)*(1-t)*(1-t)*vertices[0].getX()
                + 3*(1-t)*(1-t)*t*vertices[1].getX()
                + 3*(1-t)*t*t*vertices[2].getX()
                + t*t*t*vertices[3].getX();
        double y = (1-t)*(1-t)*(1-t)*vertices[0].getY()
                + 3*(1-t)*(1-t)*t*vertices[1].getY()
                + 3*(1-t)*t*t*vertices[2].getY()
                + t*t*t*vertices[3].getY();

        return new Pnt2d(x, y);
    }

    // Rotates the given points in place around the center
    private Pnt2d[] rotatePoints(Pnt2d center, double radian, Pnt2d[] pointsOriginal) {
        AffineTransform affine = AffineTransform.getRotateInstance(radian, center.x, center.y);
        affine.transform(pointsOriginal, 0, pointsOriginal, 0, pointsOriginal.length);
        return pointsOriginal;
    }

    /**
     * The triangle points along −x: the apex p0 lies cos30°·13·3/4 ≈ 8.44 left of the given point
     * and the 13-wide base lies 8.44 right of it, so the point sits midway along the axis.
     */
    private Pnt2d[] arrowHeadPoints(Pnt2d tip) {
        double length = 13.0;
        double cosPi6 = 0.866025403784438646763723770;
        Pnt2d p0 = new Pnt2d(tip.x - cosPi6 * length / 4.0 * 3.0, tip.y); //0.866025403784438646763723770 is cos 30.0 degree
        Pnt2d p1 = new Pnt2d(tip.x + cosPi6 * length / 4.0 * 3.0, tip.y + (length / 2.0));
        Pnt2d p2 = new Pnt2d(tip.x + cosPi6 * length / 4.0 * 3.0, tip.y - (length / 2.0));
        return new Pnt2d[]{p0, p1, p2};
    }

    private double arrowAngle(Pnt2d tip) {
        double arrowAngle = 0.0;
        IConnectorPresentation presentation = (IConnectorPresentation)((PresentationHolder)getHolder()).getPresentation();
        if (isCurved()) {
            arrowAngle = tangentAngle();
        } else {
            Pnt2d[] startEnd = presentation.getMiddlePntsStartEnd();
            // Below a squared distance of 1e-9 the angle stays 0, so the triangle keeps pointing
            // along −x.
            if (startEnd[1].distanceSq(startEnd[0]) >= 0.000000001) {
                arrowAngle = startEnd[1].angle(startEnd[0]);
            }
        }
        return arrowAngle;
    }

    /**
     * Takes the derivative of the Bézier curve at t = 0.5 with the vertices reversed (coefficients
     * −0.75, −0.75, 0.75, 0.75), so it points toward the first vertex and the rotated −x apex
     * points toward the last one.
     */
    private double tangentAngle() {
        Pnt2d[] b = lineView.getPoints();
        Pnt2d p0 = b[3];
        Pnt2d p1 = b[2];
        Pnt2d p2 = b[1];
        Pnt2d p3 = b[0];
        double t = 0.5;
        double projX = -3 * (1-t)*(1-t)*p0.getX() + 3*(1-t)*(1-3*t)*p1.getX() + 3*(2-3*t)*t*p2.getX()+ 3*t*t*p3.getX();
        double projY = -3 * (1-t)*(1-t)*p0.getY() + 3*(1-t)*(1-3*t)*p1.getY() + 3*(2-3*t)*t*p2.getY()+ 3*t*t*p3.getY();
        double arrowAngle = 0.0;
        // An exactly horizontal or vertical tangent falls back to the angle between the end
        // vertices.
        if (projX == 0 || projY == 0) {
            arrowAngle =  b[3].angle(b[0]);
        } else {
            arrowAngle = Math.atan2(projY,projX);
        }
        return arrowAngle;
    }
    /**
     * Empty, so no stereotype labels or bounds are updated for this connector.
     */
    @Override
    protected void updateStereotypeLabelsAndBounds() {}
    /**
     * The label is reset to read-only after the superclass layout. Only an ItemFlowPresentation
     * whose name is editable gets an editable label showing the item property's name, and that
     * property must then be non-null.
     */
    @Override
    protected void layoutNameLabel(JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe, IConnectorPresentation p) {
        super.layoutNameLabel(pe, p);
        pe.setEditable(false);
        if (((ItemFlowPresentation)p).isNameEditable()) {
            pe.setEditable(true);
            pe.setFullText(SysMLUtil.getItemProperty((UConnector)p.getModel()).getNameString());
        }
    }
}
