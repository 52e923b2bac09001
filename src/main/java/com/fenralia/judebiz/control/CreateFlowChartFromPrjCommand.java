/*
 * Hooks of the diagram-from-project command for making a flow chart. A target is accepted only
 * when the base check passes and it is a Business, a classifier, a behavioral feature or a
 * package. newDiagram creates an activity diagram with the flow chart tagged value set to "true"
 * and names its state machine from the project's activityGraphNum counter. It also sets the
 * machine's context to the parent. getDiagramName builds the diagram name from the flowchartNum
 * counter, and each of these calls uses up one counter value.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Business;

public class CreateFlowChartFromPrjCommand extends CreateDiagramFromPrjCommand {
    
    /**
     * 状態をチェックします。
     */
    @Override
    protected boolean isAllowedTarget(Object on) {
        // The base check runs first, and a false from it rejects the target before the type test.
        if (!super.isAllowedTarget(on)) {
            return false;
        }
        // 選択モデルが業務、分類子、操作、パッケージであれば対応
        if (on instanceof Business || on instanceof UClassifier
                || on instanceof UBehavioralFeature
                || on instanceof UPackage) {
            return true;
        }
        return false;
    }

    @Override
    protected UModelElement createElement() {
        // 最上位のモデルを返す
        return ModelAccess.getProjectModel();
    }
    
    @Override
    protected UDiagram newDiagram(EntityStore store, UModelElement parent) {
        // アクティビティ図を作成
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(store);
        // アクティビティ図を作成
        UDiagram diagram = simpleDiagram.createDiagram(parent);
        simpleDiagram.setDiagramType("Activity Diagram");
        // Apart from this tagged value, the diagram is set up as an ordinary activity diagram.
        simpleDiagram.setTaggedValue("jude.biz.flow_chart", "true");
        // 名前を設定
        String name = ResourceManager.getInstance().getString("uml.activity_graph.label") + AppContext.ProjectHolder.getCurrentProject().activityGraphNum++;

        // ACTIVITY_MACHINEの名前を変更
        UStateMachine model = ((UActivityDiagram) diagram).getStateMachine();
        // The name ends in the current activityGraphNum, which is then incremented, so 4 gives a
        // name ending in 4 and leaves 5.
        model.setNameString(name);
        // コンテキストを変更する
        SimpleStateMachine sm = (SimpleStateMachine) SimpleUmlUtil.getSimpleUml(model);
        // The state machine's context becomes the parent the diagram was created under.
        sm.setContext(parent);
        return diagram;
    }
    @Override
    protected String getDiagramName() {
        // Each call uses up one flowchartNum value, so calling it twice for one diagram skips a
        // number.
        return ResourceManager.getInstance().getString("flowchart.label") + AppContext.ProjectHolder.getCurrentProject().flowchartNum++;
    }
}
