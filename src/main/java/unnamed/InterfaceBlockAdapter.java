/*
 * Exposes an interface block through the API. Its references are the classifier's attributes of
 * kind 1 and its flow properties those of kind 2, both picked by BlockAdapter.attributesOf,
 * wrapped by the element factory and copied into typed arrays; an empty pick gives an empty array.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IInterfaceBlock;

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
        return BlockAdapter.attributesOf(classifier, kind);
    }
}
