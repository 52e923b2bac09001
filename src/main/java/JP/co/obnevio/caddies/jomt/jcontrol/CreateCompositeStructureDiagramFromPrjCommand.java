/*
 * Creates a composite structure diagram from the project view. isAllowedTarget narrows the
 * inherited check to classifiers and packages, and createElement always supplies the project
 * model. newDiagram creates the diagram in the given namespace, tags its type and applies the
 * initial value visibility through JomtUtilities. getDiagramName numbers new diagrams from a
 * per-project counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * プロジェクトビュー上に CompositeStructure Diagram の実体を作成する
 * コマンドクラスです。<BR>
 */
public class CreateCompositeStructureDiagramFromPrjCommand
    extends CreateDiagramFromPrjCommand {

    @Override
    protected boolean isAllowedTarget(Object target) {
        if (!super.isAllowedTarget(target)) {
            return false;
        }

        // Checked only after the base check passes; every other target type is refused.
        if (target instanceof UClassifier
            || target instanceof UPackage) {
            return true;
        } else {
            return false;
        }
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
    public UDiagram newDiagram(EntityStore doc, UModelElement namespace) {
        SimpleDiagram sdgm = new  SimpleDiagram(doc);
        // The namespace element is cast to UNamespace, so anything else throws ClassCastException
        // here.
        UDiagram dgm = sdgm.createDiagram((UNamespace) namespace);
        sdgm.setDiagramType("CompositeStructure Diagram");
        // The initial value visibility is applied after the diagram type is set, before the
        // diagram is returned.
        JomtUtilities.setInitialValueVisibility(dgm);
        return dgm;
    }

    /**
     * 新規作成ダイアグラムの名前を取得します。<BR>
     *
     * @return 新規作成ダイアグラム名
     */
    @Override
    protected String getDiagramName() {
        // Post-increment: with compositestructureDiagramNum at 1 the name ends in "1" and the
        // counter becomes 2.
        return ResourceManager.getInstance().getString("uml.compositestructure_diagram.label")
                + AppContext.ProjectHolder.getCurrentProject().compositestructureDiagramNum ++;
    }
}
