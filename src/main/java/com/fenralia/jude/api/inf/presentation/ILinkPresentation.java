package com.fenralia.jude.api.inf.presentation;

import java.awt.geom.Point2D;

/**
 * A presentation drawn as a link (a line between two presentations).
 */
public interface ILinkPresentation extends IPresentation {
    Point2D[] getPoints();

    INodePresentation getTarget();
}
