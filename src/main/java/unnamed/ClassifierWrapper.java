package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The API view of a classifier (class, interface and the other kinds of classes).
 */
public class ClassifierWrapper extends ModelElementWrapper implements IClass {

    /** The wrapped classifier. */
    protected UClassifier classifier;

    public ClassifierWrapper(UClassifier element) {
        super(element);
        this.classifier = element;
    }

    /** The wrapped classifier. */
    public UClassifier getUmlClassifier() {
        return classifier;
    }

    /** The attributes (structural features) of the classifier. */
    public IAttribute[] getAttributes() {
        List result = new ArrayList();
        for (Iterator it = classifier.getStructuralFeatures().iterator(); it.hasNext();) {
            Object a = ModelElementFactory.getInstance().toElement((JP.co.obnevio.caddies.uml.Foundation.Core.UElement) it.next());
            if (a instanceof IAttribute) {
                result.add(a);
            }
        }
        return (IAttribute[]) result.toArray(new IAttribute[0]);
    }

    /** The ends of the association, when the classifier is one (an association class). */
    public IAttribute[] getMemberEnds() {
        if (!(classifier instanceof UAssociation)) {
            return new IAttribute[0];
        }
        return (IAttribute[]) ModelElementFactory.getInstance().toElements(((UAssociation) classifier).getConnections())
            .toArray(new IAttribute[0]);
    }
}
