/*
 * Restricts the inherited mind-map RTF export to traceability maps. findMindmapDiagram returns the
 * current view's diagram only when it is a mind map that ClassifierTypes marks as a traceability
 * map. It returns null in every other case, including when no view is open. getAskOpenMessage
 * supplies the resource key for the prompt asking the user to open one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * 表示中のトレーサビリティ・マップのテキストをRTF形式で出力するコマンドクラス。
 */
public class ExportTraceabilityMapRTFCommand extends ExportMindmapRTFCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    protected UMindMapDiagram findMindmapDiagram() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            UDiagram diagram = view.getDiagram();
            if (diagram instanceof UMindMapDiagram && ClassifierTypes.isTraceabilityMap(diagram)) {
                return (UMindMapDiagram) diagram;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getAskOpenMessage() {
        return "ask_open_traceability_map_to_export_rtf.message"; //NOI18N
    }
}
