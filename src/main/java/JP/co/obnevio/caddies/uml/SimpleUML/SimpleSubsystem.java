package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;

/**
 * Editing helper of a subsystem.
 */
public class SimpleSubsystem extends SimplePackage {

    public SimpleSubsystem() {
    }

    public SimpleSubsystem(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSubsystem(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a subsystem in the given package. */
    public USubsystem createSubsystem(UPackage owner) {
        return (USubsystem) createElement(new USubsystemImp(), owner);
    }

    /** Creates a subsystem that has no owner. */
    public USubsystem createRootSubsystem() {
        return (USubsystem) createElement(new USubsystemImp(), null);
    }

    /** Creates a subsystem with the name in the given package. */
    public USubsystem createSubsystem(UPackage owner, String name) {
        USubsystem s = createSubsystem(owner);
        s.setNameString(name == null ? "" : name);
        return s;
    }
}
