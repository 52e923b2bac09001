package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of USubsystem: a package that is also a classifier (it can have operations and
 * realize interfaces).
 */
public class USubsystemImp extends UClassifierImp implements USubsystem {

    private static final long serialVersionUID = 1L;

    @Override
    public String getFullNameForHistory() {
        return getFullName("::");
    }

    @Override
    public List getFullNameForHistorys() {
        List result = new ArrayList();
        result.add(getFullNameForHistory());
        return result;
    }

    @Override
    public String getFullNameForToken() {
        return getFullName("::");
    }
}
