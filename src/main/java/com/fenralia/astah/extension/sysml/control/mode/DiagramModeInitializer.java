package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * Sets up the editor modes of a new SysML diagram: once its editor is open, the editor gets the
 * SysML drag-and-drop mode for the diagram's type.
 */
public class DiagramModeInitializer {

    /**
     * Installs the drag-and-drop mode on the open editor of the diagram. Nothing happens when the
     * diagram is not the one in the current editor (its mode is then set when it is opened).
     */
    public static void initialize(UDiagram diagram) {
        if (diagram == null || AppContext.application == null) {
            return;
        }
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null && view.getDiagram() == diagram) {
            SysMLUtil.setDnDMode(view);
        }
    }
}
