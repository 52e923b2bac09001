package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IInterfaceBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The API view of an interface block (SysML): its references and flow properties.
 */
public class InterfaceBlockAdapter extends ClassifierWrapper implements IInterfaceBlock {

    public InterfaceBlockAdapter(UClassifier element) {
        super(element);
    }

    public IAttribute[] getReferences() {
        return (IAttribute[]) ModelElementFactory.getInstance().toElements(attributes(1)).toArray(new IAttribute[0]);
    }

    public IFlowProperty[] getFlowProperties() {
        return (IFlowProperty[]) ModelElementFactory.getInstance().toElements(attributes(2)).toArray(new IFlowProperty[0]);
    }

    private List attributes(int kind) {
        List result = new ArrayList();
        for (Iterator it = classifier.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            boolean flow = SysMLUtil.isFlowProperty(f);
            boolean value = SysMLUtil.isValueProperty(f);
            boolean part = f instanceof UAttribute && !flow && !value && ((UAttribute) f).getAssociationEnd() != null;
            if (kind == 0 && part || kind == 2 && flow || kind == 3 && value
                    || kind == 1 && f instanceof UAttribute && !flow && !value && !part) {
                result.add(f);
            }
        }
        return result;
    }
}
