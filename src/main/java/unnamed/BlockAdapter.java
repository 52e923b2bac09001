/*
 * Reports a SysML block's structural features sorted into four kinds: parts, references, flow
 * properties and value properties. Every getter asks attributesOf for one kind's raw features and
 * turns them into API wrappers through the shared ModelElementFactory instance. Value properties
 * and value attributes both start from kind 3 and differ only in which wrapper interface they
 * keep.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IValueAttribute;
import com.fenralia.jude.api.inf.model.IValueProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The API view of a block (SysML): its parts, references, flow properties and value properties.
 */
public class BlockAdapter extends ClassifierWrapper implements IBlock {

    public BlockAdapter(UClassifier element) {
        super(element);
    }

    /** The parts: composite attributes. */
    public IAttribute[] getParts() {
        return (IAttribute[]) ModelElementFactory.getInstance().toElements(attributes(0)).toArray(new IAttribute[0]);
    }

    /** The references: plain attributes. */
    public IAttribute[] getReferences() {
        return (IAttribute[]) ModelElementFactory.getInstance().toElements(attributes(1)).toArray(new IAttribute[0]);
    }

    public IFlowProperty[] getFlowProperties() {
        return (IFlowProperty[]) ModelElementFactory.getInstance().toElements(attributes(2)).toArray(new IFlowProperty[0]);
    }

    public IValueProperty[] getValueProperties() {
        List result = new ArrayList();
        // Each kind-3 feature is wrapped, and it is kept only if its wrapper implements
        // IValueProperty. getValueAttributes repeats this with IValueAttribute, so a feature can
        // appear in either list, in both, or in neither.
        for (Iterator it = attributes(3).iterator(); it.hasNext();) {
            Object wrapper = ModelElementFactory.getInstance().toElement((UElement) it.next());
            if (wrapper instanceof IValueProperty) {
                result.add(wrapper);
            }
        }
        return (IValueProperty[]) result.toArray(new IValueProperty[0]);
    }

    public IValueAttribute[] getValueAttributes() {
        List result = new ArrayList();
        for (Iterator it = attributes(3).iterator(); it.hasNext();) {
            Object wrapper = ModelElementFactory.getInstance().toElement((UElement) it.next());
            if (wrapper instanceof IValueAttribute) {
                result.add(wrapper);
            }
        }
        return (IValueAttribute[]) result.toArray(new IValueAttribute[0]);
    }

    /**
     * Runs the static classification on this block's own classifier.
     */
    private List attributes(int kind) {
        return attributesOf(classifier, kind);
    }

    /**
     * The structural features of the block of a kind: 0 parts (composite attributes), 1 references
     * (other plain attributes), 2 flow properties, 3 value properties.
     */
    static List attributesOf(UClassifier classifier, int kind) {
        List result = new ArrayList();
        for (Iterator it = classifier.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            boolean flow = SysMLUtil.isFlowProperty(f);
            boolean value = SysMLUtil.isValueProperty(f);
            // Flow and value are tested first, so a composite feature that is also a flow property
            // is not a part.
            boolean part = f instanceof UAttribute && !flow && !value && ((UAttribute) f).isComposite();
            // The kinds match this way: a plain composite UAttribute is kind 0 only, a
            // non-composite one is kind 1, and a feature that is neither a UAttribute, a flow
            // property nor a value property matches no kind. A feature that is both flow and value
            // falls into 2 and 3. Any other kind number yields an empty list.
            if (kind == 0 && part || kind == 2 && flow || kind == 3 && value
                    || kind == 1 && f instanceof UAttribute && !flow && !value && !part) {
                result.add(f);
            }
        }
        return result;
    }
}
