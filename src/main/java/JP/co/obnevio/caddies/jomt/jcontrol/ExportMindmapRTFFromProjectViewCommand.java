/*
 * Runs the RTF export on the mind map selected in the project view; unlike the parent lookup, a
 * traceability map is not excluded.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class ExportMindmapRTFFromProjectViewCommand extends
        ExportMindmapRTFCommand {

    @Override
    protected UMindMapDiagram findMindmapDiagram() {
        UModelElement me = ProjectSelection.instance()
                .getSelectedModelElementFromProjectView();
        return me instanceof UMindMapDiagram ? (UMindMapDiagram) me : null;
    }
}
