package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Tests of the process simulation ("jude.atlie.*") profile that {@link AtlieTags} does not have:
 * the kind of an action (bound to a class or to an operation by its base dependency) and the
 * tagged classifier kinds.
 */
public final class ActivityTags {

    private ActivityTags() {
    }

    /** An action bound to a class by its base dependency (not a sub process). */
    public static boolean isClassifierAction(UModelElement element) {
        return element instanceof UActionState && !AtlieTags.isSubProcess(element)
            && AtlieOperations.getActionClass(element) != null;
    }

    /** An action bound to an operation by its base dependency. */
    public static boolean isOperationAction(UModelElement element) {
        return element instanceof UActionState && AtlieOperations.getOperation((UActionState) element) != null;
    }

    /** A classifier tagged as a data store of the process model. */
    public static boolean isDataStore(UClassifier classifier) {
        return hasTaggedTrue(classifier, "jude.atlie.data_store");
    }

    /** A classifier tagged as an external process of the process model. */
    public static boolean isExternalProcess(UClassifier classifier) {
        return hasTaggedTrue(classifier, "jude.atlie.external_process");
    }

    private static boolean hasTaggedTrue(UModelElement element, String tag) {
        UTaggedValue tv = SimpleModelElement.getTaggedValue(element, tag);
        return tv != null && tv.getValue() != null && "true".equals(tv.getValue().getBody());
    }
}
