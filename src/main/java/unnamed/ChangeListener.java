package unnamed;

/**
 * Listens to selection changes of a diagram panel.
 */
public interface ChangeListener {

    /** Called after the selected figures of the panel changed. */
    void selectionChanged(ChangeEvent2 event);
}
