/*
 * Exports the mind map selected in the project view; unlike the parent lookup, traceability maps
 * are not excluded.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class ExportMindmapPPTFromProjectViewCommand extends ExportMindmapPPTCommand {

    @Override
    protected UMindMapDiagram findMindmapDiagram() {
        UModelElement me = ProjectSelection.instance().getSelectedModelElementFromProjectView();
        return me instanceof UMindMapDiagram
           ? (UMindMapDiagram)me : null;
    }
}
