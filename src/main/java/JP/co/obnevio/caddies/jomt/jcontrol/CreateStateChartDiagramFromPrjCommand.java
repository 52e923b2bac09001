/*
 * Supplies the statechart-diagram hooks of the diagram-from-project command. isAllowedTarget
 * narrows the inherited check to classifiers, behavioral features and packages, and createElement
 * offers the project model as the default element. newDiagram creates the diagram under the
 * target, sets its type and names its state machine from a resource label and the project's state
 * machine counter. getDiagramName uses the given label, or else a resource label plus the
 * statechart diagram counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

public class CreateStateChartDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * 受け入れ可能か検証します。<br>
     * 
     * <li>受け入れ可能なのは親クラスによる</li> <li>選択された要素が分類子か振る舞いフィーチャかパッケージなら true を返す</li>
     * 
     * @param selectedModel
     *            選択された要素
     * @return 分類子か振る舞いフィーチャかパッケージなら true を返す
     */
    @Override
    protected boolean isAllowedTarget(Object selectedModel) {
        // Both tests must pass; for example, a classifier the parent rejects gives false.
        if (super.isAllowedTarget(selectedModel)) {
            if (selectedModel instanceof UClassifier
                    || selectedModel instanceof UBehavioralFeature
                    || selectedModel instanceof UPackage) {
                return true;
            }
        }

        return false;
    }

    /**
     * 状態図を生成したい場合のデフォルト要素を返します。<br>
     * 
     * @return デフォルト要素
     */
    @Override
    protected UModelElement createElement() {
        // Returns the project model from ModelAccess.
        return ModelAccess.getProjectModel();
    }

    /**
     * 状態図を作成します。
     * 
     * @param doc
     *            ドキュメント
     * @param targetModel
     *            図の親（分類子、振る舞いフィーチャ、パッケージ)
     * @return 作成した状態図
     */
    @Override
    protected UDiagram newDiagram(EntityStore doc, UModelElement targetModel) {
        SimpleStateChartDiagram sscd = new SimpleStateChartDiagram(doc);
        UDiagram diagram = sscd.createDiagram(targetModel);
        sscd.setDiagramType("StateChart Diagram");

        // The diagram is cast to UStateChartDiagram to reach its state machine; each call advances
        // statemachineNum, for example from 1 to 2, with the name ending in 1.
        String statemachineName = ResourceManager.getInstance().getString("uml.state_machine.label")
                + ProjectHolder.getCurrentProject().statemachineNum++;
        ((UStateChartDiagram) diagram).getStateMachine()
                .setNameString(statemachineName);

        return diagram;
    }

    /**
     * デフォルト名を返します。<br>
     * 図の名前が指定されていれば、<br>
     * それをそのまま使用する。<br>
     * 
     * 指定されていない場合、状態図のラベルに連番を付けた名前とする。
     * 
     * @return 図の名前
     */
    @Override
    protected String getDiagramName() {
        // A set label is returned unchanged, and the counter is not advanced.
        if (getLabel() != null) {
            return getLabel();
        }

        // Example: with no label and stateChartDiagramNum 3, the result is the resource label
        // followed by 3, and the counter becomes 4.
        return ResourceManager.getInstance()
                .getString("uml.statechart_diagram.label")
                + ProjectHolder.getCurrentProject().stateChartDiagramNum++;
    }
}
