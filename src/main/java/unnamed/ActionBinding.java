package unnamed;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

/**
 * Enables or disables a group of actions when a boolean property of a controller takes a given
 * value.
 */
public class ActionBinding {

    private final Object controller;
    private final String property;
    private final boolean value;
    private final Action[] actions;
    private final boolean enable;

    /**
     * @param controller the object whose property changes are watched
     * @param property   the property name
     * @param value      the property value this binding reacts to
     * @param actions    the actions to switch
     * @param enable     whether the actions are enabled or disabled when the value is reached
     */
    public ActionBinding(Object controller, String property, boolean value, Action[] actions,
            boolean enable) {
        this.controller = controller;
        this.property = property;
        this.value = value;
        this.actions = actions;
        this.enable = enable;
    }

    /** Whether the event reports this binding's property of its controller taking its value. */
    public boolean matches(PropertyChangeEvent evt) {
        return evt.getSource() == controller
            && property.equals(evt.getPropertyName())
            && Boolean.valueOf(value).equals(evt.getNewValue());
    }

    /** Switches the actions. */
    public void apply() {
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] != null) {
                actions[i].setEnabled(enable);
            }
        }
    }
}
