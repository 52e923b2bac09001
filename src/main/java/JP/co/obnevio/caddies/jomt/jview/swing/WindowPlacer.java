/*
 * Restores the main frame's size and position from the saved window settings while keeping it on a
 * connected display. The center of the saved rectangle picks the display, and that display's
 * bounds minus the screen insets give the usable area. The frame is sized to fit that area,
 * optionally maximized, and then moved so that it lies inside it. Display lookups go through the
 * GraphicsEnvironment and Toolkit given to the constructor, so other ones can be passed in place
 * of the local ones.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ウィンドウの配置を制御します。
 */
class WindowPlacer {

    private static final Logger logger = LoggerFactory
            .getLogger(WindowPlacer.class);

    private final GraphicsEnvironment graphicsEnvironment;

    private final Toolkit toolkit;

    public WindowPlacer() {
        this(GraphicsEnvironment.getLocalGraphicsEnvironment(), Toolkit
                .getDefaultToolkit());
    }

    /**
     * The order of steps differs by platform: on macOS the frame is shown before placement,
     * elsewhere after it. In batch mode this method never shows or lays out the frame.
     */
    public void restoreWindowBounds(final JFrame frame) {

        if (!AppContext.isBatchMode()
                && JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.isMac()) {

            frame.setVisible(true);

        }

        placeFrame(frame);

        // 最小サイズにしてアイコン化する。
        if (AppContext.startMinimized) {
            // Runs after placeFrame, so when starting minimized the placed size is replaced by
            // this tiny one.
            frame.setSize(5, 5);
            frame.setState(Frame.ICONIFIED);
        }

        if (!AppContext.isBatchMode()) {

            if (!JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.isMac()) {

                frame.setVisible(true);

            }

            frame.doLayout();
        }

    }

    /**
     * @param graphicsEnvironment
     *            the graphicsEnvironment to set
     */
    WindowPlacer(final GraphicsEnvironment graphicsEnvironment,
            final Toolkit toolkit) {
        this.graphicsEnvironment = graphicsEnvironment;
        this.toolkit = toolkit;
    }

    /**
     * True only when the extended state is MAXIMIZED_BOTH and the size is within 2 pixels of the
     * usable area of the display under the frame's center. For example, 1920x1040 against a usable
     * 1920x1040 passes, but 1920x1080 does not.
     */
    public boolean isMaximized(final JFrame frame) {

        Dimension presentSize = frame.getSize();
        Rectangle exceptedBounds = centerOnDisplay(frame.getBounds());

        int ADJUST = 2;
        return frame.getExtendedState() == Frame.MAXIMIZED_BOTH
                && Math.abs(exceptedBounds.getWidth() - presentSize.getWidth()) < ADJUST
                && Math.abs(exceptedBounds.getHeight() - presentSize
                        .getHeight()) < ADJUST;
    }

    /**
     * Maximizes only when ui.window.size.maximized is true; a false setting leaves the extended
     * state untouched rather than forcing NORMAL.
     */
    private void maximizeIfNeeded(final JFrame frame) {
        // システム設定を見て最大化/通常表示を決定する
        boolean isMax = AppContext.ConfigSettings
                .getBoolean("ui.window.size.maximized");

        if (isMax) {
            logger.debug("maximize frame");

            setMaximized(frame, isMax);
        }
    }

    /**
     * 保存されているウィンドウの位置・サイズを元にウィンドウを配置します。
     */
    private void placeFrame(final JFrame frame) {
        if (frame == null) {
            return;
        }

        final Rectangle lastWindowRectangle = loadWindowRectangle();
        // Display chosen from the saved rectangle's center; null when no device's usable area
        // contains that center.
        Rectangle displayBounds = centerOnDisplay(lastWindowRectangle);

        if (displayBounds == null) {
            logger
                    .trace("Not found. Default Screen Device is choosed.");
            displayBounds = getUsableBounds(graphicsEnvironment
                    .getDefaultScreenDevice());
        }

        // Size is set before location because setFrameLocation clamps using frame.getSize().
        setFrameSize(frame, lastWindowRectangle, displayBounds);
        setFrameLocation(frame, lastWindowRectangle, displayBounds);
    }

