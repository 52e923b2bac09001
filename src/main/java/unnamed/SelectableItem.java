package unnamed;

/**
 * An item on a diagram canvas that shows a selection outline while it is selected; image export
 * hides the outlines while it draws.
 */
public interface SelectableItem {

    boolean isVisible();

    /** Whether the selection outline is shown. */
    boolean isOutlined();

    /** Shows or hides the selection outline. */
    void setOutlined(boolean outlined);
}
