/*
 * Picks the resource key for the kinds offered when a mind-map topic is converted to UML: a
 * GSN-specific key when the current diagram's type is "Gsn Diagram", otherwise the SysML key.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import com.fenralia.astah.extension.sysml.view.SysmlMMTopicUMLConverter;

/**
 * マインドマップトピックのUML変換における種類の処理。
 */
public class GsnMMTopicUMLConverter extends SysmlMMTopicUMLConverter {

    @Override
    public String getKindsKey() {
        
        // 現在の図がGSN図の場合はGSN図用の種類を返す
        if(AppContext.application.getCurrentDiagramView().getDiagram().getDiagramType().equals("Gsn Diagram")) {
            
            return "ui.mindmap_topic_uml_convert.kind.gsn_diagram";
        }
        
        return super.getKindsKey();
    }
}
