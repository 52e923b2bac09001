/*
 * Creates an activity diagram from the project tree, offered only for classifiers, behavioral
 * features and packages that the base command also accepts. The overrides supply the owner
 * element, which is the project model, build the new diagram with a named state machine, and
 * provide the diagram name. Each of the two names is a resource string followed by its own project
 * counter, which is incremented when used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

public class CreateActivityDiagramFromPrjCommand
    extends CreateDiagramFromPrjCommand {

    /**
     * ダイアグラムの選択範囲からダイアグラムを作成するコマンドは, 以下を
     * 選択したときのみ提供されます
     * ・UClassifier
     * ・UBehavioralFeature
     * ・UPackage
     * @param obj テスト対象オブジェクト
     * @return objが有効なターゲットであればtrue
     */
    @Override
    protected boolean isAllowedTarget(Object obj) {

        // The base check runs first, so matching one of the types alone is not enough.
        if (!super.isAllowedTarget(obj)) {
            return false;
        }
        if (!(obj instanceof UClassifier)
            && !(obj instanceof UBehavioralFeature)
            && !(obj instanceof UPackage)) {

            return false;
        }
        return true;
    }

    /**
     * ダイアグラムを作成する対象のモデル要素を返します。
     * @return UModelElement
     */
    @Override
    protected UModelElement createElement() {
        // The owner is always the project model, whatever object was selected.
        return ModelAccess.getProjectModel();
    }

    /**
     * 新規のアクティビティ図を生成します。
     * 正しい名前であることはチェックしません。
     * @return 作成した UDiagram
     */
    @Override
    protected UDiagram newDiagram(EntityStore store, UModelElement uml) {
        SimpleActivityDiagram sAccDiag = new SimpleActivityDiagram(store);
        UDiagram s_dgm = sAccDiag.createDiagram(uml);
        // The diagram type string is fixed and is set after the diagram is created.
        sAccDiag.setDiagramType("Activity Diagram");

        // ダイアグラム名だけでなくステートマシーンの名前も決めてセットすること
        ResourceManager matcher = ResourceManager.getInstance();
        String name = matcher.getString("uml.activity_graph.label");
        // A counter of 2 gives the graph label followed by 2 and leaves 3 for the next graph.
        name = name + (ProjectHolder.getCurrentProject().activityGraphNum ++);
        // The cast expects createDiagram on SimpleActivityDiagram to return a UActivityDiagram,
        // whose state machine receives the graph name.
        UActivityDiagram m_dgm = (UActivityDiagram)s_dgm;
        m_dgm.getStateMachine().setNameString(name);

        return s_dgm;
    }

    /**
     * ダイアグラム名を設定します。
     * @return 選択範囲の UML に適した名称
     */
    @Override
    protected String getDiagramName() {

        ResourceManager matcher = ResourceManager.getInstance();
        String name = matcher.getString("uml.activity_diagram.label");
        // Uses activityDiagramNum, separate from the activityGraphNum used for the state machine,
        // so the diagram and its graph can carry different numbers.
        name = name + (ProjectHolder.getCurrentProject().activityDiagramNum ++);

        return name;

    }
}
