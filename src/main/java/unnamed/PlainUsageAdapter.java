package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.fenralia.jude.api.inf.model.IUsage;

/**
 * The API view of a usage that is not a "use" usage.
 */
public class PlainUsageAdapter extends DependencyAdapter implements IUsage {

    public PlainUsageAdapter(UUsage element) {
        super(element);
    }
}
