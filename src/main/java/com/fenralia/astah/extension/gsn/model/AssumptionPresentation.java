/*
 * Sizes an assumption node drawn as an oval. The base width and height are the oval diameters that
 * OvalPresentationUtil returns for the label width and for the stacked label, gap and statement
 * heights. The offset getters report half the gap between the node's size and its inscribed
 * rectangle, so text drawn inside stays within the oval.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

/**
 * A class that represents the presentation of Assumption.
 */
public class AssumptionPresentation extends GsnNodePresentation implements
        IAssumptionPresentation {
    private static final long serialVersionUID = -3633228692477931299L;

    private static final double INITIAL_WIDTH = 180d;
    private static final double REISIZE_MIN_WIDTH = 80d;
    private static final double INSCRIBED_WIDTH_OFFSET = 0.0d;
    private static final double INSCRIBED_TOP_OFFSET = 0.0d;
    private static final double INSCRIBED_BOTTOM_OFFSET = 0.0d;

    protected double getBaseWidth() {
        double nameLabelWidth = UnitUtil.getStringWidth(getNameFont(),
                getLabel());
        // All inscribed offsets are 0, so the width is simply the diameter that fits the bare
        // label width.
        return OvalPresentationUtil.getOvalDiameter(getInscribedWidthOffset()
                + nameLabelWidth + getInscribedWidthOffset());
    }

    protected double getBaseHeight() {
        double labelHeight = getLabelHeight();
        return OvalPresentationUtil.getOvalDiameter(getInscribedTopOffset()
                + labelHeight + getSpaceBetweenNameAndStatement()
                + getStatementTextHeight() + getInscribedBottomOffset());
    }

    protected double getResizeMinWidth() {
        return REISIZE_MIN_WIDTH;
    }

    protected double getInitialWidth() {
        return INITIAL_WIDTH;
    }

    // implement IAssumptionPresentation
    public double getWidthOffset() {
        // Half of the width left over once the inscribed rectangle is taken from the node width
        // gives the side margin for each side.
        return (getWidth() - OvalPresentationUtil
                .getInscribedRectWidth(getWidth())) / 2.0d;
    }

    public double getTopOffset() {
        // The height is passed to the same getInscribedRectWidth helper, so the vertical margin is
        // derived the same way as the horizontal one.
        return (getHeight() - OvalPresentationUtil
                .getInscribedRectWidth(getHeight())) / 2.0d;
    }

    protected double getInscribedWidthOffset() {
        return INSCRIBED_WIDTH_OFFSET;
    }

    protected double getInscribedTopOffset() {
        return INSCRIBED_TOP_OFFSET;
    }

    protected double getInscribedBottomOffset() {
        return INSCRIBED_BOTTOM_OFFSET;
    }
}
