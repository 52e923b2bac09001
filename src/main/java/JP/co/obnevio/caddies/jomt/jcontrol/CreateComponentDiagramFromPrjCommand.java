/*
 * Creates a component diagram from the project view. isAllowedTarget narrows the inherited check
 * to classifiers and packages, and createElement always supplies the project model. newDiagram
 * creates the diagram in the given namespace and tags its type, and getDiagramName numbers new
 * diagrams from a per-project counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * プロジェクト・ビュー上でComponentダイアグラムを作成します。<BR>
 */
public class CreateComponentDiagramFromPrjCommand
    extends CreateDiagramFromPrjCommand {

    @Override
    protected boolean isAllowedTarget(Object target) {
        if (!super.isAllowedTarget(target)) {
            return false;
        }

        // Runs only after the base check passes; every other target type is refused.
        if (target instanceof UClassifier
            || target instanceof UPackage) {
                return true;
        }
        return false;
    }

    @Override
    protected UModelElement createElement() {
        return ModelAccess.getProjectModel();
    }

    /**
     * #newDiagram() をオーバーライドします。<BR>
     *
     * @param doc ドキュメント
     * @param namespace ダイアグラムの名前空間
     */
    @Override
    protected UDiagram newDiagram(
        EntityStore doc,
        UModelElement namespace) {
        SimpleDiagram sdgm = new  SimpleDiagram(doc);
        // The namespace element is cast to UNamespace, so anything else passed in throws
        // ClassCastException here.
        UDiagram dgm = sdgm.createDiagram((UNamespace) namespace);
        sdgm.setDiagramType("Component Diagram");
        return dgm;
    }

    /**
     * 新規作成ダイアグラムの名前を取得します。<BR>
     *
     * @return 新規作成ダイアグラム名
     */
    @Override
    protected String getDiagramName() {
        // Post-increment: with componentDiagramNum at 2 the name ends in "2" and the counter moves
        // to 3.
        return ResourceManager.getInstance().getString("uml.component_diagram.label")
        + AppContext.ProjectHolder.getCurrentProject().componentDiagramNum ++;
    }
}
