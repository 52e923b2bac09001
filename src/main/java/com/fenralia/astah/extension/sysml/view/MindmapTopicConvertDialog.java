/*
 * A topic conversion dialog that differs from its parent only in the conversion model it builds.
 * It installs BlockDefinitionConvertKinds over the selected nodes.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.view.TopicConvertDialog;

import java.util.List;

import javax.swing.JFrame;

public class MindmapTopicConvertDialog extends TopicConvertDialog {

    public MindmapTopicConvertDialog(JFrame parent, List selectedNodes, String central) {
        super(parent, selectedNodes, central);
    }

    @Override
    protected void createConvertModel(List selectedNodes) {
        model = new BlockDefinitionConvertKinds(selectedNodes);
    }
}
