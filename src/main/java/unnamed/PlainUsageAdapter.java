package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUsage;

/**
 * The API view of a usage that is not a "use" usage, such as a realization.
 */
public class PlainUsageAdapter extends DependencyAdapter implements IUsage, IRealization {

    public PlainUsageAdapter(UUsage element) {
        super(element);
    }
}
