/*
 * Static holder for four GSN diagram button icons. Each getter loads its icon by property name
 * through loadIcon on first use and keeps it in a static field. loadIcon looks the name up as a
 * string in the resource manager and passes that string to JomtUtilities2.getIcon.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import javax.swing.Icon;

public class GsnIcons {
    static transient Icon topSupportedByIcon;
    static transient Icon bottomSupportedByIcon;
    static transient Icon rightInContextOfIcon;
    static transient Icon leftInContextOfIcon;
    /**
     * Cached once ResourceManager.getInstance returns a non-null source; until then each load
     * tries again.
     */
    private static PropertyCallback resourceSource = null;

    public static Icon getTopSupportedByIcon() {
        if (topSupportedByIcon == null) {
            topSupportedByIcon = loadIcon("diagramview.button.top_supportedby.icon");
        }
        return topSupportedByIcon;
    }
    public static Icon getBottomSupportedByIcon() {
        if (bottomSupportedByIcon == null) {
            bottomSupportedByIcon = loadIcon("diagramview.button.bottom_supportedby.icon");
        }
        return bottomSupportedByIcon;
    }

    public static Icon getRightInContextOfIcon() {
        if (rightInContextOfIcon == null) {
            rightInContextOfIcon = loadIcon("diagramview.button.right_incontextof.icon");
        }
        return rightInContextOfIcon;
    }
    public static Icon getLeftInContextOfIcon() {
        if (leftInContextOfIcon == null) {
            leftInContextOfIcon = loadIcon("diagramview.button.left_incontextof.icon");
        }
        return leftInContextOfIcon;
    }

    public static Icon loadIcon(String propertyName) {
        if (resourceSource == null) {
            resourceSource = ResourceManager.getInstance();
            // The getter stores this null result, but because it tests its field for null it tries
            // again on its next call.
            if (resourceSource == null) {
                return null;
            }
        }
        return JomtUtilities2.getIcon(resourceSource.getString(propertyName));
    }

}
