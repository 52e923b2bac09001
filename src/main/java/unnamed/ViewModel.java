/*
 * Keeps an ordered, duplicate-free list of views and one current view. It notifies listeners
 * through a property change named currentUIView whenever the current view is set. Removing the
 * current view clears it to null, so listeners hear of that too.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The views of one model (a project) and which of them is current; listeners hear of the current
 * view changing ("currentUIView").
 */
public class ViewModel {

    private final List views = new ArrayList();
    private SelectableUIView current;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Adding a view that is already registered leaves the list unchanged.
     */
    public void addUIView(UIView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void removeUIView(UIView view) {
        views.remove(view);
        // Compared by identity; listeners receive the removed view as the old value and null as
        // the new one.
        if (current == view) {
            setCurrentUIView(null);
        }
    }

    public List getUIViews() {
        // Read-only wrapper over the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(views);
    }

    public void setCurrentUIView(SelectableUIView view) {
        SelectableUIView old = current;
        current = view;
        // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting
        // the same view again stays silent.
        support.firePropertyChange("currentUIView", old, view);
    }

    public SelectableUIView getCurrentUIView() {
        return current;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
