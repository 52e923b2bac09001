package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.fenralia.jude.api.inf.model.ISubsystem;

/**
 * The API view of a subsystem.
 */
public class SubsystemAdapter extends PackageAdapter implements ISubsystem {

    public SubsystemAdapter(USubsystem element) {
        super(element);
    }
}
