package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of UPackage.
 */
public class UPackageImp extends UNamespaceImp implements UPackage {

    private static final long serialVersionUID = 1L;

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
