package com.fenralia.jude.api.inf.ui;

import java.awt.Window;
import java.util.Map;

/**
 * The window a plug-in action runs in.
 */
public interface IWindow {
    /**
     * @return the main frame, or null without a main window
     */
    Window getParent();

    /**
     * @return the parameters of the action (from plugin.xml)
     */
    Map getParameters();
}
