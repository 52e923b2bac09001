package unnamed;

/**
 * A toolkit-neutral component that contains others: it can be validated and shown.
 */
public interface ContainerComponent extends ProgressContext {

    /** Lays out the contained components again. */
    void validate();

    void setVisible(boolean visible);
}
