/*
 * Offers the conversion kinds for the selected mind map nodes. When the diagram in the current
 * diagram view is a block definition diagram, it offers the block definition kind; otherwise it
 * falls back to the inherited kinds.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.view.ConvertModel;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

public class BlockDefinitionConvertKinds extends ConvertModel {

    /**
     * コンストラクタ。
     * 
     * @param nodes 選択されたノード
     */
    public BlockDefinitionConvertKinds(List nodes) {

        super(nodes);
    }

    /**
     * 選択可能な変換kindを設定する。
     */
    @Override
    protected void initConvertKind() {

        // This reads the diagram of the current diagram view, so a diagram view must be open when
        // the kinds are initialized.
        if(SysMLUtil.isBlockDefinitionDiagram(AppContext.application.getCurrentDiagramView().getDiagram())) {
            convertKind = getString("ui.mindmap_topic_uml_convert.kind.block_definition");
        } else {
            super.initConvertKind();
        }
    }

}
