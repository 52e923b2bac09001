/*
 * Pairs a PropertyChangeEvent with its ActionBinder so handling can be deferred; run() passes the
 * event to propertyChangeImpl on whichever thread runs it.
 */
package unnamed;

import java.beans.PropertyChangeEvent;

class PropertyChangeTask implements Runnable {

    final PropertyChangeEvent event;
    final ActionBinder owner;

    PropertyChangeTask(ActionBinder AB, PropertyChangeEvent pce) {
        this.owner = AB;
        this.event = pce;
    }
    
    @Override
    public void run() {
        owner.propertyChangeImpl(event);
    }
}
