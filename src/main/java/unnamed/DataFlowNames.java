package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The type names of the presentations on data flow diagrams (processes, data stores, external entities, data flows); the others as on any diagram.
 */
public final class DataFlowNames {

    private DataFlowNames() {
    }

    public static String getTypeName(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (ClassifierTypes.isDataStoreObjectFlowState(model)) {
            return "DataStore";
        }
        if (ClassifierTypes.isExternalEntityObjectFlowState(model)) {
            return "ExternalEntity";
        }
        if (ClassifierTypes.isDataFlow(model)) {
            return "DataFlow";
        }
        if (ClassifierTypes.isProcessBox(model)) {
            return "Process";
        }
        return GenericDiagramNames.getTypeName(presentation);
    }
}
