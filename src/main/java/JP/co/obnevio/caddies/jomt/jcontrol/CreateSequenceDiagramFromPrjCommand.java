/*
 * Supplies the sequence-diagram hooks of the diagram-from-project command. isAllowedTarget narrows
 * the inherited check to classifiers, behavioral features and packages, and createElement offers
 * the project model as the default element. newDiagram creates the diagram under the target, sets
 * its type and copies five message display options from ConfigSettings onto it. getDiagramName
 * uses the given label, or else a resource label plus the project's sequence diagram counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;

public class CreateSequenceDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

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
        // Both tests must pass: an element the parent accepts that is none of the three types, or
        // one of the three types the parent rejects, gives false.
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
     * シーケンス図を生成したい場合のデフォルト要素を返します。<br>
     * 
     * @return デフォルト要素
     */
    @Override
    protected UModelElement createElement() {
        // Returns the project model from ModelAccess.
        return ModelAccess.getProjectModel();
    }

    /**
     * シーケンス図を作成します。
     * 
     * @param doc
     *            ドキュメント
     * @param targetModel
     *            図の親（分類子、振る舞いフィーチャ、パッケージ)
     * @return 作成したシーケンス図
     */
    @Override
    protected UDiagram newDiagram(EntityStore doc, UModelElement targetModel) {
        SimpleSequenceDiagram ssd = new SimpleSequenceDiagram(doc);
        UDiagram diagram = ssd.createDiagram(targetModel);
        // The type string is set after the diagram is created.
        ssd.setDiagramType("Sequence Diagram");

        // The display options are read once, when the diagram is created.
        applyMessageSettings(diagram);

        return diagram;
    }

    /**
     * 図にメッセージ関連の設定を適用します。<br>
     * 
     * @param diagram
     *            シーケンス図
     */
    protected void applyMessageSettings(UDiagram diagram) {
        // If createDiagram returned something other than a USequenceDiagram, no options are set
        // and the diagram is returned as is.
        if (diagram instanceof USequenceDiagram == false) {
            return;
        }

        USequenceDiagram sd = (USequenceDiagram) diagram;

        // メッセージ引数を図中に表示する、しないの設定を図作成時に適用
        boolean isMethodParamVisible = ConfigSettings
                .getBoolean("uml.message.method_param_visibility");
        sd.setMessageParamVisible(isMethodParamVisible);

        // メッセージ引数の型を図中に表示する、しないの設定を図作成時に適用
        boolean isMethodParamTypeVisible = ConfigSettings
                .getBoolean("uml.message.method_param_type_visibility");
        sd.setMessageParamTypeVisible(isMethodParamTypeVisible);

        // メッセージ引数のDirectionKindを図中に表示する、しないの設定を図作成時に適用
        boolean isMethodParamDirectionKindVisible = ConfigSettings
                .getBoolean("uml.message.method_param_directionkind_visibility");
        sd.setMessageParamDirectionKindVisible(isMethodParamDirectionKindVisible);

        // メッセージにインデックス番号を表示する、しないの設定を図作成時に適用
        boolean isMessageIndexVisible = ConfigSettings
                .getBoolean("uml.message.index_visibility");
        sd.setMessageIndexVisible(isMessageIndexVisible);

        // メッセージのインデックス番号を平坦にする、しないの設定を図作成時に適用
        boolean isFlatMessageIndex = ConfigSettings
        	.getBoolean("basic.sequence_flat_index");
		// The flat-index option comes from the "basic.sequence_flat_index" key rather than the
		// "uml.message" keys used by the four before it.
		sd.setFlatMessageIndex(isFlatMessageIndex);
    }

    /**
     * デフォルト名を返します。<br>
     * 図の名前が指定されていれば、<br>
     * それをそのまま使用する。<br>
     * 
     * 指定されていない場合、シーケンス図のラベルに連番を付けた名前とする。
     * 
     * @return 図の名前
     */
    @Override
    protected String getDiagramName() {
        // A set label is returned unchanged, and the counter is not advanced.
        if (getLabel() != null) {
            return getLabel();
        }

        // Example: with no label and sequenceDiagramNum 5, the result is the resource label
        // followed by 5, and the counter becomes 6.
        return ResourceManager.getInstance()
                .getString("uml.sequence_diagram.label")
                + ProjectHolder.getCurrentProject().sequenceDiagramNum++;
    }
}
