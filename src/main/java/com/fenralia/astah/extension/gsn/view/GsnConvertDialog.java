/*
 * Convert dialog that reuses the mind map topic dialog but swaps in GsnMindmapConvertPanel as its
 * model and uses a GSN title for GSN diagrams.
 */
package com.fenralia.astah.extension.gsn.view;

import com.fenralia.astah.extension.sysml.view.MindmapTopicConvertDialog;

import java.util.List;

import javax.swing.JFrame;

public class GsnConvertDialog extends MindmapTopicConvertDialog {

    public GsnConvertDialog(JFrame frame, List classList,String diagramType) {
        super(frame, classList,diagramType);
    }

    @Override
    protected void createConvertModel(List classList) {
        model = new GsnMindmapConvertPanel(classList);
    }

    @Override
    protected String getDialogTitle() {
        // diagramType must be non-null here, and any other type keeps the parent's title.
        if (diagramType.equals("Gsn Diagram")) {
            return localize("ui.convert_to_gsn_model_dialog.title");
        }
        return super.getDialogTitle();
    }
}
