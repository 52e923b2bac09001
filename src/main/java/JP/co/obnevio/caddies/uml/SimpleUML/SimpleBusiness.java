package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.BusinessImp;
import com.fenralia.judebiz.model.Organization;

/**
 * Editing helper of a business.
 */
public class SimpleBusiness extends SimpleClassifier {

    public SimpleBusiness() {
    }

    public SimpleBusiness(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleBusiness(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a business of the organization. */
    public Business createBusiness(Organization organization) {
        Business b = (Business) createElement(new BusinessImp(), organization);
        addStereotype("business");
        return b;
    }

    /** Sets a property of the business table (kept as the tagged value "biz." + key). */
    public void setString(String key, String value) {
        setTaggedValue("biz." + key, value);
    }
}
