/*
 * Static helpers for the current window's diagram tab pane and panels. getInvisibleTabIndexes gets
 * the pane through AppContext and finds its scrolling viewport. It converts each tab's bounds into
 * view coordinates and collects the tabs that are not more than nine-tenths visible, keeping the
 * viewport's ViewportListener inactive while it measures. The panel getters unwrap the wrapper
 * objects that the current window returns.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.IWindow;
import JP.co.obnevio.caddies.jomt.jview.swing.ViewportListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

import unnamed.PanelWrapper;
import unnamed.TabbedPaneWrapper;

/**
 * タブ操作用ユーティリティクラスです。
 *
 *
 */
public class TabUtil {

    /**
     * Returns null when no child has the name "TabbedPane.scrollableViewport";
     * getInvisibleTabIndexes then returns an empty list.
     */
    public static JViewport getScrollableViewport(JTabbedPane jTabbedPane) {
        JViewport viewport = null;
        Component[] components = jTabbedPane.getComponents();
        for (Component component : components) {
            if ("TabbedPane.scrollableViewport".equals(component.getName())) {
                viewport = (JViewport) component;
                break;
            }
        }
        return viewport;
    }

    /**
     * 画面に表示されていないタブのインデックスを取得します。
     * @return 画面に表示されていないタブのインデックス
     */
    public static List getInvisibleTabIndexes() {
        List invisibleTabIndexes = new ArrayList();

        // JTabbedPaneを取得します。
        JTabbedPane jTabbedPane = TabUtil.getTabbedPane();

        // スクロール用のビューポートがある場合のみ処理できます。
        JViewport viewport = TabUtil.getScrollableViewport(jTabbedPane);
        if (viewport != null) {

            // トリガーをオフにします。
            ViewportListener viewportListener =
                getViewportListener(viewport);
            // If no ViewportListener is installed yet, one is added here, so there is always a
            // listener to switch off and back on around the measurement.
            if (viewportListener == null) {
                viewportListener = new ViewportListener();
                viewport.addChangeListener(viewportListener);
            }
            // The listener stays inactive while the tab bounds are read and is switched back on
            // after the loop.
            viewportListener.setActive(false);

            // 現在表示されているタブ領域に含まれないタブを調べます。
            Rectangle viewRect = viewport.getViewRect();
            Rectangle bounds;
            for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
                // 表示座標に変換します。
                bounds = jTabbedPane.getBoundsAt(i);
                bounds = toViewCoordinates(bounds, viewport);

                // 領域の重なり部分を求めます。
                if (!viewRect.intersects(bounds)
                    || !isMostlyVisible(viewRect, bounds)) {
                    if (!invisibleTabIndexes.contains(i)) {
                        invisibleTabIndexes.add(i);
                    }
                }
            }

            // トリガーを戻します。
            viewportListener.setActive(true);

        }

        return invisibleTabIndexes;
    }

    /**
     * Returns the first ViewportListener among the viewport's change listeners, or null when none
     * is registered.
     */
    public static ViewportListener getViewportListener(JViewport viewport) {
        ChangeListener[] changeListeners = viewport.getChangeListeners();
        ChangeListener changeListener;
        for (int i = 0; i < changeListeners.length; i++) {
            changeListener = changeListeners[i];
            if (changeListener instanceof ViewportListener) {
                return (ViewportListener) changeListener;
            }
        }
        return null;
    }

    /**
     * メインペインに表示されている{@link JTabbedPane}を取得します。
     * @return メインペインに表示されている{@link JTabbedPane}
     */
    public static JTabbedPane getTabbedPane() {
        // Returns null when there is no current window; otherwise the window's diagram tab pane
        // wrapper is cast and unwrapped to its JTabbedPane.
        JTabbedPane tp = null;
        IWindow iwind = AppContext.application.getCurrentWindow();
        if (null != iwind){
            TabbedPaneWrapper itp = (TabbedPaneWrapper) iwind.getDiagramTabbedPane();
            tp = (JTabbedPane) (itp.getComponent());
        }
        return tp;
    }

    /**
     * 対象の長方形をビューポートから見た座標へ変換します。
     * @param rect 対象の長方形
     * @param viewport ビューポート
     * @return 変換後の長方形
     */
    private static Rectangle toViewCoordinates(Rectangle rect, JViewport viewport) {
        // Changes and returns the same rectangle: it subtracts the viewport's location and adds
        // its view position. A tab at x 150, with the viewport at x 20 and view position x 40,
        // ends at x 170.
        Point p1 = viewport.getLocation();
        Point p2 = viewport.getViewPosition();
        rect.x = rect.x - p1.x + p2.x;
        rect.y = rect.y - p1.y + p2.y;
        return rect;
    }

    // 重なり部分の幅が対象の幅の9割を超えるかを判定します。
    private static boolean isMostlyVisible(Rectangle viewRect, Rectangle bounds) {
        // Only widths are compared, so vertical clipping alone never marks a tab hidden.
        Rectangle rect = viewRect.intersection(bounds);
        return rect.getWidth() > bounds.getWidth() * 0.9;
    }

    /**
     * 表示中の図を取得します。
     * @return 表示中の図
     */
    public static JPanel getDiagramPanel() {
        // Follows the same null rule as getTabbedPane: no current window gives null.
        JPanel panel = null;
        IWindow window = AppContext.application.getCurrentWindow();
        if (window != null) {
            PanelWrapper iPanel = (PanelWrapper) window.getDiagramPanel();
            panel = (JPanel) iPanel.getComponent();
        }
        return panel;
    }

    /**
     * セカンダリウィンドを取得します。
     * @return セカンダリウィンド
     */
    public static JPanel getSecondaryPanel() {
        // Returns null without a current window; otherwise it unwraps the window's secondary panel
        // wrapper.
        JPanel panel = null;
        IWindow window = AppContext.application.getCurrentWindow();
        if (window != null) {
            PanelWrapper iPanel = (PanelWrapper) window.getSecondaryPanel();
            panel = (JPanel) iPanel.getComponent();
        }
        return panel;
    }

    /**
     * 親パネルと子パネルの関係にあるかを確認します。
     * @param parentPanel 親パネル
     * @param childPanel 子パネル
     * @return 関係にある場合、true
     */
    public static boolean isChildPanel(JPanel parentPanel, JPanel childPanel) {
        // Looks only at direct children of parentPanel, not deeper descendants.
        return Arrays.asList(
            parentPanel.getComponents()).contains(childPanel);
    }
}
