/*
 * Converts UML model elements to ER models by handing an EntityConverter to the ConvertCommand
 * flow and deciding which selections may convert: class diagrams and plain named classifiers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

/**
 * UMLモデルをERモデルに変換するクラスです。
 * 
 */
public class ConvertUMLToERCommand extends ConvertCommand {

    /**
     * @param store
     *            ドキュメント
     * @param es_target
     *            ターゲット
     * @param isTransact
     *            トランザクションを使うかどうか
     * @return ModelConverter
     */
    @Override
    protected ModelConverter createConverter(
        EntityStore store,
        UNamespace es_target,
        boolean isTransact) {
        // The converter receives the document, the target namespace and the transaction flag
        // unchanged.
        return new EntityConverter(store, es_target, isTransact);
    }

    /**
     * 選択可能なモデル要素を判別します。
     * 
     * @param elem
     *            判定するモデル要素
     * @return 変換可能ならtrue
     */
    @Override
    protected boolean isConvertible(Object elem) {
        
        // A diagram passes only when its type is exactly "Class Diagram"; every other diagram type
        // is rejected.
        if(elem instanceof UDiagram){
            if(((UDiagram)elem).getDiagramType().equals("Class Diagram")){
                return true;
            }else{
                return false;
            }
        }else if (
            (elem instanceof UClassifier)
                && (!ClassifierTypes.isTestCase((UClassifier) elem))
                && (!ClassifierTypes.isRequirement((UClassifier) elem))
                && !(elem instanceof USubsystem)
                && !(elem instanceof EREntity)
                && !(elem instanceof UArtifact)
                && !(elem instanceof UClassifierInState)
                && !(elem instanceof UComponent)
                && !(elem instanceof UDataType)
                && !(elem instanceof UNode)
                && !(elem instanceof USignal)
                && !(elem instanceof UUseCase)
                && !((UClassifier) elem).getNameString().equals("")
                && ((UClassifier) elem).getOwningParameter() == null) {
            // A classifier passes only when it is neither a test case nor a requirement, is none
            // of the kinds listed above (ER entities included), has a non-empty name and has no
            // owning parameter. For example, a named plain class passes, while a use case or a
            // data type does not.
            return true;
        } else {
            // Anything else, including elements that are not classifiers, cannot be converted.
            return false;
        }
    }
}
