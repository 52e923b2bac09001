/*
 * Links a template signature and its template classifier in both directions, first detaching the
 * signature from any classifier it was attached to before.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;

/**
 * Editing helper of a template signature.
 */
public class SimpleTemplateSignature extends SimpleUml {

    public SimpleTemplateSignature() {
    }

    public SimpleTemplateSignature(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTemplateSignature(EntityStore entityStore, UTemplateSignature element) {
        super(entityStore, element);
    }

    /** Makes the signature the template signature of the classifier. */
    public void setTemplate(UClassifier template) {
        UTemplateSignature sig = (UTemplateSignature) element;
        // The old template's signature is cleared only while it still points to this one, so a
        // template that took another signature keeps it.
        if (sig.getTemplate() != null && sig.getTemplate().getOwnedTemplateSignature() == sig) {
            sig.getTemplate().setOwnedTemplateSignature(null);
        }
        sig.setTemplate(template);
        if (template != null) {
            template.setOwnedTemplateSignature(sig);
        }
    }
}
