/*
 * Convert kind panel that picks a GSN label when the application's current diagram is a GSN
 * diagram and otherwise falls back to the block definition behaviour.
 */
package com.fenralia.astah.extension.gsn.view;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.sysml.view.BlockDefinitionConvertKinds;

import java.util.List;

public class GsnMindmapConvertPanel extends BlockDefinitionConvertKinds {

    public GsnMindmapConvertPanel(List classList) {
        super(classList);
    }

    @Override
    protected void initConvertKind() {
        // The diagram type is read from the current diagram on each call, so a current diagram
        // must exist here.
        if (AppContext.application.getDiagram().getDiagramType().equals("Gsn Diagram")) {
            convertKind = getString("ui.mindmap_topic_uml_convert.kind.gsn_diagram");
        } else {
            super.initConvertKind();
        }
    }
}
