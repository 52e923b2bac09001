/*
 * Supplies the mind map template command with the element selected in the project view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * {@.ja マインドマップ図面に対してテンプレートを適用するコマンド}
 * {@.en Apply template to MindMap diagram}
 */
public class ApplyTemplateFromPrjCommand extends ApplyMindmapTemplateCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    protected UMindMapDiagram getDiagram() {
        ProjectSelection accessor
               = ProjectSelection.instance();
        // A null selection passes the cast and makes execute return; an element that is not a mind
        // map throws on the cast.
        return (UMindMapDiagram) accessor
               .getSelectedModelElementFromProjectView();
    }

}
