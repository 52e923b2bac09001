package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

/**
 * Creates a data store on a data flow diagram: an object flow state of the data store kind typed
 * by a new data store classifier of the diagram's namespace, with its presentation.
 */
public class CreateDataStoreCommand extends CreateObjectFlowStateCommand {

    public CreateDataStoreCommand() {
        super();
    }

    @Override
    protected void ensureLabel(Project project) {
        // Data stores start with an empty label rather than a numbered default name.
        label = "";
    }

    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState best) {
        return best.createDataStore(compositeState);
    }

    @Override
    protected void linkTypeState(EntityStore entityStore) {
        final UClassifier classifier = ClassifierFactory.createDataStore(entityStore,
                ModelAccess.getOwnerNamespace(entityStore.getRoot(), diagram), null);
        SimpleClassifierInState simple = new SimpleClassifierInState(entityStore);
        final UClassifierInState inState = simple.createClassifierInState(null, label);
        simple.setType(classifier);
        inState.addTypeInv(objectFlowState);
        objectFlowState.setType(inState);
    }
}
