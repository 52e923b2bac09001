package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IItemFlow;

/**
 * The API view of an item flow (a SysML connector conveying items).
 */
public class ItemFlowAdapter extends ConnectorAdapter implements IItemFlow {

    public ItemFlowAdapter(UConnector element) {
        super(element);
    }

    /** The classifiers the item flow conveys. */
    public IClass[] getConveys() {
        return (IClass[]) ModelElementFactory.getInstance().toElements(SysMLUtil.getItemFlowConveys((UConnector) element)).toArray(new IClass[0]);
    }
}
