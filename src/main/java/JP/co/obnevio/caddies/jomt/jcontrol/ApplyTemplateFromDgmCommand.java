/*
 * Supplies the mind map template command with the diagram shown in the current diagram view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * {@.ja マインドマップ図面に対してテンプレートを適用するコマンド}
 * {@.en Apply template to MindMap diagram}
 */
public class ApplyTemplateFromDgmCommand extends ApplyMindmapTemplateCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    protected UMindMapDiagram getDiagram() {
        DiagramView view = AppContext.application.getDiagramView();
        UDiagram dgm = view.getDiagram();
        // The cast throws if the open diagram is not a mind map; execute catches that in its outer
        // handler and shows it.
        return (UMindMapDiagram) dgm;
    }

}
