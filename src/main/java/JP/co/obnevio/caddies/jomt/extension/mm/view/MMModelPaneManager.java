/*
 * Picks the panel class to show for a selected model element, adding mind map and package panels
 * on top of the base manager.
 */
package JP.co.obnevio.caddies.jomt.extension.mm.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.ModelPaneManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.MindMapDiagramPane;

/**
 * モデル要素選択時に表示させるパネルを管理するクラス.
 */
public class MMModelPaneManager extends ModelPaneManager {

    /**
     * コンストラクタ.
     */
    public MMModelPaneManager() {
        super();
    }

    /**
     * {@link JP.co.obnevio.caddies.jomt.jview.ModelPaneManager}を上書き.
     *
     * @param model UMLモデル要素
     *
     * @return Class クラス
     */
    @Override
    public Class getPaneClass(UModelElement model) {
        // The override applies only when the edition is "T". For example, a mind map diagram gets
        // MindMapDiagramPane only in that edition and otherwise gets the base class's choice.
        if (ResourceManager.getEdition().equals("T")) {
            if (model instanceof UMindMapDiagram) {
                return MindMapDiagramPane.class;
            } else if (model instanceof UPackage) {
                return PackageTabbedPane.class;
            }
        }
        // Any other edition or element type uses the base manager's panel.
        return super.getPaneClass(model);
    }
}
