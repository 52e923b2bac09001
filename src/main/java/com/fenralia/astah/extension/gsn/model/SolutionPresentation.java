/*
 * Keeps a solution node circular: getWidth and getHeight both return the larger stored side, and
 * the default and minimum sizes are computed as single diameters, so all four resize directions
 * share one limit. Text fits the square inscribed in the circle, which is the diameter divided by
 * the square root of two. When GsnModelEditor reports the node public, the indicator takes room
 * beside the name. The statement height is measured at the inscribed width and, when that block
 * comes out taller than it is wide, is measured again with a wider wrap until the block is nearly
 * square.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

public class SolutionPresentation extends GsnNodePresentation implements
        ISolutionPresentation {

    private static final long serialVersionUID = 9170471693222154802L;

    private static final double INITIAL_WIDTH = 120;

    private static final double REISIZE_MIN_WIDTH = 60;

    private static final double INSCRIBED_WIDTH_OFFSET = 0;

    private static final double INSCRIBED_TOP_OFFSET = 0;

    private static final double INSCRIBED_BOTTOM_OFFSET = 0;

    private static final double PUBLIC_INDICATOR_HEAD_WIDTH = 7;

    private static final double PUBLIC_INDICATOR_HEAD_HEIGHT = 3;

    private static final double PUBLIC_INDICATOR_BODY_WIDTH = 15;

    private static final double PUBLIC_INDICATOR_BODY_HEIGHT = 8;

    private static final double PUBLIC_INDICATOR_OFFSET = 4;

    @Override
    public double getDefaultWidth() {
        return getDefaultDiameter();
    }

    @Override
    public double getDefaultHeight() {
        return getDefaultDiameter();
    }

    private double getDefaultDiameter() {
        double baseDiameter = getBaseDiameter();
        double minDiameter = getMinDiameter();
        // With auto resize the diameter is at least 120, so a base of 90 gives 120 with it and 90
        // without, given a smaller minimum.
        if (doAutoResize) {
            return Math.max(Math.max(baseDiameter, getInitialWidth()),
                    minDiameter);
        } else {
            return Math.max(baseDiameter, minDiameter);
        }
    }

    private double getBaseDiameter() {
        double baseWidth = getBaseWidth();
        double baseHeight = getBaseHeight();
        // The larger of the two base sizes wins, so a long label alone can force a large circle.
        return (baseWidth >= baseHeight ? baseWidth : baseHeight);
    }

    private double getMinDiameter() {
        double minWidth = getMinWidth();
        double minHeight = getMinHeight();
        return (minWidth >= minHeight ? minWidth : minHeight);
    }

    @Override
    protected double getBaseWidth() {
        double nameBlockWidth = getNameBlockWidth();
        // The padding constants are zero, so an 80-wide name block gives a base width of about
        // 113.1.
        return OvalPresentationUtil.getOvalDiameter(getInscribedWidthOffset()
                + nameBlockWidth + getInscribedWidthOffset());
    }

    @Override
    protected double getBaseHeight() {
        double nameBlockHeight = getNameBlockHeight();
        return OvalPresentationUtil.getOvalDiameter(getInscribedTopOffset()
                + nameBlockHeight + getSpaceBetweenNameAndStatement()
                + getStatementTextHeight() + getInscribedBottomOffset());
    }

    private double getNameBlockWidth() {
        double nameBlockWidth = UnitUtil.getStringWidth(getNameFont(), getLabel());

        // A public node reserves 4 + 15 = 19 beside the label for the indicator.
        if (isPublic()) {
            nameBlockWidth += getPublicIndicatorOffset()
                    + getPublicIndicatorBodyWidth();
        }

        return nameBlockWidth;
    }

    private double getNameBlockHeight() {
        double nameBlockHeight = getLabelHeight();
        // The indicator is 3 + 8 = 11 tall, so a shorter label block is raised to 11.
        if (isPublic()) {
            double publicIndicatorHeight = getPublicIndicatorHeadHeight()
                    + getPublicIndicatorBodyHeight();
            if (nameBlockHeight < publicIndicatorHeight) {
                nameBlockHeight = publicIndicatorHeight;
            }
        }

        return nameBlockHeight;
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
    public double getMinResizeLeftWidth() {
        return getMinResizeDiameter();
    }

    @Override
    public double getMinResizeRightWidth() {
        return getMinResizeDiameter();
    }

    @Override
    public double getMinResizeUpHeight() {
        return getMinResizeDiameter();
    }

    @Override
    public double getMinResizeDownHeight() {
        return getMinResizeDiameter();
    }

    protected double getMinResizeDiameter() {
        // All four directions share this one limit, so resizing from any side keeps the circle at
        // least 60 and at least as large as its text needs.
        return Math.max(getResizeMinWidth(), getBaseDiameter());
    }

    @Override
    public double getWidth() {
        // Overriding the accessors makes every call through getWidth or getHeight, including calls
        // inside the offset and wrap calculations, see the diameter.
        return getDiameter();
    }

    @Override
    public double getHeight() {
        return getDiameter();
    }

    public double getDiameter() {
        double gmfWidth = super.getWidth();
        double gmfHeight = super.getHeight();
        // Stored sides of 120 by 90 give a diameter of 120.
        return ((gmfWidth >= gmfHeight) ? gmfWidth : gmfHeight);
    }

    @Override
    public double getStatementTextHeight() {
        String statement = getStatementString();
        if (statement.isEmpty()) {
            // An empty statement is measured as "A" so one line of height is still reserved.
            statement = "A";
        }

        double microHeightDifferenceBetweenJavaAndGmf = 0;

        // This is the side of the inscribed square: a diameter of 120 leaves about 17.6 on each
        // side and a wrap width of about 84.9.
        double wrappedWidth = getWidth() - getWidthOffset() * 2
                - getInscribedWidthOffset() * 2;
        double halfWrapHeight = UnitUtil.measureString(getFont(), statement, wrappedWidth,
                microHeightDifferenceBetweenJavaAndGmf);

        // A measured height no greater than the wrap width fits the inscribed square; a taller
        // block instead gets the near-square search below.
        if (wrappedWidth >= halfWrapHeight) {
            return halfWrapHeight;
        }

        return calculateHeightToBringNearSquare(statement,
                microHeightDifferenceBetweenJavaAndGmf);
    }

    // Widens the wrap width one line height at a time until the text block is no taller than it is wide.
    private double calculateHeightToBringNearSquare(String strings,
            double microHeightDifferenceBetweenJavaAndGmf) {
        // The search starts with a wrap width of one line height and grows it by one line height
        // per pass.
        double lineHeight = UnitUtil.getStringHeight(getFont(), "A");

        double wrappedWidth = lineHeight;
        double wrappedHeight = 0;

        do {
            wrappedHeight = UnitUtil.measureString(getFont(), strings, wrappedWidth,
                    microHeightDifferenceBetweenJavaAndGmf);
            // Because the width grows before the test, the loop stops once the next width reaches
            // the last measured height, and that last measured height is returned. With 12-high
            // lines, if measuring at 24 gives 30 the loop continues, and if measuring at 36 gives
            // 24 it stops with 24.
            wrappedWidth += lineHeight;
        } while (wrappedWidth < wrappedHeight);

        return wrappedHeight;
    }

    @Override
    public double getNameTextWidth() {
        double rectWidth = getWidth() - getWidthOffset() * 2
                - getInscribedWidthOffset() * 2;
        if (isPublic()) {
            // This subtracts the same 19 units that getNameBlockWidth adds for the public
            // indicator.
            rectWidth -= getPublicIndicatorOffset()
                    + getPublicIndicatorBodyWidth();
        }
        return rectWidth;
    }

    @Override
    public double getStatementOffsetY() {
        // The name block height is used rather than the label height, so the statement starts
        // below the indicator when the indicator is taller than the label.
        return getNameOffsetY() + getNameBlockHeight()
                + getSpaceBetweenNameAndStatement();
    }

    @Override
    public double getWidthOffset() {
        // Half the gap between the circle and its inscribed square: a diameter of 120 gives (120 -
        // 84.85) / 2, about 17.6.
        return (getDiameter() - OvalPresentationUtil
                .getInscribedRectWidth(getDiameter())) / 2;
    }

    @Override
    public double getTopOffset() {
        return (getDiameter() - OvalPresentationUtil
                .getInscribedRectWidth(getDiameter())) / 2;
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

    @Override
    public boolean isPublic() {
        // The public flag is read from the model through GsnModelEditor.isPubilc on every call.
        return GsnModelEditor.isPubilc(model);
    }

    @Override
    public double getPublicIndicatorHeadWidth() {
        return PUBLIC_INDICATOR_HEAD_WIDTH;
    }

    @Override
    public double getPublicIndicatorHeadHeight() {
        return PUBLIC_INDICATOR_HEAD_HEIGHT;
    }

    @Override
    public double getPublicIndicatorBodyWidth() {
        return PUBLIC_INDICATOR_BODY_WIDTH;
    }

    @Override
    public double getPublicIndicatorBodyHeight() {
        return PUBLIC_INDICATOR_BODY_HEIGHT;
    }

    @Override
    public double getPublicIndicatorHeadOffsetX() {
        // The offset works out to getNameOffsetX plus the inscribed width minus 19 plus 4, so the
        // 15-wide body ends where the inscribed width ended before the public deduction.
        return getNameOffsetX() + getNameTextWidth()
                + getPublicIndicatorOffset();
    }

    @Override
    public double getPublicIndicatorHeadOffsetY() {
        return getNameOffsetY();
    }

    @Override
    public double getPublicIndicatorBodyOffsetX() {
        return getNameOffsetX() + getNameTextWidth()
                + getPublicIndicatorOffset();
    }

    @Override
    public double getPublicIndicatorBodyOffsetY() {
        // The body sits directly under the 3-high head, so it starts 3 below the name's top.
        return getPublicIndicatorHeadOffsetY() + getPublicIndicatorHeadHeight();
    }

    protected double getPublicIndicatorOffset() {
        return PUBLIC_INDICATOR_OFFSET;
    }

}