    /**
     * Returns the usable bounds of the display that holds the rectangle's center, or null.
     */
    private Rectangle centerOnDisplay(final Rectangle lastWindowRectangle) {
        final Point centerPoint = getCenterPoint(lastWindowRectangle);
        logger.trace("lastWindowRectangle {} centerPoint: {}",
                lastWindowRectangle, centerPoint);

        Rectangle displayBounds = findDisplayBounds(centerPoint);
        return displayBounds;
    }

    private Point getCenterPoint(final Rectangle lastWindowRectangle) {
        // Center coordinates are truncated to int. For example, x 100 and width 801 give 500.5,
        // which becomes 500.
        return new Point((int) lastWindowRectangle.getCenterX(),
                (int) lastWindowRectangle.getCenterY());
    }

    private void setFrameLocation(final JFrame frame,
            final Rectangle lastWindowRectangle, final Rectangle displayBounds) {

        int x = lastWindowRectangle.x;
        int y = lastWindowRectangle.y;

        logger.trace("last window location: x:{} y:{}", x, y);

        // When both coordinates are -1, the frame is centered on screen with
        // setLocationRelativeTo(null) and no clamping is done.
        if (x == -1 && y == -1) {
            logger
                    .info("maybe initial value of system property.");
            frame.setLocationRelativeTo(null);
            return;
        }

        // 表示領域の原点より小さい場合は原点を指定
        final double displayOriginX = displayBounds.getX();
        final double displayOriginY = displayBounds.getY();
        if (x < displayOriginX) {
            logger
                    .info(
                            "invalid value. x is negative. x:{}, displayOriginX:{}", x,
                            displayOriginX);
            // Example: a usable area starting at x 1920 and a saved x of 1800 move the frame to x
            // 1920.
            x = (int) (displayOriginX + 0.5);
        }
        if (y < displayOriginY) {
            logger
                    .info(
                            "invalid value. y is negative. y:{}, displayOriginY:{}",
                            y, displayOriginY);
            y = (int) (displayOriginY + 0.5);
        }

        // 画面範囲内に収まるように調整する。
        final Dimension frameSize = frame.getSize();

        final double displayRightEnd = displayOriginX
                + displayBounds.getWidth();
        final int rightEnd = x + frameSize.width;
        if (rightEnd > displayRightEnd) {
            logger.info(
                    "invalid value. x is oversize. displayRightEnd:{} rightEnd:{}",
                    displayRightEnd, rightEnd);
            // Example: with a usable area 1920 wide from 0, x 1500 and frame width 800 give a
            // right end of 2300, so x becomes 1920 - 800 = 1120.
            x = (int) Math.floor(displayRightEnd - frameSize.width);
        }

        final double displayBottomEnd = displayOriginY
                + displayBounds.getHeight();
        final int bottomEnd = y + frameSize.height;
        if (bottomEnd > displayBottomEnd) {
            logger.info(
                    "invalid value. y is oversize. displayBottomEnd:{} bottomEndY:{}",
                    displayBottomEnd, bottomEnd);
            // The bottom edge gets the same pull-up. Left and top are checked first, then right
            // and bottom.
            y = (int) Math.floor(displayBottomEnd - frameSize.height);
        }

        logger.debug("frame.setLocation: {}, {}", x, y);
        frame.setLocation(new Point(x, y));
    }

    private void setFrameSize(final JFrame frame,
            final Rectangle lastWindowRectangle, final Rectangle displayBounds) {

        // 同じ大きさ場合及び保存値の方が小さい場合はそのまま設定する。
        int width = Math.min(lastWindowRectangle.width, displayBounds.width);
        int height = Math.min(lastWindowRectangle.height, displayBounds.height);

        logger.debug("frame.setSize: {}, {}", width, height);
        frame.setSize(width, height);

        // On macOS the maximize setting is never applied.
        if (JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.isMac()) {
            logger.trace("skip maximized for OSX.");
            return;
        }

        maximizeIfNeeded(frame);
    }

