package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing helper of a classifier template parameter (a "T" of a template class).
 */
public class SimpleClassifierTemplateParameter extends SimpleTemplateParameter {

    public SimpleClassifierTemplateParameter() {
    }

    public SimpleClassifierTemplateParameter(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleClassifierTemplateParameter(EntityStore entityStore, UTemplateParameter element) {
        super(entityStore, element);
    }

    /**
     * Adds a template parameter with the name to the classifier (making its template signature
     * when it has none). The parameter owns a classifier of that name, which stands for it.
     */
    public UClassifierTemplateParameter createTemplateParameter(UClassifier template, String name) {
        UTemplateSignature sig = template.getOwnedTemplateSignature();
        if (sig == null) {
            UTemplateSignatureImp s = new UTemplateSignatureImp();
            addEntity(s);
            s.setTemplate(template);
            template.setOwnedTemplateSignature(s);
            sig = s;
        }
        UClassifierTemplateParameterImp p = new UClassifierTemplateParameterImp();
        addEntity(p);
        setElement(p);
        p.setSignature(sig);
        sig.addOwnedParameter(p);
        UClassifierImp formal = new UClassifierImp();
        addEntity(formal);
        formal.setNameString(name == null ? "" : name);
        formal.setOwningParameter(p);
        p.setOwnedParameteredElement(formal);
        return p;
    }

    /**
     * Adds a template parameter with the name to the template of the brother parameter, right
     * after the brother (after true) or right before it, in the order of the signature.
     */
    public UClassifierTemplateParameter createBrotherParameter(UClassifierTemplateParameter brother, String name,
            boolean after) {
        UTemplateSignature sig = brother.getSignatrue();
        UClassifierTemplateParameter p = createTemplateParameter((UClassifier) sig.getTemplate(), name);
        List order = new ArrayList(sig.getOwnedParameters());
        order.remove(p);
        int i = order.indexOf(brother);
        order.add(i < 0 ? order.size() : after ? i + 1 : i, p);
        Object[] current = sig.getOwnedParameters().toArray();
        for (int k = 0; k < current.length; k++) {
            sig.removeOwnedParameter((UTemplateParameter) current[k]);
        }
        for (int k = 0; k < order.size(); k++) {
            sig.addOwnedParameter((UTemplateParameter) order.get(k));
        }
        return p;
    }
}
