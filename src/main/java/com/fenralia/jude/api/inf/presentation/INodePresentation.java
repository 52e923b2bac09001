package com.fenralia.jude.api.inf.presentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A presentation drawn as a node (a box).
 */
public interface INodePresentation extends IPresentation {
    Point2D getLocation();

    double getWidth();

    Rectangle2D getRectangle();

    INodePresentation getParent();

    INodePresentation[] getParents();

    INodePresentation[] getChildren();
}
