package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * Presentation of a constraint parameter: a small box on the border of a constraint block or
 * constraint property, with a name label (its name presentation) next to it.
 */
public interface IConstraintParameterPresentation extends ILabelPresentation {

    ILabelPresentation getNamePresentation();

    boolean getNameVisibility();

    void setNameVisibility(boolean visible);

    boolean getTypeVisibility();

    void setTypeVisibility(boolean visible);

    boolean getMultiplicityVisibility();

    void setMultiplicityVisibility(boolean visible);

    /** Moves the box onto the border of the owner rectangle pRect, from the moved rectangle mRect. */
    void adjustLocation(Rectangle2d mRect, Rectangle2d pRect);
}
