package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * Makes a use case from a requirement: a use case of the same name (made unique in the
 * namespace) whose definition is the requirement's definition. Runs in the caller's transaction.
 */
public class UseCaseFactory {

    private final EntityStore store;

    private final UNamespace namespace;

    public UseCaseFactory(EntityStore store, UNamespace namespace) {
        this.store = store;
        this.namespace = namespace;
    }

    /** The use case made from the requirement. */
    public UModelElement createUseCase(UClassifier requirement) {
        UClassifier useCase = ClassifierFactory.createUseCase(store, namespace,
                requirement.getNameString());
        String name = useCase.getNameString();
        for (int i = 0; i < 100 && namespace != null; i++) {
            try {
                namespace.ensureWellFormed();
                break;
            } catch (UMLSemanticsException e) {
                useCase.setNameString(name + "_" + i);
            }
        }
        String definition = requirement.getDefinitionString();
        if (definition != null && definition.length() > 0) {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(useCase)).setDefinition(definition);
        }
        return useCase;
    }
}