    void setMaximized(final JFrame frame, final boolean isMaximized) {
        if (isMaximized) {
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
            logger.trace("maximized. frame:{}", frame);
        } else {
            logger.trace("normal. frame:{}", frame);
            frame.setExtendedState(Frame.NORMAL);
        }
    }

    /**
     * システム設定を読み込む。
     */
    private Rectangle loadWindowRectangle() {
        int x = AppContext.ConfigSettings
                .getInt("ui.window.location.x");
        int y = AppContext.ConfigSettings
                .getInt("ui.window.location.y");
        int width = AppContext.ConfigSettings
                .getInt("ui.window.size.width");
        int height = AppContext.ConfigSettings
                .getInt("ui.window.size.height");

        // サイズが小さすぎる場合はデフォルト値を利用する。
        if (width < 10 || height < 10) {
            width = AppContext.ConfigSettings
                    .getDefaultInt("ui.window.size.width");
            height = AppContext.ConfigSettings
                    .getDefaultInt("ui.window.size.height");
        }
        return new Rectangle(x, y, width, height);
    }

    private Rectangle findDisplayBounds(final Point location) {
        GraphicsDevice device = findDeviceAt(location);
        if (device == null) {
            logger.trace("Not found.  point:{}", location);
            return null;
        }

        Rectangle bounds = getUsableBounds(device);
        // The point is checked against the inset-reduced area. A center inside an inset strip, or
        // one matched only by the x-range pass, yields null.
        if (bounds.contains(location)) {
            return bounds;
        } else {
            // 見つからなければnullを返す。
            return null;
        }
    }

    /**
     * 与えられた座標を含むディスプレイを取得します。 第1段階として各ディスプレイの座標空間内に座標が含まれるかどうかで判断します。
     * 第2段階としてディスプレイのx座標軸範囲内に座標が含まれかどうかで判断します。
     * 
     * @param location
     * @return 該当なければnullを返します。
     */
    private GraphicsDevice findDeviceAt(final Point location) {

        Map<Rectangle, GraphicsDevice> map = getDeviceBoundsMap();
        Set<Rectangle> keys = map.keySet();

        Iterator<Rectangle> iter = keys.iterator();
        while (iter.hasNext()) {
            Rectangle key = iter.next();
            // With overlapping rectangles, which one is found first depends on HashMap iteration
            // order, which is unspecified.
            if (key.contains(location)) {
                logger.trace(
                        "Found display by point. point: {} rectangle: {}",
                        location, key);
                return map.get(key);
            }
        }

        // The second pass ignores y: a point above or below a display still matches if its x lies
        // within that display's span, edges included.
        iter = keys.iterator();
        while (iter.hasNext()) {
            Rectangle key = iter.next();
            double x = location.getX();
            double maxX = key.getMaxX();
            if (key.getX() <= x && location.getX() <= maxX) {
                logger.trace("Found display rectangle by x. x:{} : "
                        + "rectangle:{}", x, key);
                return map.get(key);
            }
        }
        return null;
    }

    private Map getDeviceBoundsMap() {
        // Keyed by full device bounds. Devices with equal bounds share one entry, with the later
        // device replacing the earlier one.
        final Map<Rectangle, GraphicsDevice> map = new HashMap<Rectangle, GraphicsDevice>();

        for (GraphicsDevice device : graphicsEnvironment
                .getScreenDevices()) {
            Rectangle bounds = device.getDefaultConfiguration().getBounds();
            map.put(bounds, device);
        }
        return map;
    }

    private Rectangle getUsableBounds(final GraphicsDevice device) {
        GraphicsConfiguration config = device.getDefaultConfiguration();

        Insets insets = toolkit.getScreenInsets(config);

        // Works on a copy so that the configuration's rectangle is not altered.
        Rectangle bounds = new Rectangle(config.getBounds());

        // Example: 1920x1080 at 0,0 with a 40-pixel bottom inset gives 0,0,1920,1040.
        bounds.x += insets.left;
        bounds.y += insets.top;
        bounds.width -= (insets.left + insets.right);
        bounds.height -= (insets.top + insets.bottom);

        return bounds;
    }
}
