/*
 * Keeps a list of ActionBindings and applies, for each property change, every binding that matches
 * the event. Events reach the bindings through TaskDispatcher.runInEDT, and propertyChangeImpl
 * then checks the bindings in the order they were added.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class ActionBinder implements PropertyChangeListener {

    private List bindings = new ArrayList();

    public void addBinding(ActionBinding aBinding) {
        bindings.add(aBinding);
    }

    /**
     * Always adds two bindings, one for each boolean value of the property; the last flag equals
     * that value when inverse is true and is its negation otherwise.
     */
    public void bind(Object controller, String property, Action[] actions,
            boolean inverse) {
        if (inverse) {
            addBinding(new ActionBinding(controller, property, true, actions,
                    true));
            addBinding(new ActionBinding(controller, property, false, actions,
                    false));
        } else {
            addBinding(new ActionBinding(controller, property, true, actions,
                    false));
            addBinding(new ActionBinding(controller, property, false, actions,
                    true));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Passes the event to TaskDispatcher.runInEDT, wrapped in a PropertyChangeTask that holds
        // this binder.
        TaskDispatcher.runInEDT(new PropertyChangeTask(this, evt));
    }
    
    /**
     * Package-private. Several bindings may match one event, and each of them is applied.
     */
    void propertyChangeImpl(PropertyChangeEvent evt) {
        for (Iterator iterator= bindings.iterator(); iterator.hasNext(); ) {
            ActionBinding aBinding= (ActionBinding)iterator.next();
            if (aBinding.matches(evt))
                aBinding.apply();
        }
    }
}
