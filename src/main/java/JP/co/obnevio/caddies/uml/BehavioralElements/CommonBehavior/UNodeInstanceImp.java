/*
 * Adds a resident list to UInstanceImp, skipping duplicates on add and calling modify() before
 * each change. Adding a resident does not set that component's node instance through
 * UComponentInstance.setNodeInstance.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

/**
 * Implementation of UNodeInstance.
 */
public class UNodeInstanceImp extends UInstanceImp implements UNodeInstance {

    private static final long serialVersionUID = 1L;

    private List residentsList = newList();

    @Override
    public List getResidents() {
        return residentsList;
    }

    @Override
    public void addResident(UComponentInstance instance) {
        modify();
        if (!residentsList.contains(instance)) {
            residentsList.add(instance);
        }
    }

    @Override
    public void removeResident(UComponentInstance instance) {
        modify();
        residentsList.remove(instance);
    }
}
