package unnamed;

/**
 * Something shown on screen through an underlying toolkit component.
 */
public interface Layered {

    /** The underlying toolkit component. */
    Object getComponent();

    void setVisible(boolean visible);
}
