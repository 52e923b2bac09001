/*
 * Returns the resource key naming the current diagram's kind for mind map topic conversion, with
 * keys of its own for block definition, internal block and parametric diagrams.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MMTopicUMLConverter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlMMTopicUMLConverter extends MMTopicUMLConverter{

    @Override
    public String getKindsKey() {
        // Requires an open current diagram view; the call chain dereferences it without a null
        // check.
        UDiagram dgm = AppContext.application.getCurrentDiagramView().getDiagram();
        if(SysMLUtil.isBlockDefinitionDiagram(dgm)) {
            return "ui.mindmap_topic_uml_convert.kind.block_definition";
        } else if (SysMLUtil.isInternalBlockDiagram(dgm)) {
            return "ui.mindmap_topic_uml_convert.kind.internal_block";
        } else if (SysMLUtil.isParametricDiagram(dgm)) {
            return "ui.mindmap_topic_uml_convert.kind.parametric";
        }
        return super.getKindsKey();
    }

}
