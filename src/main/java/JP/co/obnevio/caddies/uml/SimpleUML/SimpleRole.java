package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.model.RoleImp;

/**
 * Editing helper of a role of a business.
 */
public class SimpleRole extends SimpleClassifier {

    public SimpleRole() {
    }

    public SimpleRole(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleRole(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a role of the business. */
    public Role createRole(Business business) {
        Role r = (Role) createElement(new RoleImp(), business);
        addStereotype("role");
        return r;
    }

    /** Sets a property of the business table (kept as the tagged value "biz." + key). */
    public void setString(String key, String value) {
        setTaggedValue("biz." + key, value);
    }
}
