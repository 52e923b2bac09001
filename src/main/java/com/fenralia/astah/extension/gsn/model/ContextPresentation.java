/*
 * Sizes and lays out a context node. It has a fixed side margin of 10 and an optional public
 * indicator beside the name. When the model counts as public, the name block grows by the
 * indicator's gap and body width. Its height is at least the indicator's head plus body height.
 * The text width and the indicator's X position are then taken from the current node width. Base
 * width and height, resize minimum and initial width feed the sizing done by GsnNodePresentation.
 * The indicator offset getters place the indicator relative to the name's origin.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

/**
 * A class that represents the presentation of context.
 */
public class ContextPresentation extends GsnNodePresentation implements
        IContextPresentation {

    private static final long serialVersionUID = -1776565691860869698L;

    private static final double INITIAL_WIDTH = 160d;
    private static final double REISIZE_MIN_WIDTH = 60d;
    /**
     * Returned by getWidthOffset as the left and right margin, which is counted twice in both
     * getBaseWidth and getNameTextWidth.
     */
    private static final double WIDE_OFFSET = 10.0d;
    private static final double INSCRIBED_WIDTH_OFFSET = 0.0d;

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
        // Margins wrap the name block on both sides. For a 100 wide label that is not public:
        // 10+0+100+0+10 = 120. When public, the name block is 119 wide, so the width is 139.
        return getWidthOffset() + getInscribedWidthOffset() + nameBlockWidth
                + getInscribedWidthOffset() + getWidthOffset();
    }

    protected double getBaseHeight() {
        double nameBlockHeight = getNameBlockHeight();
        // The height uses the name block height, not the raw label height, so a public indicator
        // taller than the label pushes the statement down.
        return getInscribedTopOffset() + nameBlockHeight
                + getSpaceBetweenNameAndStatement() + getStatementTextHeight()
                + getInscribedBottomOffset();
    }

    private double getNameBlockWidth() {
        double nameLabelWidth = UnitUtil.getStringWidth(getNameFont(),
                getLabel());
        if (isPublic()) {
            // Makes room for the indicator to the right of the label: a gap of 4 plus a body width
            // of 15 adds 19.
            nameLabelWidth += getPublicIndicatorOffset()
                    + getPublicIndicatorBodyWidth();
        }

        return nameLabelWidth;
    }

    private double getNameBlockHeight() {
        double nameLabelHeight = getLabelHeight();
        double nameBlockHeight = nameLabelHeight;
        if (isPublic()) {
            // The indicator stands 3 + 8 = 11 tall. A label 9 tall yields a block of 11, while a
            // label 14 tall keeps 14.
            double publicIndicatorHeight = getPublicIndicatorHeadHeight()
                    + getPublicIndicatorBodyHeight();
            if (nameLabelHeight < publicIndicatorHeight) {
                nameBlockHeight = publicIndicatorHeight;
            }
        }

        return nameBlockHeight;
    }

    public double getNameTextWidth() {
        // Works back from the actual node width, not the label. A node 160 wide leaves 160 − 20 −
        // 0 = 140 for text, or 121 when the model is public.
        double textWidth = (getWidth() - getWidthOffset() * 2)
                - getInscribedWidthOffset() * 2;

        if (isPublic()) {
            textWidth -= getPublicIndicatorOffset()
                    + getPublicIndicatorBodyWidth();
        }

        return textWidth;
    }

    public double getStatementOffsetY() {
        // Starts the statement below the whole name block, so it clears the indicator when that is
        // taller than the label.
        return getNameOffsetY() + getNameBlockHeight()
                + getSpaceBetweenNameAndStatement();
    }

    protected double getResizeMinWidth() {
        return REISIZE_MIN_WIDTH;
    }

    protected double getInitialWidth() {
        return INITIAL_WIDTH;
    }

    public double getWidthOffset() {
        return WIDE_OFFSET;
    }

    protected double getInscribedWidthOffset() {
        return INSCRIBED_WIDTH_OFFSET;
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
        // The indicator sits just past the end of the name text area plus the gap. Because of this
        // it follows the node width as the node is resized.
        return getNameOffsetX() + getNameTextWidth() + getPublicIndicatorOffset();
    }

    public double getPublicIndicatorHeadOffsetY() {
        return getNameOffsetY();
    }

    public double getPublicIndicatorBodyOffsetX() {
        return getNameOffsetX() + getNameTextWidth() + getPublicIndicatorOffset();
    }

    public double getPublicIndicatorBodyOffsetY() {
        // The body starts right under the head, 3 below the name's Y offset. The head and body
        // share the same X offset.
        return getPublicIndicatorHeadOffsetY() + getPublicIndicatorHeadHeight();
    }

    protected double getPublicIndicatorOffset() {
        return PUBLIC_INDICATOR_OFFSET;
    }
}
