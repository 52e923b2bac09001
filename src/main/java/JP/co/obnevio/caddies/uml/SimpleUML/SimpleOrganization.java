/*
 * Creates organizations as packages: createOrganization gives a new OrganizationImp and the
 * namespace to the createElement inherited through SimplePackage, then marks the new element with
 * the organization stereotype.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.OrganizationImp;

/**
 * Editing helper of an organization.
 */
public class SimpleOrganization extends SimplePackage {

    public SimpleOrganization() {
    }

    public SimpleOrganization(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleOrganization(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an organization in the namespace. */
    public Organization createOrganization(UNamespace namespace) {
        Organization o = (Organization) createElement(new OrganizationImp(), namespace);
        // addStereotype takes no element, so it marks the element the helper now edits and must
        // follow createElement.
        addStereotype("organization");
        return o;
    }
}
