/*
 * Creates a collaboration diagram from the project view. isAllowedTarget narrows the inherited
 * check to classifiers, behavioral features and packages, and createElement always supplies the
 * project model. newDiagram builds the diagram, tags its type and then applies the message display
 * options from the configuration through openDiagram. getDiagramName builds a numbered label from
 * a per-project counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;

/**
 * プロジェクト・ビュー上でコラボレーション・ダイアグラムを作成するコマンドクラス。<BR>
 */
public class CreateCollaborationDiagramFromPrjCommand
                extends CreateDiagramFromPrjCommand {

    @Override
    protected boolean isAllowedTarget(Object target) {
        // The base check runs first, and its rejection always wins.
        if (!super.isAllowedTarget(target)) {
            return false;
        }

        if (target instanceof UClassifier
                || target instanceof UBehavioralFeature
                || target instanceof UPackage) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected UModelElement createElement() {
        // Returns the project model whatever the target was.
        return ModelAccess.getProjectModel();
    }

    @Override
    protected UDiagram newDiagram(EntityStore doc, UModelElement nsElm) {
        // CollaborationDiagram作成
        SimpleCollaborationDiagram sdgm = new SimpleCollaborationDiagram(doc);
        // The diagram is created before its type string is set on the same wrapper.
        UDiagram dgm = sdgm.createDiagram(nsElm);

        // Parameterを設定
        sdgm.setDiagramType("Collaboration Diagram");

        // Display settings are applied before the diagram is returned to the caller.
        openDiagram(dgm);
        return dgm;
    }

    /**
     * Collaboration Diagramにメッセージの表示設定を適用します。<BR>
     *
     * @param dgm 対象のCollaboration Diagram
     */
    protected void openDiagram(UDiagram dgm) {

        // Any other diagram type is left untouched.
        if (!(dgm instanceof UCollaborationDiagram)) {
            return;
        }

        // 表示設定を適用
        UCollaborationDiagram cdgm = (UCollaborationDiagram) dgm;
        // Each of the five display flags is read as a boolean from its own configuration key.
        cdgm.setMessageParamVisible(
                AppContext.ConfigSettings.getBoolean(
                "uml.message_collaboration.method_param_visibility"));
        cdgm.setMessageParamTypeVisible(
                AppContext.ConfigSettings.getBoolean(
                "uml.message_collaboration.method_param_type_visibility"));
        cdgm.setMessageParamDirectionKindVisible(
                AppContext.ConfigSettings.getBoolean(
                "uml.message_collaboration.method_param_direction_visibility"));
        cdgm.setMessageIndexVisible(
                AppContext.ConfigSettings.getBoolean(
                "uml.message_collaboration.index_visibility"));
        // Flat numbering is read from a basic.* key, not from the uml.message_collaboration group
        // used by the four flags above.
        cdgm.setFlatMessageIndex(
                AppContext.ConfigSettings.getBoolean(
                "basic.collaboration_flat_index"));
    }

    /**
     * #getDiagramName() をオーバーライドします。<BR>
     */
    @Override
    protected String getDiagramName() {
        // Post-increment: with collaborationDiagramNum at 3 the name ends in "3" and the counter
        // becomes 4.
        return ResourceManager.getInstance().getString("uml.collaboration_diagram.label")
                + AppContext.ProjectHolder.getCurrentProject().collaborationDiagramNum ++;
    }
}
