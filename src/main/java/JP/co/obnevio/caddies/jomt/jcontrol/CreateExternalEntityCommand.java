/*
 * Creates an external entity as an object flow state by reusing the base command's flow with three
 * changes: an empty label, the state built through createExternalEntity in the composite state,
 * and its type linked to a new external entity classifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

/*
**外部実体生成クラス
*/
public class CreateExternalEntityCommand extends CreateObjectFlowStateCommand {

    /**
     * コンストラクタ
     */
    public CreateExternalEntityCommand() {
        super();
    }

    @Override
    protected void ensureLabel(Project project) {
        // The empty label is what the classifier-in-state below is created with.
        label = "";
    }

    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState best) {
        return best.createExternalEntity(compositeState);
    }

    @Override
    protected void linkTypeState(EntityStore entityStore) {
        // The classifier goes into the namespace that owns the diagram. The classifier-in-state
        // typed by it is linked both ways: it lists the flow state in its typeInv and becomes the
        // flow state's type.
        final UClassifier classifier
                = ClassifierFactory.createExternalEntity(entityStore,
                        ModelAccess.getOwnerNamespace(entityStore.getRoot(), diagram), null);
        SimpleClassifierInState simple = new SimpleClassifierInState(entityStore);
        final UClassifierInState inState
                = simple.createClassifierInState(null, label);

        simple.setType(classifier);
        inState.addTypeInv(objectFlowState);
        objectFlowState.setType(inState);
    }
}
