package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on requirement diagrams (requirements, test cases); the others as on any diagram.
 */
public final class RequirementNames {

    private RequirementNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model instanceof UClassifier && ClassifierTypes.isRequirement((UClassifier) model)) {
            return "Requirement";
        }
        if (model instanceof UClassifier && ClassifierTypes.isTestCase((UClassifier) model)) {
            return "TestCase";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
