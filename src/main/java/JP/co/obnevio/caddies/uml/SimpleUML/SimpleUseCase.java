package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a use case.
 */
public class SimpleUseCase extends SimpleClassifier {

    public SimpleUseCase() {
    }

    public SimpleUseCase(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleUseCase(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Tags of the use case description. */
    private static final String[] DESCRIPTION_TAGS = {
        "uc.description.level", "uc.description.context", "uc.description.scope",
        "uc.description.precondition", "uc.description.successinsurance",
        "uc.description.basicinsurance", "uc.description.trigger", "uc.description.base_sequence",
        "uc.description.branch_sequence", "uc.description.benefit", "uc.description.note"};

    /** Creates a use case with the given name in the namespace. */
    public UUseCase createUseCase(UNamespace namespace, String name) {
        UUseCase u = (UUseCase) createElement(new UUseCaseImp(), namespace);
        setName(name);
        return u;
    }

    /**
     * Gives the use case a description: every description tag it does not have yet is added
     * empty, and the tag "create_description" records that the description exists.
     */
    public void createDescription() {
        for (int i = 0; i < DESCRIPTION_TAGS.length; i++) {
            if (getTaggedValue(DESCRIPTION_TAGS[i]) == null) {
                addTaggedValue(DESCRIPTION_TAGS[i], "");
            }
        }
        setTaggedValue("create_description", "true");
    }
}
