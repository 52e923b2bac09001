/*
 * Sizes and lays out a goal node. It can carry a public indicator beside its name, and when the
 * model is undeveloped it gains extra room below. The name block widens by the indicator's gap and
 * body width when public, and it is at least as tall as the indicator. These block sizes drive the
 * base size, the text width and where the statement starts. The side margin in the width
 * calculation comes from the inherited getWidthOffset, while getBaseWidth itself adds only the
 * inscribed offsets. getBoundsRectWithParameter extends the bounds downward by the diamond size
 * for undeveloped goals.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

/**
 * A class that represents the presentation of Goal.
 */
public class GoalPresentation extends GsnNodePresentation implements
        IGoalPresentation {

    private static final long serialVersionUID = 9197689301025639162L;

    private static final double INITIAL_WIDTH = 150d;
    private static final double REISIZE_MIN_WIDTH = 60d;
    /**
     * This is the extra height added to the bounds of an undeveloped goal, and it is also reported
     * through getUndevelopedDiamondSize.
     */
    private static final double UNDEVELOPED_DIAMOND_SIZE = 20d;

    //<<public>>シンボル座標原点からの距離（水平方向）
    private static final double PUBLIC_INDICATOR_HEAD_WIDTH = 7.0d;
    //<<public>>シンボル座標原点からの距離（垂直方向）
    private static final double PUBLIC_INDICATOR_HEAD_HEIGHT = 3.0d;
    //<<public>>シンボルの横幅
    private static final double PUBLIC_INDICATOR_BODY_WIDTH = 15.0d;
    //<<public>>シンボルの高さ
    private static final double PUBLIC_INDICATOR_BODY_HEIGHT = 8.0d;
    //ラベルとシンボルのオフセット
    private static final double PUBLIC_INDICATOR_OFFSET = 4.0d;

    protected double getBaseWidth() {
        double nameBlockWidth = getNameBlockWidth();
        // Unlike the context node, no getWidthOffset term is added here, so the base width is the
        // inscribed offsets around the name block.
        return getInscribedWidthOffset() + nameBlockWidth
                + getInscribedWidthOffset();
    }

    protected double getBaseHeight() {
        double nameBlockHeight = getNameBlockHeight();
        // Uses the name block height, so a public indicator taller than the label also raises the
        // base height.
        return getInscribedTopOffset() + nameBlockHeight
                + getSpaceBetweenNameAndStatement() + getStatementTextHeight()
                + getInscribedBottomOffset();
    }

    private double getNameBlockWidth() {
        double nameLabelWidth = UnitUtil.getStringWidth(getNameFont(),
                getLabel());
        if (isPublic()) {
            // A public goal's label width grows by 4 + 15 = 19. For example, a 90 wide label
            // becomes a block 109 wide.
            nameLabelWidth += getPublicIndicatorOffset()
                    + getPublicIndicatorBodyWidth();
        }

        return nameLabelWidth;
    }

    private double getNameBlockHeight() {
        double nameLabelHeight = getLabelHeight();
        double nameBlockHeight = nameLabelHeight;
        if (isPublic()) {
            // The indicator is 3 + 8 = 11 tall, so the name block is max(label height, 11) when
            // public. A label 12 tall stays 12.
            double publicIndicatorHeight = getPublicIndicatorHeadHeight()
                    + getPublicIndicatorBodyHeight();
            if (nameLabelHeight < publicIndicatorHeight) {
                nameBlockHeight = publicIndicatorHeight;
            }
        }

        return nameBlockHeight;
    }

    public double getNameTextWidth() {
        // Derived from the current width, minus both margins and both inscribed offsets. When
        // public, 19 more is taken off to leave room for the indicator.
        double textWidth = (getWidth() - getWidthOffset() * 2)
                - getInscribedWidthOffset() * 2;

        if (isPublic()) {
            textWidth -= getPublicIndicatorOffset()
                    + getPublicIndicatorBodyWidth();
        }

        return textWidth;
    }

    public double getStatementOffsetY() {
        // Starts the statement below the name block plus the standard gap, not below the bare
        // label.
        return getNameOffsetY() + getNameBlockHeight()
                + getSpaceBetweenNameAndStatement();
    }

    protected double getResizeMinWidth() {
        return REISIZE_MIN_WIDTH;
    }

    protected double getInitialWidth() {
        return INITIAL_WIDTH;
    }

    public boolean isUndeveloped() {
        return GsnModelEditor.isUndeveloped(model);
    }

    public double getUndevelopedDiamondSize() {
        return UNDEVELOPED_DIAMOND_SIZE;
    }

    public Rectangle2d getBoundsRectWithParameter() {
        // The height adjustment below is applied to the Rectangle2d returned by the superclass
        // call.
        Rectangle2d rect = super.getBoundsRectWithParameter();

        if (isUndeveloped()) {
            // Adds 20 for an undeveloped goal, so bounds 80 tall become 100. Other goals keep the
            // superclass bounds unchanged.
            rect.height += UNDEVELOPED_DIAMOND_SIZE;
        }

        return rect;
    }

    public boolean isPublic() {
        return GsnModelEditor.isPubilc(model);
    }

    public double getPublicIndicatorHeadWidth() {
        return PUBLIC_INDICATOR_HEAD_WIDTH;
    }

    public double getPublicIndicatorHeadHeight() {
        return PUBLIC_INDICATOR_HEAD_HEIGHT;
    }

    public double getPublicIndicatorBodyWidth() {
        return PUBLIC_INDICATOR_BODY_WIDTH;
    }

    public double getPublicIndicatorBodyHeight() {
        return PUBLIC_INDICATOR_BODY_HEIGHT;
    }

    public double getPublicIndicatorHeadOffsetX() {
        // Anchored to the end of the name text area plus a gap of 4, so it tracks the current node
        // width.
        return getNameOffsetX() + getNameTextWidth() + getPublicIndicatorOffset();
    }

    public double getPublicIndicatorHeadOffsetY() {
        return getNameOffsetY();
    }

    public double getPublicIndicatorBodyOffsetX() {
        return getNameOffsetX() + getNameTextWidth() + getPublicIndicatorOffset();
    }

    public double getPublicIndicatorBodyOffsetY() {
        // The body begins 3 below the name's top, directly under the head.
        return getPublicIndicatorHeadOffsetY() + getPublicIndicatorHeadHeight();
    }

    protected double getPublicIndicatorOffset() {
        return PUBLIC_INDICATOR_OFFSET;
    }
    
}
