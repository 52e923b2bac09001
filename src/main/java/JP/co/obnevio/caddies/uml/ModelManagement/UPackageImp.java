package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of UPackage.
 */
public class UPackageImp extends UNamespaceImp implements UPackage {

    private static final long serialVersionUID = 1L;

    /**
     * The full name of the package: the names of its namespaces from the root model down, joined
     * by "::" (e.g. "Order.asta::P"; the root model's is its name). The collaboration client
     * matches these with the server's names by their first part (ImportXMIWSCommand.renamePrefix),
     * as ExportXMIWSCommand's check-in targets; getFullName(String) leaves the root model out.
     */
    @Override
    public String getFullName() {
        return fullNameFromRoot(this);
    }

    /** The names of the element's namespaces from the root model down and its own, joined by "::". */
    static String fullNameFromRoot(UModelElement element) {
        StringBuilder sb = new StringBuilder(element.getNameString());
        for (UNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            sb.insert(0, ns.getNameString() + "::");
        }
        return sb.toString();
    }

    /** The name under which the collaboration server keeps the check-in history of the package. */
    @Override
    public String getFullNameForHistory() {
        return getFullName("::");
    }

    /** A new list that starts with the history name of this package. */
    @Override
    public List getFullNameForHistorys() {
        List result = new ArrayList();
        result.add(getFullNameForHistory());
        return result;
    }

    /** The name under which the collaboration server knows the package in a lock token. */
    @Override
    public String getFullNameForToken() {
        return getFullName("::");
    }

    @Override
    protected boolean isNameRequired() {
        return getNamespace() != null;
    }

    @Override
    protected String getNameGroup() {
        return "classifier";
    }
}
