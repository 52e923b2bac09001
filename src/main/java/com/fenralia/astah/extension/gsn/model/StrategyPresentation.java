/*
 * Sizes a strategy node as a parallelogram with a 12-unit margin on each side, added to the base,
 * initial and minimum widths and returned as the width offset. The undeveloped flag read through
 * GsnModelEditor extends the bounds downward to hold a 20-unit diamond.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

public class StrategyPresentation extends GsnNodePresentation implements IStrategyPresentation {

    private static final long serialVersionUID = 8523840724470987373L;

    private static final double INITIAL_WIDTH = 150d;

    private static final double REISIZE_MIN_WIDTH = 60;

    private static final double INSCRIBED_WIDTH_OFFSET = 2;

    private static final double PARALLELOGRAM_MARGIN = 12;

    private static final double UNDEVELOPED_DIAMOND_SIZE = 20.0d;

    @Override
    protected double getBaseWidth() {
        double nameBlockWidth = UnitUtil.getStringWidth(getNameFont(), getLabel());
        // A 100-wide label gives 12 + 2 + 100 + 2 + 12 = 128.
        return PARALLELOGRAM_MARGIN + getInscribedWidthOffset() + nameBlockWidth + getInscribedWidthOffset() + PARALLELOGRAM_MARGIN;
    }

    @Override
    protected double getResizeMinWidth() {
        // The minimum includes both margins, 60 + 24 = 84; the initial width below works the same
        // way, 150 + 24 = 174.
        return REISIZE_MIN_WIDTH + PARALLELOGRAM_MARGIN * 2;
    }

    @Override
    protected double getInitialWidth() {
        return INITIAL_WIDTH + PARALLELOGRAM_MARGIN * 2;
    }

    @Override
    public double getWidthOffset() {
        return PARALLELOGRAM_MARGIN;
    }

    @Override
    protected double getInscribedWidthOffset() {
        return INSCRIBED_WIDTH_OFFSET;
    }

    @Override
    public boolean isUndeveloped() {
        return GsnModelEditor.isUndeveloped(model);
    }

    @Override
    public double getUndevelopedDiamondSize() {
        return UNDEVELOPED_DIAMOND_SIZE;
    }

    @Override
    public Rectangle2d getBoundsRectWithParameter() {
        Rectangle2d rect = super.getBoundsRectWithParameter();
        if (isUndeveloped()) {
            // For an undeveloped node, the rectangle returned by the base class has its height
            // raised by 20, so the bounds include the diamond under the shape.
            rect.height += UNDEVELOPED_DIAMOND_SIZE;
        }
        return rect;
    }
}
