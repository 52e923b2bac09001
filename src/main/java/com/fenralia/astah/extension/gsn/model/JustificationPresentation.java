/*
 * Sizes a justification node as an oval: the label and statement text form an inscribed rectangle,
 * and each oval side is that rectangle's side scaled by the square root of two through
 * OvalPresentationUtil. The inscribed padding constants are all zero, so the text fills the whole
 * inscribed rectangle, while the initial width of 180 and the minimum resize width of 80 are
 * supplied to the GsnNodePresentation base through overrides.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

public class JustificationPresentation extends GsnNodePresentation implements IJustificationPresentation {

    private static final long serialVersionUID = -756933689677696018L;

    private static final double INITIAL_WIDTH = 180;

    private static final double REISIZE_MIN_WIDTH = 80;

    private static final double INSCRIBED_WIDTH_OFFSET = 0;

    private static final double INSCRIBED_TOP_OFFSET = 0;

    private static final double INSCRIBED_BOTTOM_OFFSET = 0;

    @Override
    protected double getBaseWidth() {
        // The label is measured in the name font and the padded width is scaled up, so a 100-wide
        // label gives a base width of about 141.4.
        double nameBlockWidth = UnitUtil.getStringWidth(getNameFont(), getLabel());
        return OvalPresentationUtil.getOvalDiameter(getInscribedWidthOffset()
                + nameBlockWidth + getInscribedWidthOffset());
    }

    @Override
    protected double getBaseHeight() {
        double nameBlockHeight = getLabelHeight();
        // Label height, the base class's name-to-statement gap and the statement height are
        // stacked before scaling, so a 50-high stack gives about 70.7.
        return OvalPresentationUtil.getOvalDiameter(getInscribedTopOffset()
                + nameBlockHeight + getSpaceBetweenNameAndStatement()
                + getStatementTextHeight() + getInscribedBottomOffset());
    }

    @Override
    protected double getResizeMinWidth() {
        return REISIZE_MIN_WIDTH;
    }

    @Override
    protected double getInitialWidth() {
        return INITIAL_WIDTH;
    }

    @Override
    public double getWidthOffset() {
        // Half the gap between the oval width and its inscribed width: a width of 141.4 gives
        // (141.4 - 100) / 2, about 20.7.
        return (getWidth() - OvalPresentationUtil.getInscribedRectWidth(getWidth())) / 2;
    }

    @Override
    public double getTopOffset() {
        // The same conversion is applied to the height, because the factor is the same on both
        // axes.
        return (getHeight() - OvalPresentationUtil.getInscribedRectWidth(getHeight())) / 2;
    }

    @Override
    protected double getInscribedWidthOffset() {
        return INSCRIBED_WIDTH_OFFSET;
    }

    @Override
    protected double getInscribedTopOffset() {
        return INSCRIBED_TOP_OFFSET;
    }

    @Override
    protected double getInscribedBottomOffset() {
        return INSCRIBED_BOTTOM_OFFSET;
    }
}
