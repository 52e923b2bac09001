/*
 * Creates a junction point as a merge pseudostate and names it with a resource label followed by
 * the project's mergeNum counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

public class CreateJunctionCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore project) {
        SimplePseudoState simple = new SimplePseudoState(project);
        UPseudostate junction = simple.createMerge();
        // mergeNum is read and then incremented, so at 2 the suffix is 2 and the counter becomes
        // 3.
        String name =
            ResourceManager.getInstance().getString(
                "uml.junction_point.label") //$NON-NLS-1$
                + AppContext.ProjectHolder.getCurrentProject().mergeNum++;
        simple.setName(name);
        return junction;
    }
    
}
