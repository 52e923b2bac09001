/*
 * Lays out a module node as a package shape with a fixed 15-unit head above a body that holds the
 * label and a wrapped description read through GsnModelEditor. The default size grows to fit the
 * text and, once the package has contents, the internal body block. getResizeRect switches between
 * sizing from the text alone and taking the union with that block, and turns doAutoResize off once
 * the block has width. Text offsets chain together: the name sits below the head and padding, the
 * description sits below the name plus an 8-unit gap, and both wrap to the current width minus 5
 * on each side.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class ModulePresentation extends PackagePresentation implements
        IModulePresentation {

    private static final long serialVersionUID = 3231356289500948681L;

    /**
     * Passed to UnitUtil.measureString as the extra line allowance, so the description height is
     * measured with no adjustment.
     */
    protected static final double DEFAULT_LINE_HEIGHT = 0;

    /**
     * Measured in place of an empty description, so the node keeps room for one line of text.
     */
    protected static final String DEFAULT_HEIGHT_STRING_WHEN_EMPTY = "A";

    private static final double INITIAL_WIDTH = 150;

    private static final double REISIZE_MIN_WIDTH = 60;

    private static final double HEAD_HEIGHT = 15;

    /**
     * Fraction of the node width used for the head, so a width of 150 gives a head 60 wide.
     */
    private static final double HEAD_EFFECT = 0.4;

    private static final double WIDTH_OFFSET = 0;

    private static final double TOP_OFFSET = 0;

    private static final double INSCRIBED_WIDTH_OFFSET = 5;

    private static final double INSCRIBED_TOP_OFFSET = 4;

    private static final double INSCRIBED_BOTTOM_OFFSET = 4;

    private static final double SPACE_BETWEEN_NAME_AND_DESCRIPTION = 8;

    @Override
    public double getDefaultWidth() {
        double baseWidth = getBaseWidth();
        // While auto-resizing, the node is at least its initial width: a base width of 40 gives
        // 150 with auto resize and 60, the minimum, without it.
        if (doAutoResize) {
            return Math.max(Math.max(baseWidth, getInitialWidth()),
                    getMinWidth());
        } else {
            return Math.max(baseWidth, getMinWidth());
        }
    }

    @Override
    public double getDefaultHeight() {
        return Math.max(getBaseHeight(), getMinHeight());
    }

    protected double getBaseWidth() {
        // The label is measured in the font from getCurrentFont, which follows the bold setting,
        // and padded by 5 on each side; the result is widened to the internal body block if that
        // block is wider.
        double nameBlockWidth = UnitUtil.getStringWidth(getCurrentFont(), getLabel());
        return Math.max(getInscribedWidthOffset() + nameBlockWidth
                + getInscribedWidthOffset(), getInternalBodyBlockRect()
                .getWidth());
    }

    protected double getBaseHeight() {
        double nameBlockHeight = getLabelHeight();
        // The height stacks head 15, top padding 4, label, gap 8, description and bottom padding
        // 4, so a 12-high label and a 14-high description give 57 unless the internal block is
        // taller.
        return Math.max(getHeadHeight() + getInscribedTopOffset()
                + nameBlockHeight + getSpaceBetweenNameAndDescription()
                + getDescriptionTextHeight() + getInscribedBottomOffset(),
                getInternalBodyBlockRect().getHeight());
    }

    @Override
    public double getMinWidth() {
        return getResizeMinWidth();
    }

    protected double getResizeMinWidth() {
        return REISIZE_MIN_WIDTH;
    }

    protected double getInitialWidth() {
        return INITIAL_WIDTH;
    }

    @Override
    public Rectangle2d getResizeRect() {
        Rectangle2d internalBodyBlockRect = getInternalBodyBlockRect();
        // A zero-width internal body block is treated as empty, so the shape is sized from its own
        // text.
        if (internalBodyBlockRect.getWidth() == 0) {
            return getResizeRectBySelfOnly(internalBodyBlockRect);
        }

        // Once the block has width, auto resize is switched off for good, so later calls with an
        // empty block keep the current size instead of snapping back to the default.
        if (doAutoResize) {
            doAutoResize = false;
        }

        return getResizeRectByInternalBodyBlock(internalBodyBlockRect);
    }

    /**
     * The passed rectangle is overwritten with the result. With auto resize the size snaps to the
     * default; without it the size only grows to the default and never drops below the current
     * width and height.
     */
    private Rectangle2d getResizeRectBySelfOnly(Rectangle2d rectangle2d) {
        Pnt2d location = getLocation();
        double w = 0;
        double h = 0;
        if (doAutoResize) {
            w = getDefaultWidth();
            h = getDefaultHeight();
        } else {
            w = Math.max(getDefaultWidth(), getWidth());
            h = Math.max(getDefaultHeight(), getHeight());
        }

        rectangle2d.setRect(location.x, location.y, w, h);
        return rectangle2d;
    }

    private Rectangle2d getResizeRectByInternalBodyBlock(
            Rectangle2d rectangle2d) {
        Pnt2d location = getLocation();
        // Takes the union of this shape's bounds and the internal block, then grows it to the
        // default size. With location (10, 10), size 150 by 100 and a block at (0, 20) sized 200
        // by 50, the result is x 0, y 10, width 200, height 100.
        double x = Math.min(location.x, rectangle2d.getX());
        double y = Math.min(location.y, rectangle2d.getY());
        double width = Math.max(location.x + getWidth(), rectangle2d.getX()
                + rectangle2d.getWidth())
                - x;
        double height = Math.max(location.y + getHeight(), rectangle2d.getY()
                + rectangle2d.getHeight())
                - y;

        width = Math.max(width, getDefaultWidth());
        height = Math.max(height, getDefaultHeight());

        rectangle2d.setRect(x, y, width, height);
        return rectangle2d;
    }

    @Override
    public double getMinResizeLeftWidth() {
        double resizeMinWidth = getResizeMinWidth();
        double baseWidth = getBaseWidth();
        double width = 0;
        // The internal block is considered only when there are sub-elements. Its span from this
        // node's right edge back to the block's left edge counts: a right edge at 160 and a block
        // at x 30 give 130. The result is the largest of that span, the base width and 60.
        if (!subElements.isEmpty()) {
            Rectangle2d internalBodyBlockRect = getInternalBodyBlockRect();
            double xDifference = (getLocation().x + getWidth())
                    - internalBodyBlockRect.getX();
            width = xDifference;
        }
        return Math.max(resizeMinWidth, Math.max(width, baseWidth));
    }

    @Override
    public double getMinResizeRightWidth() {
        double resizeMinWidth = getResizeMinWidth();
        double baseWidth = getBaseWidth();
        double width = 0;
        if (!subElements.isEmpty()) {
            Rectangle2d internalBodyBlockRect = getInternalBodyBlockRect();
            // This mirrors the left case, using the span from the node's left edge to the block's
            // right edge: a location x of 10 and a block ending at 180 give 170.
            double xDifference = (internalBodyBlockRect.getX() + internalBodyBlockRect
                    .getWidth())
                    - getLocation().x;
            width = xDifference;
        }
        return Math.max(resizeMinWidth, Math.max(width, baseWidth));
    }

    @Override
    public double getMinResizeUpHeight() {
        return super.getMinResizeUpHeight();
    }

    @Override
    public double getMinResizeDownHeight() {
        return super.getMinResizeDownHeight();
    }

    @Override
    public String getDescriptionString() {
        // The description is read from the model through GsnModelEditor on each call and is not
        // stored in this object.
        return GsnModelEditor.getDescriptionString(model);
    }

    @Override
    public UTaggedValue getDescription() {
        return GsnModelEditor.getDescription(model);
    }

    @Override
    public double getNameTextHeight() {
        return getLabelHeight();
    }

    @Override
    public double getNameTextWidth() {
        // Both offsets are constants, so the name text width is the width minus 10, for example
        // 140 at a width of 150.
        return getWidth() - getWidthOffset() * 2 - getInscribedWidthOffset()
                * 2;
    }

    @Override
    public double getDescriptionTextHeight() {
        String description = getDescriptionString();
        if (description.isEmpty()) {
            description = DEFAULT_HEIGHT_STRING_WHEN_EMPTY;
        }

        double microHeightDifferenceBetweenJavaAndGmf = DEFAULT_LINE_HEIGHT;

        // The description is measured with getFont rather than getCurrentFont and wrapped to
        // getDescriptionTextWrapWidth, so a narrower node gives a taller description and
        // getBaseHeight grows with it.
        return UnitUtil.measureString(getFont(), description,
                getDescriptionTextWrapWidth(), microHeightDifferenceBetweenJavaAndGmf);
    }

    @Override
    public double getDescriptionTextWrapWidth() {
        return getWidth() - getWidthOffset() * 2 - getInscribedWidthOffset()
                * 2;
    }

    @Override
    public double getNameOffsetX() {
        return getWidthOffset() + getInscribedWidthOffset();
    }

    @Override
    public double getNameOffsetY() {
        // The name starts below the head at 15 + 0 + 4 = 19 from the top.
        return getHeadHeight() + getTopOffset() + getInscribedTopOffset();
    }

    @Override
    public double getDescriptionOffsetX() {
        return getNameOffsetX();
    }

    @Override
    public double getDescriptionOffsetY() {
        // For a 12-high label this gives 19 + 12 + 8 = 39.
        return getNameOffsetY() + getNameTextHeight()
                + getSpaceBetweenNameAndDescription();
    }

    @Override
    public double getHeadHeight() {
        return HEAD_HEIGHT;
    }

    @Override
    public double getHeadWidth() {
        return getWidth() * HEAD_EFFECT;
    }

    @Override
    public double getBodyHeight() {
        // The body is the height left under the fixed 15-unit head.
        return getHeight() - getHeadHeight();
    }

    @Override
    public double getBodyWidth() {
        return getWidth();
    }

    @Override
    public double getWidthOffset() {
        return WIDTH_OFFSET;
    }

    @Override
    public double getTopOffset() {
        return TOP_OFFSET;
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

    protected double getSpaceBetweenNameAndDescription() {
        return SPACE_BETWEEN_NAME_AND_DESCRIPTION;
    }

    @Override
    public boolean isSupportedStyleKey(String key) {
        // Any key containing this substring is accepted; every other key is left to the base
        // class.
        if (key.indexOf("font.color.subitem") != -1) {
            return true;
        }
        return super.isSupportedStyleKey(key);
    }

    @Override
    public List getFontColorSubItems() {
        // The description tagged value is the only sub-item, and the list is empty when there is
        // no description.
        List list = new ArrayList();
        UTaggedValue description = getDescription();
        if (description != null) {
            list.add(description);
        }
        return list;
    }

    @Override
    public String getDefaultStyleFromSystem(String stylekey) {
        if (stylekey.indexOf("font.color.subitem") != -1) {
            // Any matching sub-item key defaults to black, #000000.
            return "#000000";
        }
        return super.getDefaultStyleFromSystem(stylekey);
    }

    private Font getCurrentFont() {
        Font font = getFont();
        // Without loaded settings the font is used as it is; with settings, the
        // "basic.class.set_font_bold" flag chooses between bold and plain.
        if (AppContext.ConfigSettings != null) {
            if (AppContext.ConfigSettings.getBoolean("basic.class.set_font_bold")) {
                font = font.deriveFont(Font.BOLD);
            } else {
                font = font.deriveFont(Font.PLAIN);
            }
        }
        return font;
    }

}
