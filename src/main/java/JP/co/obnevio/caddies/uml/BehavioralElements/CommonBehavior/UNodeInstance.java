/*
 * Declares an instance that hosts component instances in an ordered resident list.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

/**
 * UNodeInstance.
 */
public interface UNodeInstance extends UInstance {

    List getResidents();

    void addResident(UComponentInstance instance);

    void removeResident(UComponentInstance instance);
}
