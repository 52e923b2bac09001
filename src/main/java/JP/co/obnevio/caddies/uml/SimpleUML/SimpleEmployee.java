package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.EmployeeImp;

/**
 * Editing helper of an employee.
 */
public class SimpleEmployee extends SimpleClassifier {

    public SimpleEmployee() {
    }

    public SimpleEmployee(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleEmployee(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an employee in the namespace. */
    public Employee createEmployee(UNamespace namespace) {
        Employee e = (Employee) createElement(new EmployeeImp(), namespace);
        addStereotype("employee");
        return e;
    }

    /** Sets a property of the business table (kept as the tagged value "biz." + key). */
    public void setString(String key, String value) {
        setTaggedValue("biz." + key, value);
    }
}
