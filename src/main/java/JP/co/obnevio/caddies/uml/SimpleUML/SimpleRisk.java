package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a risk.
 */
public class SimpleRisk extends SimpleClassifier {

    public SimpleRisk() {
    }

    public SimpleRisk(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleRisk(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Creates a risk with the name for the state (an activity of a business): the risk is
     * owned by the state's namespace and tied to the state by a dependency with the stereotype
     * "risk".
     */
    public Risk createRisk(String name, USimpleState state) {
        UNamespace ns = state.getNamespace();
        Risk r = (Risk) createElement(new RiskImp(), ns);
        addStereotype("risk");
        setName(name);
        SimpleDependency d = new SimpleDependency(entityStore);
        d.createDependency(state, r);
        d.addStereotype("risk");
        return r;
    }

    /** The risks of the state. */
    public static List getRisksFromSimpleState(USimpleState state) {
        List result = new ArrayList();
        for (Iterator it = state.getClientDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            for (Iterator c = d.getSupplier().iterator(); c.hasNext();) {
                Object o = c.next();
                if (o instanceof Risk && !result.contains(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /** Sets a property of the business table (kept as the tagged value "biz." + key). */
    public void setString(String key, String value) {
        setTaggedValue("biz." + key, value);
    }

    /** Sets a yes/no property of the business table ("true"/"false" in the tagged value "biz." + key). */
    public void setBoolean(String key, Boolean value) {
        setTaggedValue("biz." + key, String.valueOf(value != null && value.booleanValue()));
    }

    /** Sets a number property of the business table (decimal text in the tagged value "biz." + key). */
    public void setInt(String key, Integer value) {
        setTaggedValue("biz." + key, value == null ? "" : value.toString());
    }

    /** A property of the business table; "" when not set. */
    public String getString(String key) {
        String v = tagValue("biz." + key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        return "true".equals(getString(key));
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
